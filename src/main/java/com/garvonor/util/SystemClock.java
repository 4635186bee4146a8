package com.garvonor.util;

/**
 * The clock of the system: {@link System#currentTimeMillis()}.
 */
public class SystemClock implements Clock {

    /** a shared instance; the clock holds no state */
    public static final SystemClock INSTANCE = new SystemClock();

    /**
     * This is wall-clock time in milliseconds since the epoch, so it can jump when the system time
     * is changed.
     */
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
