/*
 * Save side of the hilo loader. It accepts a source and a default JCHiloChartFormat and prints a
 * failure if either is missing. With both set, it returns without writing anything.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCHiloChartFormat;

public class JCHiloChartFormatPropertySave implements PropertySaveModel {

    protected JCHiloChartFormat format = null;
    protected JCHiloChartFormat defaultFormat = null;

    public void setSource(Object o) {
	if (o instanceof JCHiloChartFormat) {
	    this.format = (JCHiloChartFormat) o;
	}
    }

    public void setDefault(Object o) {
	if (o instanceof JCHiloChartFormat) {
	    this.defaultFormat = (JCHiloChartFormat) o;
	}
    }

    public void saveProperties(PropertyPersistorModel model,
			       String prefix) {
	if (this.format == null || this.defaultFormat == null) {
	    System.out.println("FAILURE: No HiLo format set");
	    return;
	}

	// No properties to save
    }
}
