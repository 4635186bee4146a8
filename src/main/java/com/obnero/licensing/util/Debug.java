package com.obnero.licensing.util;

/**
 * Trace output of the licensing classes, printed to standard error when the system property
 * <code>com.obnero.licensing.debug</code> is "true".
 */
public class Debug {

    public static void println(String className, String message) {
	// The property is read on every call, so tracing can be switched on while running; only
	// "true", in any case, enables it.
	if (Boolean.getBoolean("com.obnero.licensing.debug")) {
	    System.err.println(className + ": " + message);
	}
    }
}
