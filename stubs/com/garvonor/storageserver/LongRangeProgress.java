/*
 * Stand-in for the node server's storage server: the progress of a long range job: a value between a lower and an upper bound, with the start time.
 */
package com.garvonor.storageserver;

import com.emc.centera.logging.Logger;
import com.garvonor.library.statistic.Rate;

public class LongRangeProgress {

    private final Logger mLogger;
    private final Rate mRate;
    private long mFrom;
    private long mValue;
    private long mTo;
    private long mFromTime = System.currentTimeMillis();

    public LongRangeProgress(Logger pLogger, Rate pRate, long pFrom, long pValue, long pTo) {
        mLogger = pLogger;
        mRate = pRate;
        mFrom = pFrom;
        mValue = pValue;
        mTo = pTo;
    }

    public synchronized long getFrom() {
        return mFrom;
    }

    public synchronized long getTo() {
        return mTo;
    }

    public synchronized void setTo(long pTo) {
        mTo = pTo;
    }

    public synchronized long getValue() {
        return mValue;
    }

    public synchronized void setValue(long pValue) {
        mValue = pValue;
    }

    public synchronized void increment(long pDelta) {
        mValue += pDelta;
    }

    public synchronized void complete() {
        mValue = mTo;
    }

    public synchronized long getFromTime() {
        return mFromTime;
    }

    public synchronized void setFromTime(long pTime) {
        mFromTime = pTime;
    }

    /**
     * @return the part done, between 0 and 1
     */
    public synchronized double getFraction() {
        if (mTo <= mFrom) {
            return 1.0;
        }
        double vFraction = (double) (mValue - mFrom) / (double) (mTo - mFrom);
        return Math.max(0.0, Math.min(1.0, vFraction));
    }

    public String toString() {
        return getValue() + "@[" + getFrom() + ".." + getTo() + ")";
    }
}
