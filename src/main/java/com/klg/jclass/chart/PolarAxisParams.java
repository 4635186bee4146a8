package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Geometry shared by the axes of a polar or radar chart area: the centre and radius in pixels,
 * the angle of the radial axis and the origin base (both kept in radians), and the grid settings.
 */
public class PolarAxisParams implements Serializable
{
    /**
     * Radius and centre are in pixels.
     */
    public double radius = 0.0;
    public double xCenter = 0.0;
    public double yCenter = 0.0;
    /** Angle of the radial (y) axis, in radians. */
    public double rAxisAngle = 0.0;
    /** Angle where the theta axis starts, in radians. */
    public double originBase = 0.0;
    public boolean circularGridLines = false;
    protected boolean polarHalfRange = false;

    public double getOriginBase(int unit)
    { return JCChartUtil.convertAngle(JCChartArea.RADIANS, unit, originBase); }

    /**
     * Converted to radians and bounded before storing, so reading back may give a different but
     * equivalent angle.
     */
    public void setOriginBase(int unit, double angle)
    { originBase = JCChartUtil.boundAngle(JCChartArea.RADIANS, JCChartUtil.convertAngle(unit, JCChartArea.RADIANS, angle)); }

    public double getRadialAxisAngle(int unit)
    { return JCChartUtil.convertAngle(JCChartArea.RADIANS, unit, rAxisAngle); }

    public void setRadialAxisAngle(int unit, double angle)
    { rAxisAngle = JCChartUtil.boundAngle(JCChartArea.RADIANS, JCChartUtil.convertAngle(unit, JCChartArea.RADIANS, angle)); }

    public boolean isPolarHalfRange()
    { return polarHalfRange; }

    /**
     * These setters mark nothing changed; JCPolarRadarChartFormat does that after calling them.
     */
    public void setPolarHalfRange(boolean v)
    { polarHalfRange = v; }

    public boolean isCircularGrid()
    { return circularGridLines; }

    public void setCircularGrid(boolean v)
    { circularGridLines = v; }
}
