/*
 * Pairs eight compass-point names with anchor ints by position, so "East" becomes 1 and 33 is
 * shown as "SouthEast".
 */
package com.klg.jclass.chart3d.beans;

/**
 * Editor of the bean's legendAnchor property.
 */
public class AnchorEditor extends IntTagEditor {

	protected String[] getNames() {
		return new String[] { "North", "NorthEast", "East", "SouthEast", "South", "SouthWest", "West", "NorthWest" };
	}

	protected int[] getValues() { return new int[] { 16, 17, 1, 33, 32, 34, 2, 18 }; }
}
