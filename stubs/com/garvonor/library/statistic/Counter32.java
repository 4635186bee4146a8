/*
 * Stand-in for the node server's statistics: a 32 bit counter whose value can be set.
 */
package com.garvonor.library.statistic;

public class Counter32 extends Counter {

    public Counter32(String pGroup, String pName) {
        super(pGroup, pName);
    }

    public void setValue(double pValue) {
        _setValue((int) pValue);
    }
}
