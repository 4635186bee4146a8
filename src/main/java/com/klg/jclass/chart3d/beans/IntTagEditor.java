package com.klg.jclass.chart3d.beans;

import java.beans.PropertyEditorSupport;

/**
 * Base of the bean's editors for int properties that take one of a few named values: the names
 * are offered as tags and turned back into the values.
 */
public abstract class IntTagEditor extends PropertyEditorSupport {

	/**
	 * Names and values pair by position, so both arrays must have the same length.
	 */
	protected abstract String[] getNames();

	protected abstract int[] getValues();

	public String[] getTags() {
		return getNames();
	}

	public String getAsText() {
		Object v = getValue();
		int[] values = getValues();
		// A value that is not an Integer, or has no matching entry, is shown as its string, e.g.
		// "null".
		for (int i = 0; v instanceof Integer && i < values.length; i++)
			if (values[i] == ((Integer) v).intValue())
				return getNames()[i];
		return String.valueOf(v);
	}

	/**
	 * Only an exact, case-sensitive name is accepted; any other text throws.
	 */
	public void setAsText(String text) {
		String[] names = getNames();
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(text)) {
				setValue(Integer.valueOf(getValues()[i]));
				return;
			}
		}
		throw new IllegalArgumentException(text);
	}

	/**
	 * The int value itself serves as the Java source, e.g. "16".
	 */
	public String getJavaInitializationString() {
		return String.valueOf(getValue());
	}
}
