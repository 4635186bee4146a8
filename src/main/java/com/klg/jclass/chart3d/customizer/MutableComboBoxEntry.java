package com.klg.jclass.chart3d.customizer;

/**
 * A combo box entry whose constant can be changed, used as a search key in sorted entries.
 */
public class MutableComboBoxEntry extends ComboBoxEntry {

	public MutableComboBoxEntry() {
		// The name stays empty; only the constant is used when comparing.
		super(0, "");
	}

	public void setConstant(int constant) {
		this.constant = constant;
	}
}
