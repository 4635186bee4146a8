package com.garvonor.util;

/**
 * Source of the current time, so that code measuring time can be given another clock.
 */
public interface Clock {

    /**
     * @return the current time in milliseconds since the epoch
     */
    public long currentTimeMillis();
}
