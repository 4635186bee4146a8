/*
 * Writes a line style's color, pattern, width, join and cap under the keys the line style loader
 * reads, skipping values equal to the default style's. Both the source and the default must be set
 * first through setSource and setDefault; otherwise a failure is printed. Enum values are written
 * as names through the chart mapping tables.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCLineStyle;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Color;

public class JCLineStylePropertySave implements PropertySaveModel {

    protected JCLineStyle style = null;
    protected JCLineStyle defaultStyle = null;

    public void setSource(Object o) {
	if (o instanceof JCLineStyle) {
	    this.style = (JCLineStyle) o;
	}
    }

    public void setDefault(Object o) {
	if (o instanceof JCLineStyle) {
	    this.defaultStyle = (JCLineStyle) o;
	}
    }

    public void saveProperties(PropertyPersistorModel model,
			       String prefix) {
	if (this.style == null || this.defaultStyle == null) {
	    System.out.println("FAILURE: No line style set");
	    return;
	}

	// Color
	//
	Color[] defaultColors = JCLineStyle.getDefaultColors();
	
	// A color that is the same object as the table entry at the style's index is saved as that
	// index, and only when the index differs from the default's. Any other color is written in
	// full under the color key. For example, if the style and the default are both at index 2 with
	// the table color, nothing is written for color.
	if ( defaultColors != null
	     && this.style.getColorIndex() < defaultColors.length
	     && this.style.getColor() == defaultColors[this.style.getColorIndex()] ) {
	    if (this.style.getColorIndex() != this.defaultStyle.getColorIndex() ) {
		model.writeProperty(prefix + "colorIndex",
				    new Integer(this.style.getColorIndex()));
	    }
	} else {
	    model.writeProperty(prefix + "color",
				JCSwingTypeConverter.fromColor(this.style.getColor()));
	}

	// Pattern
	//
	if (this.style.getPattern() != this.defaultStyle.getPattern()) {
	    model.writeProperty(prefix + "pattern",
				JCTypeConverter.fromEnum(this.style.getPattern(),
							 JCChartEnumMappings.linePattern_strings,
							 JCChartEnumMappings.linePattern_values));
	}

	// Width
	//
	if (this.style.getWidth() != this.defaultStyle.getWidth()) {
	    model.writeProperty(prefix + "width",
				new Integer(this.style.getWidth()));
	}

	// Join
	//
	if (this.style.getJoin() != this.defaultStyle.getJoin()) {
	    model.writeProperty(prefix + "join",
				JCTypeConverter.fromEnum(this.style.getJoin(),
							 JCChartEnumMappings.lineJoin_strings,
							 JCChartEnumMappings.lineJoin_values));
	}

	// Cap
	//
	if (this.style.getCap() != this.defaultStyle.getCap()) {
	    model.writeProperty(prefix + "cap", 
				JCTypeConverter.fromEnum(this.style.getCap(),
							 JCChartEnumMappings.lineCap_strings,
							 JCChartEnumMappings.lineCap_values));
	}
    }
}
