package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * One series of a data view: its x and y values (taken from the view's data source), the range
 * of points shown, its label, style and visibility.
 */
public class ChartDataViewSeries extends TrackChange implements Serializable
{
    protected ChartDataView parent = null;
    protected double[] x = null;
    protected double[] y = null;
    protected String label = null;
    protected JCChartStyle style = null;
    protected boolean visible = true;
    protected boolean included = true;
    protected boolean visibleInLegend = true;
    protected int firstPoint = 0;
    /**
     * Starts as default, so getLastPoint derives the last point from the data lengths until
     * setLastPoint is called.
     */
    protected DerivedInt lastPoint = new DerivedInt(0, true);
    protected int drawingOrder = 0;

    public ChartDataViewSeries()
    {
        setStyle(new JCChartStyle());
    }

    public ChartDataViewSeries(ChartDataView parent, int index)
    {
        this.parent = parent;
        drawingOrder = index;
        setStyle(new JCChartStyle(index));
    }

    public ChartDataView getParent()
    { return parent; }

    void setParent(ChartDataView v)
    { parent = v; }

    /** Set the values; a view calls this when its data source is (re)read. */
    void setData(double[] xv, double[] yv)
    {
        x = xv;
        y = yv;
        // Marks only this series; the view learns of it through seriesChanged in setChanged below,
        // not through a scoped change as changed() gives.
        setChanged(true, 2);
    }

    public double[] getX()
    { return x == null ? new double[0] : x; }

    public double[] getY()
    { return y == null ? new double[0] : y; }

    double hole()
    { return parent == null ? Double.MAX_VALUE : parent.getHoleValue(); }

    /** The x value of point i, or the hole value when there is none. */
    public double getX(int i)
    {
        // An index past either end gives the hole value instead of an exception. Loops that run
        // past the shorter array therefore see a hole.
        if (x == null || i < 0 || i >= x.length)
            return hole();
        return x[i];
    }

    /** The y value of point i, or the hole value when there is none. */
    public double getY(int i)
    {
        if (y == null || i < 0 || i >= y.length)
            return hole();
        return y[i];
    }

    /** Change the y value of point i (an edit by dragging); the data source's values change too. */
    public void setY(int i, double v)
    {
        // With no data or an index out of range, the edit is ignored and nothing is marked
        // changed.
        if (y == null || i < 0 || i >= y.length)
            return;
        y[i] = v;
        changed(2);
    }

    public int maxXIndex()
    { return x == null ? 0 : x.length; }

    public int maxYIndex()
    { return y == null ? 0 : y.length; }

    public String getLabel()
    { return label; }

    public void setLabel(String v)
    {
        label = v;
        changed(2);
    }

    public JCChartStyle getStyle()
    { return style; }

    public void setStyle(JCChartStyle s)
    {
        style = s;
        if (s != null)
            s.addParent(this);
        changed(1);
    }

    public boolean isVisible()
    { return visible; }

    public void setVisible(boolean v)
    {
        if (v == visible)
            return;
        visible = v;
        changed(2);
    }

    /** Whether the series counts when the axes' bounds are computed. */
    public boolean isIncluded()
    { return included; }

    public void setIncluded(boolean v)
    {
        if (v == included)
            return;
        included = v;
        changed(2);
    }

    public boolean isVisibleInLegend()
    { return visibleInLegend; }

    public void setVisibleInLegend(boolean v)
    {
        if (v == visibleInLegend)
            return;
        visibleInLegend = v;
        changed(2);
    }

    public int getFirstPoint()
    { return firstPoint; }

    public void setFirstPoint(int v)
    {
        // Negative values become 0. There is no upper bound, so a first point past the last one
        // leaves the drawing loops empty.
        firstPoint = Math.max(0, v);
        changed(2);
    }

    /** The last point shown: by default the last point that has both an x and a y value. */
    public int getLastPoint()
    {
        if (lastPoint.isDefault)
            return Math.min(maxXIndex(), maxYIndex()) - 1;
        return lastPoint.value;
    }

    public void setLastPoint(int v)
    {
        // Once set, the value stays fixed when the data length changes.
        lastPoint.value = v;
        lastPoint.isDefault = false;
        changed(2);
    }

    public boolean getLastPointIsDefault()
    { return lastPoint.isDefault; }

    /** Position of the series in its view; series are drawn in this order. */
    public int getDrawingOrder()
    { return drawingOrder; }

    void setDrawingOrder(int v)
    { drawingOrder = v; }

    void changed(int scope)
    {
        // The series and its view are both marked with the same scope.
        setChanged(true, scope);
        if (parent != null)
            parent.setChanged(true, scope);
    }

    public void setChanged(boolean c, int s)
    {
        super.setChanged(c, s);
        // Only a change notifies the view; clearing the flag does not.
        if (c && parent != null)
            parent.seriesChanged();
    }

    public String toString()
    { return label == null ? super.toString() : label; }
}
