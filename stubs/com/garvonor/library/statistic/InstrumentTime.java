/*
 * Stand-in for the node server's statistics: timing of an operation: count, total and last time.
 */
package com.garvonor.library.statistic;

public class InstrumentTime extends Instrument {

    private long mCount;
    private long mTotalTime;
    private long mLastTime;

    public InstrumentTime(String pGroup, String pName) {
        super(pGroup, pName);
    }

    /**
     * Records one operation that started at pStartTime (milliseconds) and ends now.
     */
    public synchronized void Adjust(long pStartTime) {
        mLastTime = System.currentTimeMillis() - pStartTime;
        mTotalTime += mLastTime;
        mCount++;
    }
}
