package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Settings of a bar (or stacking bar) view: how wide a cluster of bars is (percent of the space
 * per point) and how much neighbouring bars of a cluster overlap (percent).
 */
public class JCBarChartFormat implements Serializable
{
    protected ChartDataView parent = null;
    /**
     * By default a cluster fills 80 percent of the space per point.
     */
    protected int clusterWidth = 80;
    protected int clusterOverlap = 0;
    protected boolean percent100 = false;

    public JCBarChartFormat() {}

    public JCBarChartFormat(ChartDataView parent)
    { this.parent = parent; }

    public int getClusterWidth()
    { return clusterWidth; }

    public void setClusterWidth(int v)
    {
        // Clamped to 0 through 100; for example, 150 becomes 100.
        clusterWidth = Math.max(0, Math.min(100, v));
        changed();
    }

    public int getClusterOverlap()
    { return clusterOverlap; }

    public void setClusterOverlap(int v)
    {
        // Clamped to -100 through 100, so negative overlaps are kept.
        clusterOverlap = Math.max(-100, Math.min(100, v));
        changed();
    }

    public boolean is100Percent()
    { return percent100; }

    public void set100Percent(boolean v)
    {
        percent100 = v;
        changed();
    }

    void changed()
    {
        // With no view, nothing is marked changed.
        if (parent != null)
            parent.setChanged(true, 2);
    }
}
