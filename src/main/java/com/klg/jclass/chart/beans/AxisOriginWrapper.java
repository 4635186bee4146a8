/*
 * Copies each axis' origin, its default flag and its origin placement into parallel arrays indexed
 * like the axes array, and setPropertyValues writes them back to the axes. setWrapperValues must
 * run first, because setPropertyValues reads the arrays' lengths and throws while they are still
 * null.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.JCAxis;

import java.io.Serializable;

/**
 * The origin of the MultiChart's axes: its value (or default) and placement.
 */
public class AxisOriginWrapper implements Serializable
{
    public double[] origin;
    public boolean[] originIsDefault;
    public int[] originPlacement;

    public void setWrapperValues(JCAxis[] axes)
    {
        int n = axes.length;
        origin = new double[n];
        originIsDefault = new boolean[n];
        originPlacement = new int[n];
        for (int i = 0; i < n; i++)
            {
            origin[i] = axes[i].getOrigin();
            originIsDefault[i] = axes[i].getOriginIsDefault();
            originPlacement[i] = axes[i].getOriginPlacement();
            }
    }

    public void setPropertyValues(JCAxis[] axes)
    {
        for (int i = 0; i < axes.length && i < origin.length; i++)
            {
            // When the default flag is set, only setOriginIsDefault(true) is called and the stored
            // origin value is not applied.
            if (originIsDefault[i])
                axes[i].setOriginIsDefault(true);
            else
                axes[i].setOrigin(origin[i]);
            axes[i].setOriginPlacement(originPlacement[i]);
            }
    }
}
