/*
 * Applies opacity, colours, font, border and visibility properties to an AWT Component and casts
 * it to JComponent for the Swing-only settings. setSource keeps the target, and loadProperties
 * reads each key as prefix plus name. Absent keys are skipped, and the current value is passed to
 * the converter as the fallback.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Component;

import javax.swing.JComponent;

public class ComponentPropertyLoad implements PropertyLoadModel {
  protected Component component = null;

	/** 
	 * @see com.klg.jclass.chart.applet.PropertyLoadModel#setSource(java.lang.Object)
	 */
	public void setSource(Object source) {
    if (source instanceof Component)
      component = (Component)source;
	}

	/** 
	 * @see com.klg.jclass.chart.applet.PropertyLoadModel#loadProperties(com.klg.jclass.chart.applet.PropertyAccessModel, java.lang.String)
	 */
	public void loadProperties(PropertyAccessModel props, String prefix) {
    if (component == null) {
      System.out.println("FAILURE: No component set");
      return;
    }
    String str;

    // Opaque is read first and kept in its own variable so the background step can tell whether it
    // was given explicitly. Example: with a background and no opaque key the component ends up
    // opaque; with opaque=false given, it stays non-opaque.
    String opaqueStr = props.getProperty(prefix + "opaque");
    if (opaqueStr != null)
      ((JComponent)component).setOpaque(JCTypeConverter.toBoolean(opaqueStr, ((JComponent)component).isOpaque()));

    str = props.getProperty(prefix + "background");
    if (str != null)
      component.setBackground(JCSwingTypeConverter.toColor(str, component.getBackground()));

    // A background without an explicit opaque setting makes the component opaque
    if (str != null && opaqueStr == null)
      ((JComponent)component).setOpaque(true);

    str = props.getProperty(prefix + "foreground");
    if (str != null)
      component.setForeground(JCSwingTypeConverter.toColor(str, component.getForeground()));

    str = props.getProperty(prefix + "font");
    if (str != null)
      component.setFont(JCSwingTypeConverter.toFont(str, component.getFont()));

    str = props.getProperty(prefix + "border");
    // Border has no fallback argument, so the converter's result is applied as it is.
    if (str != null)
      ((JComponent)component).setBorder(JCSwingTypeConverter.toBorder(str));

    str = props.getProperty(prefix + "visible");
    if (str != null)
      component.setVisible(JCTypeConverter.toBoolean(str, component.isVisible()));
  }
}
