package com.klg.jclass.table;

/**
 * The version of the table component.
 */
public class JCVersion {
    public static final int MAJOR = 6;
    public static final int MINOR = 0;

    /**
     * For example "JCTable 6.0".
     */
    public static String getVersionString() {
        return "JCTable " + MAJOR + "." + MINOR;
    }
}
