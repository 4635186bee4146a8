package com.klg.jclass.chart3d.customizer;

import com.klg.jclass.chart3d.customizer.util.JCColorChooser;
import com.klg.jclass.chart3d.resources.LocaleBundle;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base of the customizer's property editors: a page kept in step with the chart
 * (refreshEditor), with helpers to build its controls.
 */
public abstract class Chart3dPropertyEditor {

	protected String nameKey;

	protected Chart3dPropertyEditor(String nameKey) {
		this.nameKey = nameKey;
	}

	public abstract void refreshEditor();

	/**
	 * A key with no entry comes back unchanged.
	 */
	protected String getLocalizedString(String key) {
		return LocaleBundle.string(key);
	}

	protected JComboBox createComboBox(Object[] items, ActionListener listener) {
		JComboBox box = new JComboBox(items);
		box.addActionListener(listener);
		return box;
	}

	/**
	 * Both listeners are registered, so the page can react on Enter and when focus changes.
	 */
	protected JTextField createTextField(int columns, ActionListener actionListener, FocusListener focusListener) {
		JTextField field = new JTextField(columns);
		field.addActionListener(actionListener);
		field.addFocusListener(focusListener);
		return field;
	}

	/**
	 * Returns a new chooser on every call, not a shared one.
	 */
	protected JCColorChooser getColorChooser() {
		return new JCColorChooser();
	}

	protected JPanel createBorderPanel() {
		return new JPanel(new BorderLayout());
	}

	/**
	 * The whole number in the field, or null when it holds none.
	 */
	protected Integer parseIntegerInput(JTextField field) {
		// Surrounding blanks are ignored; empty text, decimals and values outside the int range
		// give null.
		try {
			return Integer.valueOf(field.getText().trim());
		}
		catch (NumberFormatException e) {
			return null;
		}
	}
}
