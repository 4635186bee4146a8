/*
 * Sets the area-chart format's 100Percent flag from the property prefix plus "100Percent", once
 * setSource has supplied a JCAreaChartFormat.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCAreaChartFormat;
import com.klg.jclass.util.JCTypeConverter;

public class JCAreaChartFormatPropertyLoad implements PropertyLoadModel {
  protected JCAreaChartFormat format = null;

	/** 
	 * @see com.klg.jclass.chart.applet.PropertyLoadModel#setSource(java.lang.Object)
	 */
	public void setSource(Object source) {
    if (source instanceof JCAreaChartFormat)
      format = (JCAreaChartFormat)source;
	}

	/** 
	 * @see com.klg.jclass.chart.applet.PropertyLoadModel#loadProperties(com.klg.jclass.chart.applet.PropertyAccessModel, java.lang.String)
	 */
	public void loadProperties(PropertyAccessModel props, String prefix) {
    if (format == null) {
      System.out.println("FAILURE: No area format set");
      return;
    }
    String str;

    str = props.getProperty(prefix + "100Percent");
    // The value is not checked for null; the current flag is passed to the converter as the
    // fallback.
    format.set100Percent(JCTypeConverter.toBoolean(str, format.is100Percent()));
  }
}
