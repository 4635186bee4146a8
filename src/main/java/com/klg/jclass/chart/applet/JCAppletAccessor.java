/*
 * Answers property lookups from applet parameters, trying the plain name first and then the
 * component's name, a dot and the name.
 */
package com.klg.jclass.chart.applet;

import java.applet.Applet;
import java.awt.Component;

public class JCAppletAccessor 
  implements PropertyAccessModel {

  protected Applet applet;
  protected Component component;

  public JCAppletAccessor(Applet app, Component comp) {
    applet = app;
    component = comp;
  }

  public String getProperty(String name) {
    // Without an applet every lookup returns null; a component named "chart1" asked for "font"
    // falls back to "chart1.font".
    if (applet == null) return null;
    String value = applet.getParameter(name);
    if ((value == null) && (component != null)) {
      value = applet.getParameter(component.getName() + "." + name);
    }
    return value;
  }
}
