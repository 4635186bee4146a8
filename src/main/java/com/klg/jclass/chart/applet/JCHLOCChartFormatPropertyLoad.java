/*
 * Reads high-low-open-close chart settings into a JCHLOCChartFormat: a hilo style and tick size
 * for each data group, then three chart-wide flags. setSource must have supplied a
 * JCHLOCChartFormat first; otherwise loading prints a failure and stops. Each converter is given
 * the format's current value as its fallback.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCHLOCChartFormat;
import com.klg.jclass.util.JCTypeConverter;

public class JCHLOCChartFormatPropertyLoad implements PropertyLoadModel {
    
    protected JCHLOCChartFormat format = null;

    public void setSource(Object o) {
	if (o instanceof JCHLOCChartFormat) {
	    this.format = (JCHLOCChartFormat) o;
	}
    }

    public void loadProperties(PropertyAccessModel model,
			       String prefix) {
	if (this.format == null) {
	    System.out.println("FAILURE: No HLOC format set");
	    return;
	}
	
	String localPrefix;
	String key;
	String value;
	int numSeriesPerData = this.format.getParent().getNumSeriesPerData();
	
	// Series are stepped in groups of numSeriesPerData, one group per data item. With 4 series per
	// data and 8 series, i is 0 and then 4, giving keys under series1 and series2 for groups 0 and
	// 1.
	for (int i = 0; i < this.format.getParent().getNumSeries(); 
	     i += numSeriesPerData) {
	    localPrefix = prefix + "series" 
		+ (i / numSeriesPerData + 1);
	    
	    // Each group's hilo style is loaded by the factory under the group prefix plus "hilo.".
	    PropertyLoadFactory.load(model, this.format.getHiloStyle(i / numSeriesPerData), localPrefix + ".hilo.");

	    key = localPrefix + ".tickSize";
	    value = model.getProperty(key);
	    this.format.setTickSize(i / numSeriesPerData, 
				    JCTypeConverter.toInt(value,
							  this.format.getTickSize(i / numSeriesPerData)));
	}
	
	key = prefix + "showingOpen";
	value = model.getProperty(key);
	this.format.setShowingOpen(JCTypeConverter.toBoolean(value,
							     this.format.isShowingOpen()));

	key = prefix + "showingClose";
	value = model.getProperty(key);
	this.format.setShowingClose(JCTypeConverter.toBoolean(value,
							      this.format.isShowingClose()));

	key = prefix + "openCloseFullWidth";
	value = model.getProperty(key);
	this.format.setOpenCloseFullWidth(JCTypeConverter.toBoolean(value, this.format.isOpenCloseFullWidth()));
    }
}
