package com.klg.jclass.chart;

/**
 * Chart data with a name and labels for its series and points.
 */
public interface LabelledChartDataModel
{
    String getDataSourceName();

    /**
     * Labels for the series and for the points, as arrays.
     */
    String[] getSeriesLabels();

    String[] getPointLabels();
}
