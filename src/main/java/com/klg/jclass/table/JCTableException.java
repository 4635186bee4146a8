package com.klg.jclass.table;

/**
 * Thrown by the table on a misuse it cannot go on from.
 */
public class JCTableException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public JCTableException(String message) {
        super(message);
    }
}
