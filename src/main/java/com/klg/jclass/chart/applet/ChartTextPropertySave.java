/*
 * Adds a ChartText's text, rotation and adjust to the interior-region save, writing each only when
 * it differs from the reference text. setSource and setDefault both forward to the superclass, so
 * one ChartText object feeds the region fields and the text fields. Enum values are written as
 * their names from the JCChartEnumMappings tables, the form ChartTextPropertyLoad reads.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.ChartText;
import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.util.JCTypeConverter;

public class ChartTextPropertySave extends ChartInteriorRegionPropertySave {
  protected ChartText text = null;
  protected ChartText defaultText = null;

	/** 
	 * @see com.klg.jclass.chart.applet.PropertySaveModel#setSource(java.lang.Object)
	 */
	public void setSource(Object source) {
    super.setSource(source);
    if (source instanceof ChartText)
      text = (ChartText)source;
	}

	/** 
	 * @see com.klg.jclass.chart.applet.PropertySaveModel#setDefault(java.lang.Object)
	 */
	public void setDefault(Object defaultP) {
    super.setDefault(defaultP);
    if (defaultP instanceof ChartText)
      defaultText = (ChartText)defaultP;
	}

  /**
   * Implements saveProperties as specified by the PropertySaveModel interface.
   */
	public void saveProperties(PropertyPersistorModel persistor, String prefix) {
    // Region properties are written before the text check, so they are saved even when the text
    // objects are missing.
    super.saveProperties(persistor, prefix);

    if (text == null || defaultText == null) {
      System.out.println("FAILURE: No text set");
      return;
    }

    // Text strings are compared by reference, so an equal but distinct string is written too.
    if (text.getText() != defaultText.getText())
      persistor.writeProperty(prefix + "text", text.getText());

    if (text.getRotation() != defaultText.getRotation())
      persistor.writeProperty(prefix + "rotation", JCTypeConverter.fromEnum(text.getRotation(), JCChartEnumMappings.rotation_strings, JCChartEnumMappings.rotation_values));

    if (text.getAdjust() != defaultText.getAdjust())
      persistor.writeProperty(prefix + "adjust", JCTypeConverter.fromEnum(text.getAdjust(), JCChartEnumMappings.adjust_strings, JCChartEnumMappings.adjust_values));

  }
}
