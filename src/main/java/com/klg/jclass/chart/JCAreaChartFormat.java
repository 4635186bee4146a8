package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Settings of an area (or stacking area) view.
 */
public class JCAreaChartFormat implements Serializable
{
    protected ChartDataView parent = null;
    protected boolean percent100 = false;

    public JCAreaChartFormat() {}

    public JCAreaChartFormat(ChartDataView parent)
    { this.parent = parent; }

    /** Whether stacked values are shown as percentages of their sum. */
    public boolean is100Percent()
    { return percent100; }

    public void set100Percent(boolean v)
    {
        percent100 = v;
        // Setting the same value again still marks the view changed. With no view, nothing is
        // told.
        if (parent != null)
            parent.setChanged(true, 2);
    }
}
