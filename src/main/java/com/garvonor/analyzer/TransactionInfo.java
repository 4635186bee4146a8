/*
 * Holds a named time range that merging can only widen; a single-time instance starts as a
 * zero-length range at that time.
 */
package com.garvonor.analyzer;

public final class TransactionInfo {

    private String mName;
    private long mStart;
    private long mStop;

    public TransactionInfo(String pName, long pTime) {

        this(pName, pTime, pTime);
    }

    public TransactionInfo(String pName, long pStart, long pStop) {

        mName = pName;
        mStart = pStart;
        mStop = pStop;
    }

    /**
     * Widens this range to cover both ranges, keeping this name. For example, 10-20 merged with
     * 5-15 becomes 5-20.
     */
    public void Merge(TransactionInfo pOther) {

        long vOtherStart = pOther.getStartTime();
        long vOtherStop = pOther.getStopTime();

        if (vOtherStart <= mStart) {
            mStart = vOtherStart;
        }

        if (vOtherStop >= mStop) {
            mStop = vOtherStop;
        }
    }

    public long getStartTime() {

        return mStart;
    }

    public long getStopTime() {

        return mStop;
    }

    public String getName() {

        return mName;
    }

    public String toString() {

        return "TransactionInfo[" + hashCode() + "]: " + getName() + " range: " + getStartTime() + "-" + getStopTime();
    }
}
