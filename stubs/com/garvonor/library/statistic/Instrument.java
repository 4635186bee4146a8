/*
 * Stand-in for the node server's statistics: the base of a named statistic in a group, value kept in memory.
 */
package com.garvonor.library.statistic;

public class Instrument {

    /** separator between a group name and the name of an instrument */
    public static final String INSTRUMENTID = ".Instrument";

    private final String mGroup;
    private final String mName;

    public Instrument(String pGroup, String pName) {
        mGroup = pGroup;
        mName = pName;
    }

    public String toString() {
        return mGroup + "." + mName;
    }
}
