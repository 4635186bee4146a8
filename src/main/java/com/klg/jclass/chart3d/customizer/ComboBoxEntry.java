package com.klg.jclass.chart3d.customizer;

/**
 * A combo box choice: a constant shown by its name. Entries sort by constant.
 */
public class ComboBoxEntry implements Comparable {

	protected int constant;
	protected String name;

	public ComboBoxEntry(int constant, String name) {
		this.constant = constant;
		this.name = name;
	}

	public int getConstant() {
		return constant;
	}

	/**
	 * Compares constants only: entries with the same constant order as equal whatever their names.
	 * A non-entry throws ClassCastException.
	 */
	public int compareTo(Object o) {
		int other = ((ComboBoxEntry) o).constant;
		// Compared without subtraction, which could overflow for far-apart constants.
		return (constant < other) ? -1 : ((constant == other) ? 0 : 1);
	}

	public String toString() {
		return name;
	}
}
