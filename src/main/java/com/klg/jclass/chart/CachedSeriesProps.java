package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * The visibility of a series as it was when the legend was laid out.
 */
class CachedSeriesProps implements Serializable
{
    ChartDataViewSeries series;
    /**
     * These are copies taken at legend layout; the series itself may change afterwards.
     */
    boolean visible;
    boolean visibleInLegend;
}
