/*
 * Stand-in for the node server's logging helpers.
 */
package com.garvonor.logging;

import com.emc.centera.exception.GeneralException;

public class LogUtils {

    /**
     * Fails with an unchecked exception when the condition does not hold.
     */
    public static void Assert(boolean pCondition, String pText) {
        if (!pCondition) {
            throw new IllegalStateException("Assertion failed: " + pText);
        }
    }

    public static Object[] Args(Object pArg1, Object pArg2) {
        return GeneralException.Args(pArg1, pArg2);
    }
}
