/*
 * Extends the interior-region loader so that it also sets a ChartText's text, rotation and adjust
 * values. setSource fills both the inherited region field and the text field from the same object.
 * loadProperties applies the region keys first, then maps rotation and adjust names to values
 * through the string and value tables in JCChartEnumMappings.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.ChartText;
import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.util.JCTypeConverter;

public class ChartTextPropertyLoad extends ChartInteriorRegionPropertyLoad {
  protected ChartText text = null;  

	/** 
	 * @see com.klg.jclass.chart.applet.PropertyLoadModel#setSource(java.lang.Object)
	 */
	public void setSource(Object source) {
    super.setSource(source);
    if (source instanceof ChartText)
      text = (ChartText)source;
	}

	/** 
	 * @see com.klg.jclass.chart.applet.PropertyLoadModel#loadProperties(com.klg.jclass.chart.applet.PropertyAccessModel, java.lang.String)
	 */
	public void loadProperties(PropertyAccessModel props, String prefix) {
    // Region keys load before the text check, so a source that is a region but not a ChartText
    // still receives them before the failure message.
    super.loadProperties(props, prefix);
    if (text == null) {
      System.out.println("FAILURE: No text set");
      return;
    }
    String str;

    str = props.getProperty(prefix + "text");
    if (str != null)
      text.setText(str);

    str = props.getProperty(prefix + "rotation");
    // Rotation and adjust are converted even when their key is absent, with the current value
    // passed as the fallback.
    text.setRotation(JCTypeConverter.toEnum(str, "titleRotation",JCChartEnumMappings.rotation_strings, JCChartEnumMappings.rotation_values, text.getRotation()));

    str = props.getProperty(prefix + "adjust");
    text.setAdjust(JCTypeConverter.toEnum(str, "titleAdjust", JCChartEnumMappings.adjust_strings, JCChartEnumMappings.adjust_values, text.getAdjust()));
  }
}
