package com.klg.jclass.chart3d;

import java.io.Serializable;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Puts the decimal separator of a locale into numbers formatted with a point.
 */
public class JCNumberFormatter implements Serializable {

	protected Locale locale;

	public JCNumberFormatter() {
		this(Locale.getDefault());
	}

	public JCNumberFormatter(Locale locale) {
		this.locale = locale;
	}

	public String localize(String number) {
		if (number == null)
			return null;
		// Every dot is replaced, so the input should hold the decimal point as its only dot. For
		// example, "3.5" becomes "3,5" in a locale with a decimal comma.
		char separator = new DecimalFormatSymbols(locale).getDecimalSeparator();
		return (separator == '.') ? number : number.replace('.', separator);
	}
}
