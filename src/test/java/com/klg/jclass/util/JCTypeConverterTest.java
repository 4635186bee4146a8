/*
 * Checks JCTypeConverter's string parsing and writing of booleans, ints, doubles, enum names,
 * delimited lists and dates. A bad, empty or null input returns the default passed in. It also
 * checks that a JCListenerList enumeration keeps the elements present when it was taken.
 */
package com.klg.jclass.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Enumeration;

import org.junit.Test;

/**
 * The conversions the chart's property load/save classes rest on: a bad or missing property
 * keeps the current value, and what is written reads back.
 */
public class JCTypeConverterTest {

    /**
     * These are parallel arrays: names[i] is the text for values[i], so "NorthEast" is 17.
     */
    static final String[] names = { "North", "South", "NorthEast" };
    static final int[] values = { 16, 32, 17 };

    @Test
    public void badOrMissingValuesKeepTheDefault() {
        // Surrounding spaces and case do not matter for "TRUE". "yes" is tried with a default of
        // true, so this line cannot show whether "yes" is parsed or just falls back to the
        // default.
        assertTrue(JCTypeConverter.toBoolean(" TRUE ", false));
        assertTrue(JCTypeConverter.toBoolean("yes", true));
        assertFalse(JCTypeConverter.toBoolean(null, false));
        assertEquals(12, JCTypeConverter.toInt(" 12 ", 3));
        // "12px" is not a whole number, so the default 3 comes back.
        assertEquals(3, JCTypeConverter.toInt("12px", 3));
        assertEquals(1500.0, JCTypeConverter.toDouble("1.5e3", 0), 0);
        assertEquals(7.0, JCTypeConverter.toDouble("", 7), 0);
    }

    @Test
    public void enumNamesReadAndWriteBack() {
        // Case and inner spaces are ignored when matching names, so "northeast" and "North East"
        // both give 17. An unknown name returns the default.
        assertEquals(17, JCTypeConverter.toEnum("northeast", "anchor", names, values, 16));
        assertEquals(17, JCTypeConverter.toEnum("North East", "anchor", names, values, 16));
        assertEquals(32, JCTypeConverter.toEnum("nowhere", "anchor", names, values, 32));
        assertEquals("South", JCTypeConverter.fromEnum(32, names, values));
        // a value without a name is written as its number and reads back
        String unnamed = JCTypeConverter.fromEnum(99, names, values);
        assertEquals(99, JCTypeConverter.toEnum(unnamed, "anchor", names, new int[] { 16, 32, 17, 99 }, 16));
    }

    @Test
    public void listsSplitAtTheDelimiterUnlessEscaped() {
        // The space before 5 is dropped, so parts are trimmed after the split.
        assertArrayEquals(new String[] { "1", "Low", "5", "High" },
                          JCTypeConverter.toStringList("1;Low; 5;High", ';'));
        // A backslash before the comma keeps it inside the part, and the one-argument form splits
        // at commas.
        assertArrayEquals(new String[] { "a,b", "c" }, JCTypeConverter.toStringList("a\\,b,c"));
    }

    @Test
    public void datesReadBackAsWritten() {
        // A fixed instant in milliseconds, so the round trip is compared exactly.
        Date d = new Date(1078146300000L);
        assertEquals(d, JCTypeConverter.toDate(JCTypeConverter.fromDate(d, null), null));
        Date dflt = new Date(0);
        assertEquals(dflt, JCTypeConverter.toDate("not a date", dflt));
        // A null date writes the given default text.
        assertEquals("none", JCTypeConverter.fromDate(null, "none"));
    }

    @Test
    public void listenerListEnumerationIsNotDisturbedByRemoval() {
        // The static add and remove take the list and return the new one, starting from null.
        JCListenerList list = null;
        list = JCListenerList.add(list, "a");
        list = JCListenerList.add(list, "b");
        list = JCListenerList.add(list, "b");
        // The enumeration is taken before "a" is removed and still yields a then b. It yields b
        // only once, so the second add of "b" left one copy.
        Enumeration e = JCListenerList.elements(list);
        list = JCListenerList.remove(list, "a");
        assertEquals("a", e.nextElement());
        assertEquals("b", e.nextElement());
        assertFalse(e.hasMoreElements());
        list = JCListenerList.remove(list, "b");
        // Once "b" is gone as well, the list yields nothing.
        assertFalse(JCListenerList.elements(list).hasMoreElements());
    }
}
