/*
 * Writes the appearance properties in which a component differs from a reference component, in the
 * form ComponentPropertyLoad reads back. Colours, font and border pass through writeUI, which
 * drops null values and UIResource values. Opacity and visibility are written directly as Boolean.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

public class ComponentPropertySave implements PropertySaveModel {
  protected Component component = null;
  protected Component defaultComponent = null;

	/** 
	 * @see com.klg.jclass.chart.applet.PropertySaveModel#setSource(java.lang.Object)
	 */
	public void setSource(Object source) {
    if (source instanceof Component)
      component = (Component)source;
	}

	/** 
	 * @see com.klg.jclass.chart.applet.PropertySaveModel#setDefault(java.lang.Object)
	 */
	public void setDefault(Object defaultP) {
    if (defaultP instanceof Component)
      defaultComponent = (Component)defaultP;
	}

  /**
   * Implements saveProperties as specified by the PropertySaveModel interface.
   */
	public void saveProperties(PropertyPersistorModel persistor, String prefix) {
    if (component == null || defaultComponent == null) {
      System.out.println("FAILURE: No component set ");
      return;
    }

    // Records whether a background was written, because the loader makes a component opaque when a
    // background arrives without an opaque key.
    boolean backgroundSet = false;

    if (!component.getBackground().equals(defaultComponent.getBackground())) {
      backgroundSet = true;
      writeUI(persistor, prefix + "background", JCSwingTypeConverter.fromColor(component.getBackground()));
    }
      
    // Opaque is written when it differs from the reference, or when a background was written on a
    // non-opaque component, since reloading would otherwise turn that component opaque. Example: a
    // red background with opaque false on both objects still writes opaque=false.
    if (((JComponent)component).isOpaque() != ((JComponent)defaultComponent).isOpaque() ||
        (backgroundSet && !((JComponent)component).isOpaque()))
      persistor.writeProperty(prefix + "opaque", new Boolean(((JComponent)component).isOpaque()));
	    
    if (!component.getForeground().equals(defaultComponent.getForeground()))
      writeUI(persistor, prefix + "foreground", JCSwingTypeConverter.fromColor(component.getForeground()));

    if (!component.getFont().equals(defaultComponent.getFont()))
      writeUI(persistor, prefix + "font", JCSwingTypeConverter.fromFont(component.getFont()));

    if (component.isVisible() != defaultComponent.isVisible())
      persistor.writeProperty(prefix + "visible", new Boolean(component.isVisible()));

    // Borders are compared by reference, so any distinct border object is passed on to writeUI.
    if (((JComponent)component).getBorder() != ((JComponent)defaultComponent).getBorder())
      writeUI(persistor, prefix + "border", JCSwingTypeConverter.fromBorder(((JComponent)component).getBorder(), component));
  }

  /**
   * Only write UI properties if they are set and not using UI resources
   */
  protected static void writeUI(PropertyPersistorModel ppm, String name, Object obj) {
    // Null results are skipped, and so are UIResource values, which the look and feel supplies
    // rather than the component's own settings.
    if (obj == null || obj instanceof UIResource)
      return;

    ppm.writeProperty(name, obj);
  }
  
}
