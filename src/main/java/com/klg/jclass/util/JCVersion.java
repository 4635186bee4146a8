package com.klg.jclass.util;

/**
 * The version of the component classes, shown as a bean's "about" property.
 */
public class JCVersion {

    /** Version used when the classes do not come from a jar that states one. */
    public static final String DEFAULT_VERSION = "development";

    /**
     * Returns "com.klg.jclass " followed by the implementation version of the jar the classes
     * come from, or DEFAULT_VERSION.
     */
    public static String getVersionString() {
        Package p = JCVersion.class.getPackage();
        // getPackage can return null, and the implementation version comes from the jar manifest;
        // classes loaded from directories give null, hence DEFAULT_VERSION.
        String v = (p == null) ? null : p.getImplementationVersion();
        return "com.klg.jclass " + ((v == null) ? DEFAULT_VERSION : v);
    }
}
