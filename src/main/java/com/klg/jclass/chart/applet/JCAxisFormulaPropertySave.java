/*
 * Writes an axis formula's multiplier and constant as Double values when they differ from the
 * reference formula given through setDefault. The originator is written as its axis name, which
 * JCAxisFormulaPropertyLoad resolves back to an axis.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCAxisFormula;

public class JCAxisFormulaPropertySave implements PropertySaveModel {
  protected JCAxisFormula formula = null;
  protected JCAxisFormula defaultFormula = null;

	/** 
	 * @see com.klg.jclass.chart.applet.PropertySaveModel#setSource(java.lang.Object)
	 */
	public void setSource(Object source) {
    if (source instanceof JCAxisFormula)
      formula = (JCAxisFormula)source;
	}

	/** 
	 * @see com.klg.jclass.chart.applet.PropertySaveModel#setDefault(java.lang.Object)
	 */
	public void setDefault(Object defaultP) {
    if (defaultP instanceof JCAxisFormula)
      defaultFormula = (JCAxisFormula)defaultP;
	}

  /**
   * Implements saveProperties as specified by the PropertySaveModel interface.
   */
	public void saveProperties(PropertyPersistorModel persistor, String prefix) {
    if (formula == null || defaultFormula == null) {
      System.out.println("FAILURE: No axis formula set");
      return;
    }
    
    // Doubles are compared exactly, so any difference, however small, writes the value.
    if (formula.getMultiplier() != defaultFormula.getMultiplier()) 
      persistor.writeProperty(prefix + "multiplier", new Double(formula.getMultiplier()));

    if (formula.getConstant() != defaultFormula.getConstant()) 
      persistor.writeProperty(prefix + "constant", new Double(formula.getConstant()));

    // The originator is not compared with the reference: any non-null originator is saved under
    // its getName() value, and a null one writes nothing.
    if (formula.getOriginator() != null) 
      persistor.writeProperty(prefix + "originator", formula.getOriginator().getName());
  }
}
