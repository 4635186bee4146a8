package com.klg.jclass.chart;

/**
 * Data for a chart: a number of series, each with x and y values.
 */
public interface ChartDataModel
{
    int getNumSeries();

    /**
     * The view calls this with index 0 to getNumSeries() - 1 and accepts null arrays.
     */
    double[] getXSeries(int index);

    double[] getYSeries(int index);
}
