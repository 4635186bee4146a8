/*
 * Loads pie chart settings into a JCPieChartFormat: minimum slices, explode offset, threshold
 * method and value, sort order, start angle, and the label and style of the "other" slice.
 * setSource must have supplied a JCPieChartFormat; otherwise a failure is printed. Each converter
 * receives the format's current value as its fallback.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCPieChartFormat;
import com.klg.jclass.util.JCTypeConverter;

public class JCPieChartFormatPropertyLoad implements PropertyLoadModel {

    protected JCPieChartFormat format = null;

    public void setSource(Object o) {
	if (o instanceof JCPieChartFormat) {
	    this.format = (JCPieChartFormat) o;
	}
    }

    public void loadProperties(PropertyAccessModel model,
			       String prefix) {
	if (this.format == null) {
	    System.out.println("FAILURE: No pie format set");
	    return;
	}

	String key = prefix + "minSlices";
	String value = model.getProperty(key);
	this.format.setMinSlices(
	    JCTypeConverter.toInt(value,
				  this.format.getMinSlices()));

	key = prefix + "explodeOffset";
	value = model.getProperty(key);
	this.format.setExplodeOffset(
	    JCTypeConverter.toInt(value, 
				  this.format.getExplodeOffset()));

	key = prefix + "thresholdMethod";
	value = model.getProperty(key);
	this.format.setThresholdMethod(
	    JCTypeConverter.toEnum(value,
				   "thresholdMethod",
				   JCChartEnumMappings.thresholdMethod_strings,
				   JCChartEnumMappings.thresholdMethod_values,
				   this.format.getThresholdMethod()));
	
	key = prefix + "thresholdValue";
	value = model.getProperty(key);
	this.format.setThresholdValue(
	    JCTypeConverter.toDouble(value, 
				     this.format.getThresholdValue()));

	key = prefix + "sortOrder";
	value = model.getProperty(key);
	this.format.setSortOrder(
	    JCTypeConverter.toEnum(value,
				   "sortOrder",
				   JCChartEnumMappings.sortOrder_strings,
				   JCChartEnumMappings.sortOrder_values,
				   this.format.getSortOrder()));

	key = prefix + "startAngle";
	value = model.getProperty(key);
	this.format.setStartAngle(
	    JCTypeConverter.toDouble(value,
				     this.format.getStartAngle()));
	
	key = prefix + "other.label";
	value = model.getProperty(key);
	// The label is taken as raw text with no converter, so it is set only when the key is present;
	// a missing key keeps the current label.
	if (value != null) {
	    this.format.setOtherLabel(value);
	}
	
	// The other slice's style is loaded through the factory under the prefix plus "other.", the
	// same prefix as the label key, so both share one group of keys.
	PropertyLoadFactory.load(model, this.format.getOtherStyle(), prefix + "other.");
    }
}
