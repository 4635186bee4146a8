/*
 * Pairs a watch name with a flag that the list model sets when a message mentions the name and
 * that the renderer colours by.
 */
package com.garvonor.analyzer;

public class WatchItem
{
    private String mName = null;
    private boolean mValue = false;

    public WatchItem(String pName, boolean pValue)
    {
        mName = pName;
        mValue = pValue;
    }

    public void setName(String pName)
    {
        mName = pName;
    }

    public String getName()
    {
        return mName;
    }

    public void setValue(boolean pVal)
    {
        mValue = pVal;
    }

    public boolean getValue()
    {
        return mValue;
    }
}
