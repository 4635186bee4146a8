package com.klg.jclass.chart3d.beans;

/**
 * Editor of the bean's data1ChartType property.
 */
public class ChartTypeEditor extends IntTagEditor {

	protected String[] getNames() { return new String[] { "Surface", "Bar", "Scatter" }; }

	/**
	 * Same order as the customizer's type box, which uses the type as its index.
	 */
	protected int[] getValues() { return new int[] { 0, 1, 2 }; }
}
