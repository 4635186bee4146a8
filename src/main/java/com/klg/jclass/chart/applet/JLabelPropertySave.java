/*
 * Saves the inherited component properties, then the JLabel's text whenever it is non-null,
 * without comparing it to any default.
 */
package com.klg.jclass.chart.applet;

import javax.swing.JLabel;

public class JLabelPropertySave extends ComponentPropertySave {
	public void saveProperties (PropertyPersistorModel pm, String prefix) {
		super.saveProperties (pm, prefix);
		if (((JLabel)component).getText () != null)
			pm.writeProperty (prefix + "text", ((JLabel)component).getText ());
	}
}
