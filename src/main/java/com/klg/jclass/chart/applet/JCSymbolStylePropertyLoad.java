/*
 * Reads a symbol style's color, shape and size from a PropertyAccessModel under keys formed as
 * prefix plus property name, and applies them to the style passed to setSource, which must be
 * called first. An explicit color or shape key takes precedence over its index key.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCStyle;
import com.klg.jclass.chart.JCSymbolStyle;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

public class JCSymbolStylePropertyLoad implements PropertyLoadModel {
	protected JCSymbolStyle style = null;
	
	public void setSource (Object src) {
		// Sources of any other type are ignored, so an earlier style stays in place.
		if (src instanceof JCSymbolStyle)
			style = (JCSymbolStyle)src;
	}

	public void loadProperties(PropertyAccessModel pam, String prefix) {
		String temp;

		if (style == null) {
			System.out.println ("FAILURE: No symbol style set");
			return;
		}

		temp = pam.getProperty(prefix + "color");
		if (temp != null)
			style.setColor(JCSwingTypeConverter.toColor(temp, style.getColor()));
		else {
			// Only read when no explicit color key exists, and a value equal to the current index
			// changes nothing.
			temp = pam.getProperty (prefix + "colorIndex");

			if (temp != null) {
				int colorIndex = JCTypeConverter.toInt(temp, -1);
				if (colorIndex != style.getColorIndex()) {
					style.setColor(JCStyle.getDefaultColors()[colorIndex]);
				}
			}
		}

		temp = pam.getProperty(prefix + "shape");
		if (temp != null)
			style.setShape(JCTypeConverter.toEnum(temp, "shape", JCChartEnumMappings.shape_strings, JCChartEnumMappings.shape_values, style.getShape()));
		else {
			// Only read when no shape key exists. The index selects from shape_values, so "2"
			// applies shape_values[2] unless the current shape already equals 2.
			temp = pam.getProperty (prefix + "symbolIndex");

			if (temp != null) {
				int symbolIndex = JCTypeConverter.toInt(temp, -1);
				if (symbolIndex != style.getShape()) {
					style.setShape(JCChartEnumMappings.shape_values[symbolIndex]);
				}
			}
		}

		temp = pam.getProperty(prefix + "size");
		// The current size is passed to toInt as the fallback value.
		style.setSize(JCTypeConverter.toInt(temp, style.getSize()));
	}
}
