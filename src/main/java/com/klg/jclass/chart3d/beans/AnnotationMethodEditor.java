package com.klg.jclass.chart3d.beans;

/**
 * Editor of the bean's axis annotation method properties.
 */
public class AnnotationMethodEditor extends IntTagEditor {

	protected String[] getNames() { return new String[] { "Value", "Value Labels", "Time Labels" }; }

	/**
	 * Each value belongs to the name at the same position.
	 */
	protected int[] getValues() { return new int[] { 1, 2, 3 }; }
}
