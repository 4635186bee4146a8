/*
 * Writes the HLOC chart's open, close and full-width flags under the keys the HLOC loader reads.
 * setSource and setDefault each ignore objects of other types, and both must be set; otherwise a
 * failure is printed and nothing is written.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCHLOCChartFormat;

public class JCHLOCChartFormatPropertySave implements PropertySaveModel {
    
    protected JCHLOCChartFormat format = null;
    protected JCHLOCChartFormat defaultFormat = null;

    public void setSource(Object o) {
	if (o instanceof JCHLOCChartFormat) {
	    this.format = (JCHLOCChartFormat) o;
	}
    }

    public void setDefault(Object o) {
	if (o instanceof JCHLOCChartFormat) {
	    this.defaultFormat = (JCHLOCChartFormat) o;
	}
    }

    public void saveProperties(PropertyPersistorModel model,
			       String prefix) {
	if (this.format == null || this.defaultFormat == null) {
	    System.out.println("FAILURE: No HLOC format set");
	    return;
	}

	this.format.getParent().getNumSeriesPerData();

	// Each flag is compared with the default and written as a Boolean only when it differs, so a
	// format equal to the default writes no keys.
	if (this.format.isShowingOpen() != this.defaultFormat.isShowingOpen()) {
	    model.writeProperty(prefix + "showingOpen",
				new Boolean(this.format.isShowingOpen()));
	}

	if (this.format.isShowingClose() != this.defaultFormat.isShowingClose()) {
	    model.writeProperty(prefix + "showingClose",
				new Boolean(this.format.isShowingClose()));
	}

	if (this.format.isOpenCloseFullWidth() != this.defaultFormat.isOpenCloseFullWidth()) {
	    model.writeProperty(prefix + "openCloseFullWidth",
				new Boolean(this.format.isOpenCloseFullWidth()));
	}
    }
}
