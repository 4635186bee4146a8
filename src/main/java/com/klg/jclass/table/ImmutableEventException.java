package com.klg.jclass.table;

/**
 * Thrown when a listener tries to change an event that can no longer be changed.
 */
public class ImmutableEventException extends RuntimeException {
    /**
     * Unchecked, so listeners need not declare it.
     */
    public ImmutableEventException(String message) {
        super(message);
    }
}
