/*
 * Writes a fill style's color, pattern and background into a persistor under a caller-given
 * prefix. setSource and setDefault each accept only a JCFillStyle and otherwise leave their field
 * as it was. Both must be set before saveProperties; if either is missing, it prints a failure and
 * writes nothing. Pattern and background are written only when they differ from the default style.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCFillStyle;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Color;

public class JCFillStylePropertySave implements PropertySaveModel {

    protected JCFillStyle style = null;
    protected JCFillStyle defaultStyle = null;

    public void setSource(Object o) {
	if (o instanceof JCFillStyle) {
	    this.style = (JCFillStyle) o;
	}
    }

    public void setDefault(Object o) {
	if (o instanceof JCFillStyle) {
	    this.defaultStyle = (JCFillStyle) o;
	}
    }

    public void saveProperties(PropertyPersistorModel model,
			       String prefix) {
	if (this.style == null || this.defaultStyle == null) {
	    System.out.println("FAILURE: No fill style set");
	    return;
	}

	Color[] defaultColors = JCFillStyle.getDefaultColors();

	// The color is stored as an index only when it is the very object found at its index in the
	// default color table (compared by reference). Otherwise the full color is written, so one of
	// the two color keys is always written.
	if ( defaultColors != null
	     && this.style.getColorIndex() < defaultColors.length
	     && this.style.getColor() == defaultColors[this.style.getColorIndex()] ) {

	    model.writeProperty(prefix + "colorIndex",
				new Integer(this.style.getColorIndex()));
	} else {
	    model.writeProperty(prefix + "color",
				JCSwingTypeConverter.fromColor(this.style.getColor()));
	}

	if (this.style.getPattern() != this.defaultStyle.getPattern() ) {
	    model.writeProperty(prefix + "pattern",
				JCTypeConverter.fromEnum(this.style.getPattern(),
							 JCChartEnumMappings.fillPattern_strings,
							 JCChartEnumMappings.fillPattern_values));
	}

	if (this.style.getBackground() != this.defaultStyle.getBackground()) {
	    model.writeProperty(prefix + "background",
				JCSwingTypeConverter.fromColor(this.style.getBackground()));
	}
    }
}
