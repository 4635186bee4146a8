/*
 * Writes the area format's 100Percent flag as a Boolean when it differs from the reference format
 * given through setDefault. setSource and setDefault ignore objects of any other type.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCAreaChartFormat;

public class JCAreaChartFormatPropertySave implements PropertySaveModel {
  protected JCAreaChartFormat format = null;
  protected JCAreaChartFormat defaultFormat = null;

	/** 
	 * @see com.klg.jclass.chart.applet.PropertySaveModel#setSource(java.lang.Object)
	 */
	public void setSource(Object source) {
    if (source instanceof JCAreaChartFormat)
      format = (JCAreaChartFormat)source;
	}

	/** 
	 * @see com.klg.jclass.chart.applet.PropertySaveModel#setDefault(java.lang.Object)
	 */
	public void setDefault(Object defaultP) {
    if (defaultP instanceof JCAreaChartFormat)
      defaultFormat = (JCAreaChartFormat)defaultP;
	}

  /**
   * Implements saveProperties as specified by the PropertySaveModel interface.
   */
	public void saveProperties(PropertyPersistorModel persistor, String prefix) {
    // If either object is missing, a failure is printed and nothing is written.
    if (format == null || defaultFormat == null) {
      System.out.println("FAILURE: No area format set");
      return;
    }

    if (format.is100Percent() != defaultFormat.is100Percent())
      persistor.writeProperty(prefix + "100Percent", new Boolean(format.is100Percent()));

  }
}
