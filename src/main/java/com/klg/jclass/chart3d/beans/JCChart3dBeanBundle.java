package com.klg.jclass.chart3d.beans;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The localizable strings of the 3D chart's bean editors. A key with no entry is shown as it
 * is.
 */
public class JCChart3dBeanBundle extends ListResourceBundle {

	/**
	 * Every key maps to itself, so string() gives the same text with or without an entry.
	 */
	static final Object[][] strings = {
		{ "Click to edit...", "Click to edit..." },
		{ "Load data from a file", "Load data from a file" },
		{ "Edit data, using comma separated values.", "Edit data, using comma separated values." },
		{ "Edit x Values:", "Edit x Values:" },
		{ "Edit y Values:", "Edit y Values:" },
		{ "Edit z Values:", "Edit z Values:" },
		{ "File Location", "File Location" },
	};

	public Object[][] getContents() {
		return strings;
	}

	/**
	 * A missing bundle or key returns the key itself instead of throwing.
	 */
	public static String string(String key) {
		try {
			return ResourceBundle.getBundle("com.klg.jclass.chart3d.beans.JCChart3dBeanBundle").getString(key);
		}
		catch (MissingResourceException e) {
			return key;
		}
	}
}
