/*
 * Writes the pie chart settings that differ from a default format, under the keys the pie loader
 * reads, then hands the other slice's style to the save factory. setSource and setDefault each
 * accept only a JCPieChartFormat; without both, a failure is printed and nothing is written.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCPieChartFormat;
import com.klg.jclass.util.JCTypeConverter;

public class JCPieChartFormatPropertySave implements PropertySaveModel {

    protected JCPieChartFormat format = null;
    protected JCPieChartFormat defaultFormat = null;

    public void setSource(Object o) {
	if (o instanceof JCPieChartFormat) {
	    this.format = (JCPieChartFormat) o;
	}
    }

    public void setDefault(Object o) {
	if (o instanceof JCPieChartFormat) {
	    this.defaultFormat = (JCPieChartFormat) o;
	}
    }

    public void saveProperties(PropertyPersistorModel model,
			      String prefix) {
	if (this.format == null || this.defaultFormat == null) {
	    System.out.println("FAILURE: No pie format set");
	    return;
	}
	
	// Integers and doubles are boxed for the persistor. The doubles are compared exactly, so any
	// change, however small, is written.
	if (this.format.getMinSlices() != this.defaultFormat.getMinSlices()) {
	    model.writeProperty(prefix + "minSlices",
				new Integer(this.format.getMinSlices()));
	}
	if (this.format.getExplodeOffset() != this.defaultFormat.getExplodeOffset()) {
	    model.writeProperty(prefix + "explodeOffset",
				new Integer(this.format.getExplodeOffset()));
	}
	// Threshold method and sort order are written as names through the chart enum mapping tables,
	// the form the loader maps back to values.
	if (this.format.getThresholdMethod() != this.defaultFormat.getThresholdMethod()) {
	    model.writeProperty(prefix + "thresholdMethod",
				JCTypeConverter.fromEnum(this.format.getThresholdMethod(),
							 JCChartEnumMappings.thresholdMethod_strings,
							 JCChartEnumMappings.thresholdMethod_values));
	}
	if (this.format.getThresholdValue() != this.defaultFormat.getThresholdValue()) {
	    model.writeProperty(prefix + "thresholdValue",
				new Double(this.format.getThresholdValue()));
	}
	if (this.format.getSortOrder() != this.defaultFormat.getSortOrder()) {
	    model.writeProperty(prefix + "sortOrder",
				JCTypeConverter.fromEnum(this.format.getSortOrder(),
							 JCChartEnumMappings.sortOrder_strings,
							 JCChartEnumMappings.sortOrder_values));
	}
	if (this.format.getStartAngle() != this.defaultFormat.getStartAngle()) {
	    model.writeProperty(prefix + "startAngle",
				new Double(this.format.getStartAngle()));
	}
	if (this.format.getOtherLabel() != this.defaultFormat.getOtherLabel()) {
	    model.writeProperty(prefix + "other.label",
				this.format.getOtherLabel());
	}
	
	// The factory receives the source's other style together with the default's other style, and
	// writes under the prefix plus "other.", alongside the label key.
	PropertySaveFactory.save(model, 
				 this.format.getOtherStyle(), 
				 this.defaultFormat.getOtherStyle(), 
				 prefix + "other.");
    }
}
