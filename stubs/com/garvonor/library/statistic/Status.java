/*
 * Stand-in for the node server's statistics: a text status.
 */
package com.garvonor.library.statistic;

public class Status extends Instrument {

    private String mValue = "";

    public Status(String pGroup, String pName) {
        super(pGroup, pName);
    }

    public synchronized void Reset() {
        mValue = "";
    }

    public synchronized String getValueString() {
        return mValue;
    }

    public synchronized void setValueString(String pValue) {
        mValue = pValue;
    }

    public String toString() {
        return super.toString() + "=" + getValueString();
    }
}
