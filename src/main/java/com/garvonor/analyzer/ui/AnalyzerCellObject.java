/*
 * Wraps any object for text display: toString passes the wrapped value to Display, which returns
 * String.valueOf for non-null values and an empty string for null.
 */
package com.garvonor.analyzer.ui;

public class AnalyzerCellObject implements AnalyzerCellDisplayer
{

    private Object mObject = null;

    public AnalyzerCellObject(Object pObject)
    {
        this.mObject = pObject;
    }

    public Object getObject()
    {
        return this.mObject;
    }

    public String Display(Object pValue)
    {
        if( pValue != null )
        {
            return String.valueOf(pValue);
        }

        return "";
    }

    public String toString()
    {
        return Display(mObject);
    }

}
