package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCPolarRadarChartFormat;
import com.klg.jclass.util.JCTypeConverter;

/**
 * Reads polar/radar format properties. Only the index-1 entries of the axis angle and origin base
 * are read.
 */
public class JCPolarRadarChartFormatPropertyLoad implements PropertyLoadModel {

    protected JCPolarRadarChartFormat format = null;

    public void setSource(Object o) {
	if (o instanceof JCPolarRadarChartFormat) {
	    this.format = (JCPolarRadarChartFormat) o;
	}
    }

    public void loadProperties(PropertyAccessModel model,
			       String prefix) {
	if (this.format == null) {
	    System.out.println("FAILURE: No Polar/Radar chart format set");
	    return;
	}
	
	String key = prefix + "yAxisAngle";
	String val = model.getProperty(key);
	// A missing or unparsable angle keeps the current angle at index 1.
	this.format.setYAxisAngle(1, 
				  JCTypeConverter.toDouble(val, 
							   this.format.getYAxisAngle(1)));
	
	key = prefix + "originBase";
	val = model.getProperty(key);
	this.format.setOriginBase(1, 
				  JCTypeConverter.toDouble(val, 
							   this.format.getOriginBase(1)));
	
	key = prefix + "radarCircularGrid";
	val = model.getProperty(key);
	this.format.setRadarCircularGrid(JCTypeConverter.toBoolean(val,
								   this.format.isRadarCircularGrid()));
	
	key = prefix + "halfRange";
	val = model.getProperty(key);
	this.format.setHalfRange(JCTypeConverter.toBoolean(val,
							   this.format.isHalfRange()));
    }

}
