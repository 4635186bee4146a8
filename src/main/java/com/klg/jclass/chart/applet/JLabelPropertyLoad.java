/*
 * Loads the inherited component properties, then sets a JLabel's text from the prefix plus "text"
 * key.
 */
package com.klg.jclass.chart.applet;

import javax.swing.JLabel;

public class JLabelPropertyLoad extends ComponentPropertyLoad {
	public void loadProperties(PropertyAccessModel acc, String prefix) {
		super.loadProperties (acc, prefix);

		String temp = acc.getProperty (prefix + "text");
		if (temp != null)
			((JLabel)component).setText (temp);
	}
}
