package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Settings of a hi-lo-open-close view: whether the open and close ticks are shown, whether they
 * span the full width, and their size in pixels.
 */
public class JCHLOCChartFormat implements Serializable
{
    protected ChartDataView parent = null;
    protected boolean showingOpen = true;
    protected boolean showingClose = true;
    protected boolean openCloseFullWidth = false;
    /**
     * Used only when data set i has no series style to hold the size.
     */
    protected int tickSize = 6;

    public JCHLOCChartFormat() {}

    public JCHLOCChartFormat(ChartDataView parent)
    { this.parent = parent; }

    public ChartDataView getParent()
    { return parent; }

    /** The style of data set i (series 4*i). */
    public JCChartStyle getHiloStyle(int i)
    { return JCHiloChartFormat.seriesStyle(parent, i, 4); }

    /** The tick size of data set i: its symbol size. */
    public int getTickSize(int i)
    {
        JCChartStyle s = getHiloStyle(i);
        // The tick size lives in the series' symbol size, so changing one changes the other.
        return s == null ? tickSize : s.getSymbolSize();
    }

    public void setTickSize(int i, int v)
    {
        JCChartStyle s = getHiloStyle(i);
        // For a data set with no style, the shared fallback size is changed for all such sets
        // instead.
        if (s != null)
            s.setSymbolSize(v);
        else
            tickSize = v;
    }

    public boolean isShowingOpen() { return showingOpen; }
    /**
     * These setters notify the view even when the value is unchanged.
     */
    public void setShowingOpen(boolean v) { showingOpen = v; changed(); }
    public boolean isShowingClose() { return showingClose; }
    public void setShowingClose(boolean v) { showingClose = v; changed(); }
    public boolean isOpenCloseFullWidth() { return openCloseFullWidth; }
    public void setOpenCloseFullWidth(boolean v) { openCloseFullWidth = v; changed(); }

    void changed()
    {
        // Does nothing until the format is attached to a view.
        if (parent != null)
            parent.setChanged(true, 1);
    }
}
