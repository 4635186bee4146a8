package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.JCAxis;

import java.io.Serializable;

/**
 * Where the MultiChart's axes are placed: the placement, the location on the placement axis
 * and (paxis) the index of that axis, -1 for none.
 */
public class AxisPlacementWrapper implements Serializable
{
    public int[] placement;
    public double[] location;
    public int[] paxis;

    public void setWrapperValues(JCAxis[] axes)
    {
        int n = axes.length;
        placement = new int[n];
        location = new double[n];
        paxis = new int[n];
        for (int i = 0; i < n; i++)
            {
            placement[i] = axes[i].getPlacement();
            location[i] = axes[i].getPlacementLocation();
            // paxis is not read from the axis and always starts at -1.
            paxis[i] = -1;
            }
    }

    /**
     * Only placement and location are applied; paxis is not used here.
     */
    public void setPropertyValues(JCAxis[] axes)
    {
        for (int i = 0; i < axes.length && i < placement.length; i++)
            {
            axes[i].setPlacement(placement[i]);
            axes[i].setPlacementLocation(location[i]);
            }
    }
}
