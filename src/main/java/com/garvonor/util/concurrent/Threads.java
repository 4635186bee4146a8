package com.garvonor.util.concurrent;

/**
 * Thread helpers.
 */
public class Threads {

    /**
     * Sleeps the current thread; an interrupt ends the sleep early and is kept set on the thread.
     */
    public static void SleepMillis(long pMillis) {
        try {
            Thread.sleep(pMillis);
        }
        catch (InterruptedException e) {
            // Catching InterruptedException cleared the flag, so it is set again here to let
            // callers still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
