/*
 * Loads a line style's color, pattern, width, join and cap into a JCLineStyle, under keys made of
 * the prefix plus each property name. setSource must have supplied a JCLineStyle; otherwise a
 * failure is printed and nothing changes. Enum properties are matched by name against the chart
 * mapping tables, and every converter is given the style's current value as its fallback.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCLineStyle;
import com.klg.jclass.chart.JCStyle;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

public class JCLineStylePropertyLoad implements PropertyLoadModel {

    protected JCLineStyle style = null;

    public void setSource(Object o) {
	if (o instanceof JCLineStyle) {
	    this.style = (JCLineStyle) o;
	}
    }

    public void loadProperties(PropertyAccessModel model,
			       String prefix) {
	if (this.style == null) {
	    System.out.println("FAILURE: No line style set");
	    return;
	}

	String key;
	String value;

	// Color
	//
	key = prefix + "color";
	value = model.getProperty(key);

	// An explicit color key takes priority. The colorIndex key is read only when no color key is
	// present, which matches the save side writing one or the other.
	if (value != null) {
	    this.style.setColor(JCSwingTypeConverter.toColor(value, 
							     this.style.getColor()));
	} else {
	    key = prefix + "colorIndex";
	    value = model.getProperty(key);
	    
	    if (value != null) {
		// An absent or unparsable index falls back to -1, which the range check rejects. For "3",
		// with a table of at least four colors and a current index other than 3, the style takes
		// the table's fourth color; if the current index is already 3, the color is left alone.
		int colorIndex = JCTypeConverter.toInt(value, -1);
		// Ignore indices outside the default color table
		if (colorIndex != this.style.getColorIndex()
		    && colorIndex >= 0
		    && colorIndex < JCStyle.getDefaultColors().length) {
		    this.style.setColor(JCStyle.getDefaultColors()[colorIndex]);
		}
	    }
	} 

	// Pattern
	//
	key = prefix + "pattern";
	value = model.getProperty(key);
	this.style.setPattern(
	    JCTypeConverter.toEnum(value,
				   "linePattern",
				   JCChartEnumMappings.linePattern_strings,
				   JCChartEnumMappings.linePattern_values,
				   this.style.getPattern()));

	// Width
	//
	key = prefix + "width";
	value = model.getProperty(key);
	this.style.setWidth(
	    JCTypeConverter.toInt(value,
				  this.style.getWidth()));

	// Join
	//
	key = prefix + "join";
	value = model.getProperty(key);
	this.style.setJoin(
	    JCTypeConverter.toEnum(value,
				   "join",
				   JCChartEnumMappings.lineJoin_strings,
				   JCChartEnumMappings.lineJoin_values,
				   this.style.getJoin()));

	// Cap
	//
	key = prefix + "cap";
	value = model.getProperty(key);
	this.style.setCap(
	    JCTypeConverter.toEnum(value,
				   "cap",
				   JCChartEnumMappings.lineCap_strings,
				   JCChartEnumMappings.lineCap_values,
				   this.style.getCap()));
    }
}
