/*
 * Applies string properties to a ChartInteriorRegion: font, colours, number-formatting flags,
 * visibility, insets and the placement values left, width, top and height. setSource stores the
 * region, and loadProperties looks up each key as prefix plus name and converts it with
 * JCTypeConverter or JCSwingTypeConverter. Most keys are skipped when absent, but visible and
 * insets are always passed to the converter with the current value as the fallback.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.ChartInteriorRegion;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

public class ChartInteriorRegionPropertyLoad implements PropertyLoadModel {
  /**
   * The region being configured; loadProperties prints a failure and returns while it is null.
   */
  protected ChartInteriorRegion reg = null;

	/** 
	 * @see com.klg.jclass.chart.applet.PropertyLoadModel#setSource(java.lang.Object)
	 */
	public void setSource(Object source) {
    if (source instanceof ChartInteriorRegion) 
      reg = (ChartInteriorRegion)source;
	}

	/** 
	 * @see com.klg.jclass.chart.applet.PropertyLoadModel#loadProperties(com.klg.jclass.chart.applet.PropertyAccessModel, java.lang.String)
	 */
	public void loadProperties(PropertyAccessModel props, String prefix) {
    if (reg == null) {
      System.out.println("FAILURE: No region set");
      return;
    }
    String str;

    str = props.getProperty(prefix + "font");
    if (str != null)
      reg.setFont(JCSwingTypeConverter.toFont(str));

    str = props.getProperty(prefix + "foreground");
    if (str != null)
      reg.setForeground(JCSwingTypeConverter.toColor(str));
      
    str = props.getProperty(prefix + "background");
    if (str != null)
      reg.setBackground(JCSwingTypeConverter.toColor(str));
      
    str = props.getProperty(prefix + "groupingUsed");
    if (str != null)
      reg.setGroupingUsed(JCTypeConverter.toBoolean(str, reg.getGroupingUsed()));
      
    str = props.getProperty(prefix + "numberLocalization");
    if (str != null)
      reg.setNumberLocalization(JCTypeConverter.toBoolean(str, reg.getNumberLocalization()));      

    str = props.getProperty(prefix + "visible");
    reg.setVisible(JCTypeConverter.toBoolean(str, reg.isVisible()));

    str = props.getProperty(prefix + "insets");
    reg.setInsets(JCSwingTypeConverter.toInsets(str, reg.getInsets()));

    str = props.getProperty(prefix + "left");
    if (str != null) {
      try {
        // An explicit 0 is stored directly and the left-is-default flag is cleared, so zero counts
        // as a user setting; any other number goes through the converter. A non-integer string
        // makes Integer.valueOf throw, which the catch swallows, leaving left unchanged. Example:
        // "0" gives left 0 with the default flag false, "25" gives left 25, and "abc" changes
        // nothing.
        if (Integer.valueOf(str).intValue() == 0) {
          reg.setLeft(0);
          reg.setLeftIsDefault(false);
        } else
          reg.setLeft(JCTypeConverter.toInt(str, reg.getLeft()));
      } catch(NumberFormatException nfe) {}
    }

    str = props.getProperty(prefix + "width");
    if (str != null) {
      try {
        // The same zero rule as left: "0" sets width 0 and clears its default flag.
        if (Integer.valueOf(str).intValue() == 0) {
          reg.setWidth(0);
          reg.setWidthIsDefault(false);
        } else
          reg.setWidth(JCTypeConverter.toInt(str, reg.getWidth()));
      } catch(NumberFormatException nfe) {}
    }

    str = props.getProperty(prefix + "top");
    if (str != null) {
      try {
        // The same zero rule as left: "0" sets top 0 and clears its default flag.
        if (Integer.valueOf(str).intValue() == 0) {
          reg.setTop(0);
          reg.setTopIsDefault(false);
        } else
          reg.setTop(JCTypeConverter.toInt(str, reg.getTop()));
      } catch(NumberFormatException nfe) {}
    }

    str = props.getProperty(prefix + "height");
    if (str != null) {
      try {
        // The same zero rule as left: "0" sets height 0 and clears its default flag.
        if (Integer.valueOf(str).intValue() == 0) {
          reg.setHeight(0);
          reg.setHeightIsDefault(false);
        } else
          reg.setHeight(JCTypeConverter.toInt(str, reg.getHeight()));
      } catch(NumberFormatException nfe) {}
    }

  }
}
