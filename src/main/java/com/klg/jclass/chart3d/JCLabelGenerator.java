package com.klg.jclass.chart3d;

/**
 * Lets the program write the text of the value labels of an axis: makeLabel is given each
 * label with its value and default text and may change the text (JCValueLabel.setLabel).
 */
public interface JCLabelGenerator {

	/**
	 * Leaving the text unchanged keeps the default text.
	 */
	public void makeLabel(JCValueLabel valueLabel);
}
