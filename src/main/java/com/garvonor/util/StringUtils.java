package com.garvonor.util;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * @return the part of the text after the last separator, or the whole text when it has none;
     *         e.g. getLastPart("a.b.C", '.') is "C"
     */
    public static String getLastPart(String pText, char pSeparator) {
        // lastIndexOf gives -1 when there is no separator, so the +1 starts the substring at 0 and
        // the whole text is returned.
        return pText.substring(pText.lastIndexOf(pSeparator) + 1);
    }
}
