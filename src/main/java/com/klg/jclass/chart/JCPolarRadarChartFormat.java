package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Settings of a polar, radar or area radar view; they live in the chart area's polar
 * parameters, shared with its axes.
 */
public class JCPolarRadarChartFormat implements Serializable
{
    protected ChartDataView parent = null;
    /** Used while the format is not attached to a chart. */
    protected PolarAxisParams own = new PolarAxisParams();

    public JCPolarRadarChartFormat() {}

    public JCPolarRadarChartFormat(ChartDataView parent)
    { this.parent = parent; }

    /**
     * Attached formats read and write the chart area's shared polar parameters, so all views and
     * axes of that area see one value. Until the view has a chart with a chart area, the format's
     * own copy is used.
     */
    PolarAxisParams params()
    {
        if (parent != null && parent.getParent() != null && parent.getParent().getChartArea() != null)
            return parent.getParent().getChartArea().polarAxisParams;
        return own;
    }

    void changed()
    {
        // An unattached format has nobody to notify; an attached one marks its view with scope 2.
        if (parent != null)
            parent.setChanged(true, 2);
    }

    /**
     * The angle is kept in radians and converted to and from the given unit on each call.
     */
    public double getYAxisAngle(int unit) { return params().getRadialAxisAngle(unit); }
    public void setYAxisAngle(int unit, double v) { params().setRadialAxisAngle(unit, v); changed(); }
    public double getOriginBase(int unit) { return params().getOriginBase(unit); }
    public void setOriginBase(int unit, double v) { params().setOriginBase(unit, v); changed(); }
    public boolean isHalfRange() { return params().isPolarHalfRange(); }
    public void setHalfRange(boolean v) { params().setPolarHalfRange(v); changed(); }
    public boolean isRadarCircularGrid() { return params().isCircularGrid(); }
    public void setRadarCircularGrid(boolean v) { params().setCircularGrid(v); changed(); }
}
