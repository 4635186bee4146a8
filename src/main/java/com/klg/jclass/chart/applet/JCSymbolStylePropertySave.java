/*
 * Writes only the symbol style values that differ from a default style. saveProperties needs a
 * JCSymbolStyle from both setSource and setDefault, otherwise it prints a failure and writes
 * nothing. The keys match the ones the loader reads under the same prefix.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCSymbolStyle;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Color;

/**
 * Saves the values of a JChart symbol style in a PropertyPersistorModel.
 */
public class JCSymbolStylePropertySave implements PropertySaveModel {
	protected JCSymbolStyle style = null;
	protected JCSymbolStyle defaultStyle = null;
	
	public void setSource (Object src) {
		if (src instanceof JCSymbolStyle)
			style = (JCSymbolStyle)src;
	}
	
	public void setDefault (Object src) {
		if (src instanceof JCSymbolStyle)
			defaultStyle = (JCSymbolStyle)src;
	}
	
	public void saveProperties(PropertyPersistorModel ppm, String prefix) {
		if (style == null || defaultStyle == null) {
			System.out.println ("FAILURE: No symbol style set");
			return;
		}
		
		Color[] symbolColors = JCSymbolStyle.getDefaultColors ();
		// A color counts as a palette color only when it is the same object as the palette entry
		// at its index, since == compares references. Then only the index is written, and only if
		// it differs from the default's index. Any other color is written in full, even when it
		// equals the default color.
		if (symbolColors != null &&
		    style.getColorIndex () < symbolColors.length &&
		    style.getColor () == symbolColors[style.getColorIndex ()]) {
			if (style.getColorIndex () != defaultStyle.getColorIndex ())
				ppm.writeProperty (prefix + "colorIndex", new Integer (style.getColorIndex ()));
		}
		else
			ppm.writeProperty (prefix + "color", JCSwingTypeConverter.fromColor(style.getColor()));
		
		// The shape is written as its enum string, which the loader maps back through the same
		// tables.
		if (style.getShape() != defaultStyle.getShape())
			ppm.writeProperty (prefix + "shape", JCTypeConverter.fromEnum(style.getShape(), JCChartEnumMappings.shape_strings, JCChartEnumMappings.shape_values));				
		if (style.getSize() != defaultStyle.getSize())
			ppm.writeProperty (prefix + "size", new Integer(style.getSize()));
	}
}
