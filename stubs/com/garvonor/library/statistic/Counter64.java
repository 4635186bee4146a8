/*
 * Stand-in for the node server's statistics: a 64 bit counter.
 */
package com.garvonor.library.statistic;

public class Counter64 extends Instrument {

    private long mValue;

    public Counter64(String pGroup, String pName) {
        super(pGroup, pName);
    }

    public synchronized void Adjust(long pDelta) {
        mValue += pDelta;
    }

    public synchronized void Reset() {
        mValue = 0;
    }

    public synchronized long getValue() {
        return mValue;
    }

    public String toString() {
        return super.toString() + "=" + getValue();
    }
}
