package com.klg.jclass.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts property strings (as found in HTML parameters and property files) to values and back.
 * Every <code>toXxx</code> method returns its default argument when the string is null or cannot
 * be read, so a missing or bad property leaves the current value in place.
 */
public class JCTypeConverter {

    /** Date format written by fromDate and read first by toDate, e.g. "2004-03-01 13:05:00". */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Formats toDate also reads: Date.toString() text, and a date without time. */
    protected static final String[] OTHER_DATE_FORMATS = {
        "EEE MMM dd HH:mm:ss zzz yyyy",
        "yyyy-MM-dd",
    };

    /**
     * Removes leading and trailing white space. Null stays null.
     */
    public static String trim(String s) {
        if (s == null)
            return null;
        return s.trim();
    }

    /**
     * "true" and "false" (any case, surrounding blanks ignored) give true and false; anything
     * else gives the default.
     */
    public static boolean toBoolean(String s, boolean def) {
        s = trim(s);
        if (s == null)
            return def;
        if (s.equalsIgnoreCase("true"))
            return true;
        if (s.equalsIgnoreCase("false"))
            return false;
        return def;
    }

    /**
     * A decimal integer, e.g. " 12 " gives 12; anything else gives the default.
     */
    public static int toInt(String s, int def) {
        s = trim(s);
        if (s == null)
            return def;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * A decimal number, e.g. "1.5e3" gives 1500.0; anything else gives the default.
     */
    public static double toDouble(String s, double def) {
        s = trim(s);
        if (s == null)
            return def;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Maps a name to its enumerated value: <code>strings[i]</code> (any case, blanks ignored)
     * gives <code>values[i]</code>. The number of one of the values is also accepted, so what
     * fromEnum writes for an unnamed value reads back. Any other string is reported on
     * System.err, naming the property, and gives the default; null gives the default silently.
     */
    public static int toEnum(String s, String name, String[] strings, int[] values, int def) {
        // The ints are widened so one routine serves both kinds. Narrowing back is exact, since
        // the result is always def or one of values.
        return (int) toEnum(s, name, strings, asLongs(values), def);
    }

    /**
     * Returns the name of an enumerated value: <code>strings[i]</code> where
     * <code>values[i]</code> equals <code>value</code>. A value with no name is written as its
     * number.
     */
    public static String fromEnum(int value, String[] strings, int[] values) {
        return fromEnum((long) value, strings, asLongs(values));
    }

    private static long[] asLongs(int[] values) {
        long[] longs = new long[values.length];
        for (int i = 0; i < values.length; i++)
            longs[i] = values[i];
        return longs;
    }

    /**
     * toEnum for enumerations whose values are longs (as the axis time units, in milliseconds).
     */
    public static long toEnum(String s, String name, String[] strings, long[] values, long def) {
        s = trim(s);
        if (s == null)
            return def;
        String key = removeBlanks(s);
        // The loop stops at the shorter array. Names match without whitespace and underscores, in
        // any case, so "Top Left" matches "TOP_LEFT".
        for (int i = 0; i < strings.length && i < values.length; i++) {
            if (strings[i] != null && removeBlanks(strings[i]).equalsIgnoreCase(key))
                return values[i];
        }
        try {
            // A number is accepted only if it is one of the values. It is parsed from the trimmed
            // text, not the blank-free key, so "1 2" is rejected.
            long v = Long.parseLong(s);
            for (int i = 0; i < values.length; i++) {
                if (values[i] == v)
                    return v;
            }
        } catch (NumberFormatException e) {
        }
        // An empty or blank string reaches here too and is reported.
        System.err.println("Invalid value for " + name + ": " + s);
        return def;
    }

    /**
     * fromEnum for enumerations whose values are longs.
     */
    public static String fromEnum(long value, String[] strings, long[] values) {
        // When values repeat, the first name wins.
        for (int i = 0; i < values.length && i < strings.length; i++) {
            if (values[i] == value)
                return strings[i];
        }
        return String.valueOf(value);
    }

    /**
     * Splits a comma-separated list. A comma preceded by '\' belongs to the item. Items are
     * trimmed. Null gives null.
     */
    public static String[] toStringList(String s) {
        return toStringList(s, ',');
    }

    /**
     * Splits a list at <code>delim</code>, e.g. "1;Low;5" with ';' gives "1", "Low", "5". A
     * delimiter preceded by '\' belongs to the item. Items are trimmed. Null gives null.
     */
    public static String[] toStringList(String s, char delim) {
        if (s == null)
            return null;
        JCStringTokenizer tokens = new JCStringTokenizer(s);
        String[] list = tokens.tokenize(delim);
        // An empty string gives no items, not one empty item. Trimming comes after escapes are
        // removed, so an escaped leading blank is trimmed too.
        for (int i = 0; i < list.length; i++)
            list[i] = list[i].trim();
        return list;
    }

    /**
     * Reads a date written as DATE_FORMAT (e.g. "2004-03-01 13:05:00"), as Date.toString() text
     * or as "yyyy-MM-dd". Anything else gives the default.
     */
    public static Date toDate(String s, Date def) {
        s = trim(s);
        // An empty string gives the default without trying any format.
        if (s == null || s.length() == 0)
            return def;
        try {
            // DATE_FORMAT is tried first because "yyyy-MM-dd", being a prefix of it, would parse
            // the full text and drop the time. It uses the default locale and time zone.
            return new SimpleDateFormat(DATE_FORMAT).parse(s);
        } catch (ParseException e) {
        }
        for (int i = 0; i < OTHER_DATE_FORMATS.length; i++) {
            try {
                // Locale.US because Date.toString() writes English day and month names. A new
                // formatter is made each call because SimpleDateFormat is not safe to share
                // between threads.
                return new SimpleDateFormat(OTHER_DATE_FORMATS[i], Locale.US).parse(s);
            } catch (ParseException e) {
            }
        }
        return def;
    }

    /**
     * Writes a date as DATE_FORMAT; a null date gives the default string.
     */
    public static String fromDate(Date date, String def) {
        if (date == null)
            return def;
        // Written in the default time zone, the same one toDate reads DATE_FORMAT in, so the text
        // reads back as the same date.
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    private static String removeBlanks(String s) {
        StringBuffer b = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Underscores are dropped with the whitespace, so "time_unit" and "time unit" compare
            // equal.
            if (!Character.isWhitespace(c) && c != '_')
                b.append(c);
        }
        return b.toString();
    }
}
