/*
 * Stand-in for the node server's statistics: a value that goes up and down.
 */
package com.garvonor.library.statistic;

public class Gauge extends Instrument {

    private int mValue;

    public Gauge(String pGroup, String pName) {
        super(pGroup, pName);
    }

    public synchronized void setValue(int pValue) {
        mValue = pValue;
    }
}
