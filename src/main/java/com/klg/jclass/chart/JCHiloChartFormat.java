package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Settings of a hi-lo view: each pair of series (high, low) is drawn with the style of its
 * high series.
 */
public class JCHiloChartFormat implements Serializable
{
    protected ChartDataView parent = null;

    public JCHiloChartFormat() {}

    public JCHiloChartFormat(ChartDataView parent)
    { this.parent = parent; }

    public ChartDataView getParent()
    { return parent; }

    /** The style of the hi-lo line of data set i (series 2*i). */
    public JCChartStyle getHiloStyle(int i)
    {
        return seriesStyle(parent, i, 2);
    }

    static JCChartStyle seriesStyle(ChartDataView view, int i, int perData)
    {
        // Gives null for no view, a negative i, or a data set starting past the last series. With
        // 5 series and perData 2, i = 2 uses series 4 and i = 3 gives null.
        if (view == null || i < 0 || i * perData >= view.getNumSeries())
            return null;
        return view.getSeries(i * perData).getStyle();
    }
}
