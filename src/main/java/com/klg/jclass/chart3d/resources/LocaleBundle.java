package com.klg.jclass.chart3d.resources;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The localizable strings of the 3D chart (symbol names, customizer labels). A locale-specific
 * bundle (LocaleBundle_xx) gives translations for the same keys; a key with no entry is shown
 * as it is.
 */
public class LocaleBundle extends ListResourceBundle {

	/**
	 * The lower-case keys are symbol names; the others are customizer labels whose key is also the
	 * English text.
	 */
	static final Object[][] strings = {
		{ "dot", "Dot" },
		{ "rectangle", "Rectangle" },
		{ "triangle", "Triangle" },
		{ "diamond", "Diamond" },
		{ "point", "Point" },
		{ "cube", "Cube" },
		{ "sphere", "Sphere" },
		{ "tetrahedron", "Tetrahedron" },
		{ "cone", "Cone" },
		{ "cylinder", "Cylinder" },
		{ "Line Style", "Line Style" },
		{ "Color", "Color" },
		{ "Width", "Width" },
		{ "Style", "Style" },
		{ "None", "None" },
		{ "Solid", "Solid" },
		{ "Long Dash", "Long Dash" },
		{ "Short Dash", "Short Dash" },
		{ "LSL Dash", "LSL Dash" },
		{ "Dash Dot", "Dash Dot" },
		{ "Join", "Join" },
		{ "Bevel", "Bevel" },
		{ "Miter", "Miter" },
		{ "Round", "Round" },
		{ "Layout Style", "Layout Style" },
		{ "Butt", "Butt" },
		{ "Square", "Square" },
	};

	public Object[][] getContents() {
		return strings;
	}

	/**
	 * Uses the default locale; a missing bundle or key returns the key, so an unknown label shows
	 * as its key.
	 */
	public static String string(String key) {
		try {
			return ResourceBundle.getBundle("com.klg.jclass.chart3d.resources.LocaleBundle").getString(key);
		}
		catch (MissingResourceException e) {
			return key;
		}
	}
}
