/*
 * Copies the annotation method, rotation and precision of an array of axes into parallel arrays
 * and writes them back, with index i always standing for axes[i].
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.JCAxis;

import java.io.Serializable;

/**
 * The annotation settings of the MultiChart's axes: method, rotation and precision.
 */
public class AxisAnnoWrapper implements Serializable
{
    public int[] method;
    public int[] rotation;
    public int[] precision;
    public boolean[] precisionIsDefault;

    /**
     * Each call resizes every array to the axis count, replacing earlier contents.
     */
    public void setWrapperValues(JCAxis[] axes)
    {
        int n = axes.length;
        method = new int[n];
        rotation = new int[n];
        precision = new int[n];
        precisionIsDefault = new boolean[n];
        for (int i = 0; i < n; i++)
            {
            method[i] = axes[i].getAnnotationMethod();
            rotation[i] = axes[i].getAnnotationRotation();
            precision[i] = axes[i].getPrecision();
            precisionIsDefault[i] = axes[i].getPrecisionIsDefault();
            }
    }

    public void setPropertyValues(JCAxis[] axes)
    {
        // Only the first min(axes, method) entries are applied, so extra axes keep their settings;
        // the arrays must already be filled.
        for (int i = 0; i < axes.length && i < method.length; i++)
            {
            axes[i].setAnnotationMethod(method[i]);
            axes[i].setAnnotationRotation(rotation[i]);
            // A default precision is restored as default rather than fixed at the value read.
            if (precisionIsDefault[i])
                axes[i].setPrecisionIsDefault(true);
            else
                axes[i].setPrecision(precision[i]);
            }
    }
}
