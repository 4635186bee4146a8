package com.klg.jclass.table;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * The default comparison for sorting: numbers by value, dates by time, booleans false first,
 * other values by their text; null sorts before everything.
 */
public class TableDataComparator implements Comparator, Serializable {
    public int compare(Object a, Object b) {
        // The same reference, two nulls included, compares equal.
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Number && b instanceof Number) {
            // Mixed number types compare as doubles, so Integer 2 and Double 2.0 are equal.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            boolean x = ((Boolean) a).booleanValue();
            boolean y = ((Boolean) b).booleanValue();
            return x == y ? 0 : (x ? 1 : -1);
        }
        // Comparable is used only for two values of one class; other mixes compare by text, where
        // "10" sorts before "9".
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }
}
