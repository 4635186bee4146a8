/*
 * Writes a ChartInteriorRegion to properties under a prefix, keeping only values that differ from
 * a reference region supplied through setDefault. It mirrors ChartInteriorRegionPropertyLoad:
 * fonts and colours go through JCSwingTypeConverter, flags are written as Boolean and insets as a
 * comma-separated list. The four placement values are written whenever the region marks them as
 * not default.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.ChartInteriorRegion;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Insets;

public class ChartInteriorRegionPropertySave implements PropertySaveModel {
  protected ChartInteriorRegion reg = null;
  protected ChartInteriorRegion defaultReg = null;

	/** 
	 * @see com.klg.jclass.chart.applet.PropertySaveModel#setSource(java.lang.Object)
	 */
	public void setSource(Object source) {
    if (source instanceof ChartInteriorRegion) 
      reg = (ChartInteriorRegion)source;  
	}

	/** 
	 * @see com.klg.jclass.chart.applet.PropertySaveModel#setDefault(java.lang.Object)
	 */
	public void setDefault(Object defaultP) {
    if (defaultP instanceof ChartInteriorRegion)
      defaultReg = (ChartInteriorRegion)defaultP;
	}

  /**
   * Implements saveProperties as specified by the PropertySaveModel interface.
   */
	public void saveProperties(PropertyPersistorModel persistor, String prefix) {
    // Without both the source and the reference, nothing is written and the failure goes to
    // standard output.
    if (reg == null || defaultReg == null) {
      System.out.println("FAILURE: No region set");
      return;
    }

    // Font, colours and insets are compared by reference, so equal but separate objects are still
    // written.
    if (reg.getFont() != defaultReg.getFont()) 
      persistor.writeProperty(prefix + "font", JCSwingTypeConverter.fromFont(reg.getFont()));
    
    if (reg.getForeground() != defaultReg.getForeground()) 
      persistor.writeProperty(prefix + "foreground", JCSwingTypeConverter.fromColor(reg.getForeground()));

    if (reg.getBackground() != defaultReg.getBackground()) 
      persistor.writeProperty(prefix + "background", JCSwingTypeConverter.fromColor(reg.getBackground()));

    if (reg.getGroupingUsed() != defaultReg.getGroupingUsed()) 
      persistor.writeProperty(prefix + "groupingUsed", new Boolean(reg.getGroupingUsed()));

    if (reg.getNumberLocalization() != defaultReg.getNumberLocalization()) 
      persistor.writeProperty(prefix + "numberLocalization", new Boolean(reg.getNumberLocalization()));

    if (reg.isVisible() != defaultReg.isVisible()) 
      persistor.writeProperty(prefix + "visible", new Boolean(reg.isVisible()));

    if (reg.getInsets() != defaultReg.getInsets()) {
      Insets ins = reg.getInsets();
      // Insets are written in the order top, left, bottom, right; top 5, left 10, bottom 5, right
      // 0 gives "5,10,5,0".
      persistor.writeProperty(prefix + "insets", "" + ins.top + "," + ins.left + "," + ins.bottom + "," + ins.right);
    } 
      
    // Placement values ignore the reference region and depend only on the region's is-default
    // flags. Loading clears those flags for an explicit 0, so a loaded 0 is saved again.
    if (!reg.getLeftIsDefault())
      persistor.writeProperty(prefix + "left", new Integer(reg.getLeft()));

    if (!reg.getWidthIsDefault())
      persistor.writeProperty(prefix + "width", new Integer(reg.getWidth()));

    if (!reg.getTopIsDefault())
      persistor.writeProperty(prefix + "top", new Integer(reg.getTop()));

    if (!reg.getHeightIsDefault())
      persistor.writeProperty(prefix + "height", new Integer(reg.getHeight()));

  }
}
