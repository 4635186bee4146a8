/*
 * Stand-in for the node server's statistics: a total counted over a sample period.
 */
package com.garvonor.library.statistic;

public class Rate extends Instrument {

    private long mTotal;
    private long mSamplePeriod = 60000L;

    /**
     * @param pCountName name of the total
     * @param pRateName name of the rate
     * @param pUnit unit of the counted things
     */
    public Rate(String pGroup, String pCountName, String pRateName, String pUnit, Object pOwner) {
        super(pGroup, pRateName);
    }

    public synchronized void setSamplePeriod(long pMillis) {
        mSamplePeriod = pMillis;
    }

    public synchronized void _Adjust(int pDelta) {
        mTotal += pDelta;
    }

    public synchronized void Reset() {
        mTotal = 0;
    }

    public synchronized long getTotal() {
        return mTotal;
    }
}
