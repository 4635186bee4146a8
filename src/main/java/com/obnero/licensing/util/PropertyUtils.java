package com.obnero.licensing.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Properties;

/**
 * Reading typed values from license properties.
 */
public class PropertyUtils {

    /**
     * Reads the named property as a short date (US style, e.g. 12/31/2027 or 12/31/27).
     * @return the date in milliseconds, or -1 when the property is missing or not a date
     */
    public static long readShortDate(Properties properties, String name) {
	String value = properties.getProperty(name);
	if (value == null) {
	    return -1;
	}
	try {
	    DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US);
	    // Non-lenient parsing refuses 13/40/27 instead of rolling it into a later month.
	    format.setLenient(false);
	    // The result is midnight in the default time zone. A two-digit year is placed within 80
	    // years before and 20 years after now.
	    return format.parse(value.trim()).getTime();
	} catch (ParseException e) {
	    Debug.println("PropertyUtils", "readShortDate(): " + name + "=" + value + " is not a date");
	    return -1;
	}
    }
}
