package com.emc.centera.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Conversions between delimited strings and arrays.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** Splits at any of the delimiter characters; empty pieces are dropped. */
    public static String[] StringToArray(String pString, String pDelimiters) {
        List vParts = new ArrayList();
        // Each character of pDelimiters is a delimiter on its own, e.g. ", " splits at commas and
        // at spaces.
        StringTokenizer vTokens = new StringTokenizer(pString, pDelimiters);
        while (vTokens.hasMoreTokens()) {
            vParts.add(vTokens.nextToken());
        }
        // An empty or all-delimiter string gives an empty array.
        return (String[]) vParts.toArray(new String[vParts.size()]);
    }

    /** Joins the elements' string forms, separated by the delimiter. */
    public static String ArrayToString(Object[] pArray, String pDelimiter) {
        StringBuffer vResult = new StringBuffer();
        for (int i = 0; i < pArray.length; i++) {
            if (i > 0) {
                vResult.append(pDelimiter);
            }
            // A null element appears as "null".
            vResult.append(pArray[i]);
        }
        return vResult.toString();
    }
}
