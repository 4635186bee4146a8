package com.garvonor.util;

/**
 * A named object to synchronize on; the name shows in thread dumps and logs.
 */
public class Lock {

    private final String mName;

    public Lock(String pName) {
        mName = pName;
    }

    public String toString() {
        // A lock named "cache" prints as "Lock:cache". Code synchronizes on the object itself; the
        // name only labels it.
        return "Lock:" + mName;
    }
}
