package com.obnero.licensing;

import java.util.Arrays;

/**
 * Sorts strings in place, in their natural order, so that a license's properties are always
 * signed and checked in the same order.
 */
public class StringSort {

    public static void sort(String[] strings) {
	// Orders by String.compareTo (UTF-16 code units), independent of locale; a null element
	// throws.
	Arrays.sort(strings);
    }
}
