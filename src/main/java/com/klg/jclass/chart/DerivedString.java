package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * A String value that remembers whether it still holds the computed default.
 */
public class DerivedString implements Serializable
{
    public String value;
    /**
     * isDefault is only a flag; nothing in this class keeps it in step with value.
     */
    public boolean isDefault;

    public DerivedString(String value, boolean isDefault)
    {
        this.value = value;
        this.isDefault = isDefault;
    }

    public String toString()
    { return value + (isDefault ? " (default)" : ""); }
}
