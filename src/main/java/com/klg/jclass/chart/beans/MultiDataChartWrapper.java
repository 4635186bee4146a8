package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.ChartDataView;

import java.io.Serializable;

/**
 * The chart type of each of the MultiChart's data views and (xaxis, yaxis) the indices of their
 * axes, -1 for none.
 */
public class MultiDataChartWrapper implements Serializable
{
    public int[] chartType;
    public int[] xaxis;
    public int[] yaxis;

    public void setWrapperValues(ChartDataView[] views)
    {
        int n = views.length;
        chartType = new int[n];
        xaxis = new int[n];
        yaxis = new int[n];
        // Only the chart type is read; xaxis and yaxis are sized here but not filled.
        for (int i = 0; i < n; i++)
            chartType[i] = views[i].getChartType();
    }

    public void setPropertyValues(ChartDataView[] views)
    {
        // Only chart types are applied, bounded by both lengths.
        for (int i = 0; i < views.length && i < chartType.length; i++)
            views[i].setChartType(chartType[i]);
    }
}
