package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Point;
import java.io.Serializable;

/**
 * Settings of a pie view: where the first slice starts, how slices are sorted, which small
 * slices are gathered into the "other" slice, and which slices are exploded.
 */
public class JCPieChartFormat implements Serializable
{
    /** thresholdMethod: each slice under the threshold goes to "other". */
    public static final int SLICE_CUTOFF = 0;
    /** thresholdMethod: the smallest slices summing to less than the threshold go to "other". */
    public static final int PIE_PERCENTILE = 1;

    public static final int DATA_ORDER = 0;
    public static final int ASCENDING_ORDER = 1;
    public static final int DESCENDING_ORDER = 2;

    protected ChartDataView parent = null;
    protected double startAngle = 0.0;
    /**
     * sortOrder and thresholdMethod have package access, unlike the protected fields around them.
     */
    int sortOrder = DATA_ORDER;
    int thresholdMethod = SLICE_CUTOFF;
    /**
     * How this value is read depends on thresholdMethod; with SLICE_CUTOFF and the default 0, no
     * slice is under the threshold.
     */
    protected double thresholdValue = 0.0;
    protected int minSlices = 5;
    protected int explodeOffset = 10;
    /** Exploded slices: x is the pie (point), y the slice (series, -10 for "other"). */
    protected Point[] explodeList = null;
    protected String otherLabel = null;
    protected JCChartStyle otherStyle = null;

    public JCPieChartFormat()
    {
        // The label is read from the resource bundle once, when the format is built.
        otherLabel = JCChartBundle.string("com.klg.jclass.chart.Other");
        otherStyle = new JCChartStyle();
        // The "other" slice is drawn light gray for both fill and line unless restyled.
        otherStyle.setFillColor(Color.lightGray);
        otherStyle.setLineColor(Color.lightGray);
    }

    public JCPieChartFormat(ChartDataView parent)
    {
        // this() runs first, so a format bound to a view gets the same defaults.
        this();
        this.parent = parent;
    }

    void changed()
    {
        // Only an attached format notifies its view, and the setters notify even when the value is
        // unchanged.
        if (parent != null)
            parent.setChanged(true, 2);
    }

    public double getStartAngle() { return startAngle; }
    public void setStartAngle(double v) { startAngle = v; changed(); }
    public int getSortOrder() { return sortOrder; }
    public void setSortOrder(int v) { sortOrder = v; changed(); }
    public int getThresholdMethod() { return thresholdMethod; }
    public void setThresholdMethod(int v) { thresholdMethod = v; changed(); }
    public double getThresholdValue() { return thresholdValue; }
    public void setThresholdValue(double v) { thresholdValue = v; changed(); }
    public int getMinSlices() { return minSlices; }
    public void setMinSlices(int v) { minSlices = v; changed(); }
    public int getExplodeOffset() { return explodeOffset; }
    public void setExplodeOffset(int v) { explodeOffset = v; changed(); }
    /**
     * Returns the array itself, not a copy; it is null by default.
     */
    public Point[] getExplodeList() { return explodeList; }
    public String getOtherLabel() { return otherLabel; }
    public void setOtherLabel(String v) { otherLabel = v; changed(); }
    public JCChartStyle getOtherStyle() { return otherStyle; }
}
