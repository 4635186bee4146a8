/*
 * Stand-in for the node server's statistics: a counter over a sample period.
 */
package com.garvonor.library.statistic;

public class RateCounter extends Rate {

    public RateCounter(String pGroup, String pName) {
        super(pGroup, pName, pName, null, null);
    }

    public void Adjust(int pDelta) {
        _Adjust(pDelta);
    }

    public void setSamplePeriod(int pMillis) {
        setSamplePeriod((long) pMillis);
    }
}
