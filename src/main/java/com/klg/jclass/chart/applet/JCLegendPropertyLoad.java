/*
 * Loads a legend's anchor and orientation, on top of the generic component properties handled by
 * ComponentPropertyLoad. Names read from the anchor and orientation keys are mapped to enum values
 * through the legend mapping tables, with the legend's current value as the fallback.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.legend.JCLegend;
import com.klg.jclass.util.legend.JCLegendEnumMappings;

public class JCLegendPropertyLoad extends ComponentPropertyLoad {

    protected JCLegend legend = null;

    public void setSource(Object o) {
	// The superclass sees every source, so its component state is set even when the object is not
	// a JCLegend.
	super.setSource(o);

	if (o instanceof JCLegend) {
	    this.legend = (JCLegend) o;
	}
    }

    public void loadProperties(PropertyAccessModel model,
			       String prefix) {
	// Component properties are loaded before the legend check, so they are applied even when no
	// legend was set.
	super.loadProperties(model, prefix);

	if (this.legend == null) {
	    System.out.println("FAILURE: No legend set");
	    return;
	}

	String key = prefix + "anchor";
	String value = model.getProperty(key);
	this.legend.setAnchor(
	    JCTypeConverter.toEnum(value,
				   "Anchor",
				   JCLegendEnumMappings.anchor_strings,
				   JCLegendEnumMappings.anchor_values,
				   this.legend.getAnchor()));

	key = prefix + "orientation";
	value = model.getProperty(key);
	this.legend.setOrientation(
	    JCTypeConverter.toEnum(value,
				   "Orientation",
				   JCLegendEnumMappings.orientation_strings,
				   JCLegendEnumMappings.orientation_values,
				   this.legend.getOrientation()));
    }
}
