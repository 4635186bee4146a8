package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Names a data point: its view, series (and series index) and point index, with the pixel
 * distance to it when it is the result of a pick. A series index of -1 with no series names the
 * whole view; -10 names the "other" slice of a pie.
 */
public class JCDataIndex implements Serializable
{
    public ChartDataView dataView = null;
    public ChartDataViewSeries series = null;
    public int seriesIndex = -1;
    public int point = -1;
    /**
     * MAX_VALUE means no pick distance has been set.
     */
    public int distance = Integer.MAX_VALUE;

    public JCDataIndex() {}

    public JCDataIndex(ChartDataView view, ChartDataViewSeries series, int seriesIndex, int point)
    {
        this.dataView = view;
        this.series = series;
        this.seriesIndex = seriesIndex;
        this.point = point;
    }

    public JCDataIndex(int point, ChartDataViewSeries series, int seriesIndex)
    {
        // The view comes from the series' parent; a null series leaves the view null too.
        this(series == null ? null : series.getParent(), series, seriesIndex, point);
    }

    public JCDataIndex(int point, ChartDataViewSeries series)
    {
        this(point, series, indexOf(series));
    }

    private static int indexOf(ChartDataViewSeries s)
    {
        // Gives -1 when the series, its view or the view's series list is missing.
        if (s == null || s.getParent() == null || s.getParent().getSeries() == null)
            return -1;
        return s.getParent().getSeries().indexOf(s);
    }

    public ChartDataView getDataView()
    { return dataView; }

    public ChartDataViewSeries getSeries()
    { return series; }

    public int getSeriesIndex()
    { return seriesIndex; }

    public int getPoint()
    { return point; }

    public int getDistance()
    { return distance; }

    public void setDistance(int d)
    { distance = d; }

    public String toString()
    {
        // getName is called only when a view is set, so an index with no view still prints.
        return "JCDataIndex[view=" + (dataView == null ? null : dataView.getName())
            + ", series=" + seriesIndex + ", point=" + point + ", distance=" + distance + "]";
    }
}
