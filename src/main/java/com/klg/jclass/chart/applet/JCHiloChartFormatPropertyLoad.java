/*
 * Loads one hilo style per data group of a JCHiloChartFormat, delegating each to the property load
 * factory under keys like prefix "series1.", "series2." and so on. setSource must have supplied a
 * JCHiloChartFormat, or a failure is printed.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCHiloChartFormat;

public class JCHiloChartFormatPropertyLoad implements PropertyLoadModel {

    protected JCHiloChartFormat format = null;

    public void setSource(Object o) {
	if (o instanceof JCHiloChartFormat) {
	    this.format = (JCHiloChartFormat) o;
	}
    }

    public void loadProperties(PropertyAccessModel model,
			       String prefix) {
	if (this.format == null) {
	    System.out.println("FAILURE: No HiLo format set");
	    return;
	}
	
	String localPrefix;
	int numSeriesPerData = this.format.getParent().getNumSeriesPerData();
	
	// The group index is i / numSeriesPerData, and the key number is that index plus one.
	for (int i = 0; i < this.format.getParent().getNumSeries(); i += numSeriesPerData) {
	    localPrefix = prefix + "series" + (i / numSeriesPerData + 1);
	    PropertyLoadFactory.load(model, this.format.getHiloStyle(i / numSeriesPerData), localPrefix + ".");
	}
    }
}
