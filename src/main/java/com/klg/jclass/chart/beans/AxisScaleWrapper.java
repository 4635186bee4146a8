/*
 * Takes a snapshot of four scale settings per axis: min, max, numbering spacing and tick spacing.
 * Each is a value paired with a flag saying whether the chart chooses it, held in parallel arrays
 * indexed like the axes array. setWrapperValues must run before setPropertyValues. Write-back
 * stops at the shorter of the axes and min arrays, so a wrapper read from three axes and applied
 * to five leaves the last two unchanged.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.JCAxis;

import java.io.Serializable;

/**
 * The scale of the MultiChart's axes: minimum, maximum, number and tick spacing, each with
 * whether it is left to the chart.
 */
public class AxisScaleWrapper implements Serializable
{
    public double[] min;
    public boolean[] minIsDefault;
    public double[] max;
    public boolean[] maxIsDefault;
    public double[] numSpacing;
    public boolean[] numSpacingIsDefault;
    public double[] tickSpacing;
    public boolean[] tickSpacingIsDefault;

    public void setWrapperValues(JCAxis[] axes)
    {
        int n = axes.length;
        min = new double[n]; minIsDefault = new boolean[n];
        max = new double[n]; maxIsDefault = new boolean[n];
        numSpacing = new double[n]; numSpacingIsDefault = new boolean[n];
        tickSpacing = new double[n]; tickSpacingIsDefault = new boolean[n];
        for (int i = 0; i < n; i++)
            {
            min[i] = axes[i].getMin(); minIsDefault[i] = axes[i].getMinIsDefault();
            max[i] = axes[i].getMax(); maxIsDefault[i] = axes[i].getMaxIsDefault();
            numSpacing[i] = axes[i].getNumSpacing(); numSpacingIsDefault[i] = axes[i].getNumSpacingIsDefault();
            tickSpacing[i] = axes[i].getTickSpacing(); tickSpacingIsDefault[i] = axes[i].getTickSpacingIsDefault();
            }
    }

    public void setPropertyValues(JCAxis[] axes)
    {
        for (int i = 0; i < axes.length && i < min.length; i++)
            {
            // For each setting a set default flag wins and the stored value is then not applied;
            // only when the flag is clear is the explicit value set.
            if (minIsDefault[i]) axes[i].setMinIsDefault(true); else axes[i].setMin(min[i]);
            if (maxIsDefault[i]) axes[i].setMaxIsDefault(true); else axes[i].setMax(max[i]);
            if (numSpacingIsDefault[i]) axes[i].setNumSpacingIsDefault(true); else axes[i].setNumSpacing(numSpacing[i]);
            if (tickSpacingIsDefault[i]) axes[i].setTickSpacingIsDefault(true); else axes[i].setTickSpacing(tickSpacing[i]);
            }
    }
}
