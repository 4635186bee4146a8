/*
 * Stand-in for the node server's storage server: the base of its range tasks; here only its time formatting.
 */
package com.garvonor.storageserver;

public abstract class AbstractBlcRangeTask {

    /**
     * @return the seconds as hours, minutes and seconds, e.g. "1:02:03"
     */
    public static String toElapsedTimeString(long pSeconds) {
        long vHours = pSeconds / 3600;
        long vMinutes = (pSeconds / 60) % 60;
        long vSeconds = pSeconds % 60;
        return vHours + ":" + (vMinutes < 10 ? "0" : "") + vMinutes + ":" + (vSeconds < 10 ? "0" : "") + vSeconds;
    }
}
