package com.klg.jclass.chart;

import java.awt.Color;
import java.io.Serializable;
import java.util.List;

/**
 * The settings of a data view as they were when the legend was laid out, used to draw its
 * symbols.
 */
class CachedViewProps implements Serializable
{
    ChartDataView view;
    boolean visible;
    boolean visibleInLegend;
    /**
     * These are copies of the view's settings at layout time; seriesProps holds each series'
     * cached visibility.
     */
    int chartType;
    int seriesPerData;
    boolean inverted;
    Color outlineColor;
    List seriesList;
    CachedSeriesProps[] seriesProps;
}
