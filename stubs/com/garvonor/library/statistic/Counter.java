/*
 * Stand-in for the node server's statistics: a counter of int steps.
 */
package com.garvonor.library.statistic;

public class Counter extends Instrument {

    private int mValue;

    public Counter(String pGroup, String pName) {
        super(pGroup, pName);
    }

    public synchronized void Adjust(int pDelta) {
        mValue += pDelta;
    }

    public synchronized void _Adjust(int pDelta) {
        mValue += pDelta;
    }

    public synchronized void _Reset() {
        mValue = 0;
    }

    public synchronized int _getValue() {
        return mValue;
    }

    public synchronized void _setValue(int pValue) {
        mValue = pValue;
    }

    public String toString() {
        return super.toString() + "=" + _getValue();
    }
}
