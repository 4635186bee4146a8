package com.garvonor.util;

/**
 * An int value holder that can be changed, to be shared between objects.
 */
public class MutableInteger extends Number {

    private static final long serialVersionUID = 1L;

    /**
     * volatile makes a value set in one thread visible to reads in others. A read followed by
     * setValue is not atomic, so concurrent updates can be lost.
     */
    private volatile int mValue;

    public MutableInteger(int pValue) {
        mValue = pValue;
    }

    public int intValue() {
        return mValue;
    }

    public long longValue() {
        return mValue;
    }

    /**
     * Large values can round in a float: 16777217 becomes 16777216.0.
     */
    public float floatValue() {
        return mValue;
    }

    public double doubleValue() {
        return mValue;
    }

    public void setValue(int pValue) {
        mValue = pValue;
    }

    public String toString() {
        return String.valueOf(mValue);
    }
}
