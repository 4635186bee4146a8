package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The part of a chart area where the data is drawn, inside the axes. Its left, top, right and
 * bottom are margins from the chart area's edges; while they are default the chart area works
 * them out from the axes' annotation.
 */
public class PlotArea extends ChartInteriorRegion
{
    /**
     * Both margins start as default with value 0.
     */
    protected DerivedInt right = new DerivedInt(0, true);
    protected DerivedInt bottom = new DerivedInt(0, true);

    public PlotArea(JCChartArea parent)
    {
        super(parent);
    }

    /** The chart area the plot area belongs to. */
    public JCChartArea getParent()
    { return (JCChartArea)parentRegion; }

    public int getRight()
    { return right.value; }

    public void setRight(int v)
    {
        // Returns early only when the value is unchanged and already explicit. Setting the current
        // value to a default margin still makes it explicit.
        if (right.value == v && !right.isDefault)
            return;
        right.value = v;
        // An explicit value ends the default, so the chart area stops working this margin out.
        right.isDefault = false;
        // Scope 10 sets bits 2 and 8 together.
        setChanged(true, 10);
    }

    public boolean getRightIsDefault()
    { return right.isDefault; }

    public void setRightIsDefault(boolean v)
    {
        if (right.isDefault == v)
            return;
        right.isDefault = v;
        // Records the latest change either way; turning the default off sets it false.
        dimIsDefaultChangedToTrue = v;
        setChanged(true, 10);
    }

    public int getBottom()
    { return bottom.value; }

    public void setBottom(int v)
    {
        if (bottom.value == v && !bottom.isDefault)
            return;
        bottom.value = v;
        bottom.isDefault = false;
        setChanged(true, 10);
    }

    public boolean getBottomIsDefault()
    { return bottom.isDefault; }

    public void setBottomIsDefault(boolean v)
    {
        if (bottom.isDefault == v)
            return;
        bottom.isDefault = v;
        dimIsDefaultChangedToTrue = v;
        setChanged(true, 10);
    }

    /** Fill the plot rectangle with the plot area's background, when it has one of its own. */
    public void draw(Graphics g)
    {
        if (!visible || g == null || background == null)
            return;
        // Without a chart area, the drawing area is filled instead.
        Rectangle r = getParent() == null ? getDrawingArea() : getParent().getPlotRect();
        g.setColor(background);
        g.fillRect(r.x, r.y, r.width, r.height);
    }
}
