package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * A double value that remembers whether it still holds the computed default.
 */
public class DerivedDouble implements Serializable
{
    public double value;
    /**
     * isDefault is only a flag; nothing in this class keeps it in step with value.
     */
    public boolean isDefault;

    public DerivedDouble(double value, boolean isDefault)
    {
        this.value = value;
        this.isDefault = isDefault;
    }

    public String toString()
    { return value + (isDefault ? " (default)" : ""); }
}
