/*
 * Loads an axis formula's multiplier, constant and originator axis from properties. The numbers go
 * through the converter with the current values as fallbacks. The originator is given as an axis
 * name and resolved against the chart area of the formula's parent.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCAxisFormula;
import com.klg.jclass.util.JCTypeConverter;

public class JCAxisFormulaPropertyLoad implements PropertyLoadModel {
  protected JCAxisFormula formula = null;

	/** 
	 * @see com.klg.jclass.chart.applet.PropertyLoadModel#setSource(java.lang.Object)
	 */
	public void setSource(Object source) {
    if (source instanceof JCAxisFormula)
      formula = (JCAxisFormula)source;
	}

	/** 
	 * @see com.klg.jclass.chart.applet.PropertyLoadModel#loadProperties(com.klg.jclass.chart.applet.PropertyAccessModel, java.lang.String)
	 */
	public void loadProperties(PropertyAccessModel props, String prefix) {
    if (formula == null) {
      System.out.println("FAILURE: No axis formula set");
      return;
    }
    String str;

    str = props.getProperty(prefix + "multiplier");
    formula.setMultiplier(JCTypeConverter.toDouble(str, formula.getMultiplier()));

    str = props.getProperty(prefix + "constant");
    formula.setConstant(JCTypeConverter.toDouble(str, formula.getConstant()));

    // Look up the originator axis by name in the parent's chart area
    str = props.getProperty(prefix + "originator");
    if (str != null) {
      // The formula must already have a parent with a chart area, because the lookup goes through
      // getParent().getChartArea().
      JCAxis axis = formula.getParent().getChartArea().findAxisByName(str);
      // A name that matches no axis leaves the current originator in place.
      if (axis != null)
        formula.setOriginator(axis);
    }    
  }
}
