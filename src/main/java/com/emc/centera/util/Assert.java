package com.emc.centera.util;

/**
 * Checks of a program's assumptions; a failed check throws IllegalArgumentException (for a
 * missing argument) or IllegalStateException, with the text given.
 */
public final class Assert {

    private Assert() {
    }

    public static void Assert(boolean pCondition, String pText) {
        if (!pCondition) {
            // Unchecked, so callers need not declare it.
            throw new IllegalStateException("Assertion failed: " + pText);
        }
    }

    public static void checkForNull(Object pObject, String pName) {
        if (pObject == null) {
            // The message reads e.g. "name must not be null".
            throw new IllegalArgumentException(pName + " must not be null");
        }
    }
}
