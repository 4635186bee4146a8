package com.klg.jclass.chart3d.beans;

/**
 * Editor of the bean's legendOrientation property.
 */
public class OrientationEditor extends IntTagEditor {

	protected String[] getNames() { return new String[] { "Horizontal", "Vertical" }; }

	/**
	 * Horizontal is 0 and Vertical 1, matched to the names by position.
	 */
	protected int[] getValues() { return new int[] { 0, 1 }; }
}
