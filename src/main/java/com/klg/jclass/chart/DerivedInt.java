package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * An int value that remembers whether it still holds the computed default.
 */
public class DerivedInt implements Serializable
{
    public int value;
    /**
     * setLastPoint clears it. While it is set, getLastPoint ignores value and derives the point.
     */
    public boolean isDefault;

    public DerivedInt(int value, boolean isDefault)
    {
        this.value = value;
        this.isDefault = isDefault;
    }

    public String toString()
    { return value + (isDefault ? " (default)" : ""); }
}
