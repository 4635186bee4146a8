/*
 * Loads polar and radar settings into a JCPolarRadarChartFormat: the y axis angle, the origin
 * base, and the circular-grid and half-range flags. setSource must have supplied a
 * JCPolarRadarChartFormat; otherwise a failure is printed and nothing is read.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCPolarRadarChartFormat;
import com.klg.jclass.util.JCTypeConverter;

/**
 * Reads polar/radar format properties. The axis angle and origin base are read in degrees.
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
	// A missing or unparsable angle keeps the current angle in degrees.
	this.format.setYAxisAngle(JCChartArea.DEGREES, 
				  JCTypeConverter.toDouble(val, 
							   this.format.getYAxisAngle(JCChartArea.DEGREES)));
	
	// The origin base uses DEGREES for both get and set, so a stored 90 is applied as 90 degrees.
	key = prefix + "originBase";
	val = model.getProperty(key);
	this.format.setOriginBase(JCChartArea.DEGREES, 
				  JCTypeConverter.toDouble(val, 
							   this.format.getOriginBase(JCChartArea.DEGREES)));
	
	key = prefix + "radarCircularGrid";
	val = model.getProperty(key);
	// The boolean flags are given their current values as fallbacks.
	this.format.setRadarCircularGrid(JCTypeConverter.toBoolean(val,
								   this.format.isRadarCircularGrid()));
	
	key = prefix + "halfRange";
	val = model.getProperty(key);
	this.format.setHalfRange(JCTypeConverter.toBoolean(val,
							   this.format.isHalfRange()));
    }

}
