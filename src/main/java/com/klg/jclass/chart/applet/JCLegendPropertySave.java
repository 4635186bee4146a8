/*
 * Writes a legend's anchor and orientation under the keys the legend loader reads, after the
 * superclass has written the component properties. Each value is turned into its name through the
 * legend mapping tables and written only when it differs from the default legend's value.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.legend.JCLegend;
import com.klg.jclass.util.legend.JCLegendEnumMappings;

public class JCLegendPropertySave extends ComponentPropertySave {

    protected JCLegend legend = null;
    protected JCLegend defaultLegend = null;

    public void setSource(Object o) {
	// The source is also passed to ComponentPropertySave, which keeps its own state for the
	// component part.
	super.setSource(o);

	if (o instanceof JCLegend) {
	    this.legend = (JCLegend) o;
	}
    }

    public void setDefault(Object o) {
	super.setDefault(o);

	if (o instanceof JCLegend) {
	    this.defaultLegend = (JCLegend) o;
	}
    }

    public void saveProperties(PropertyPersistorModel model,
			       String prefix) {
	// Component properties are saved first, whether or not both legends are set; only the
	// legend-specific keys depend on the check below.
	super.saveProperties(model, prefix);

	if (this.legend == null || this.defaultLegend == null) {
	    System.out.println("FAILURE: No legend set");
	    return;
	}

	if (this.legend.getAnchor() != this.defaultLegend.getAnchor()) {
	    model.writeProperty(prefix + "anchor",
				JCTypeConverter.fromEnum(this.legend.getAnchor(),
							 JCLegendEnumMappings.anchor_strings,
							 JCLegendEnumMappings.anchor_values));
	}
	if (this.legend.getOrientation() != this.defaultLegend.getOrientation()) {
	    model.writeProperty(prefix + "orientation",
				JCTypeConverter.fromEnum(this.legend.getOrientation(),
							 JCLegendEnumMappings.orientation_strings,
							 JCLegendEnumMappings.orientation_values));
	}
    }
}
