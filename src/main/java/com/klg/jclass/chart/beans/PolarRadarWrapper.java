/*
 * Copies the chart area's angle unit and the polar/radar format's origin base, y axis angle,
 * half-range flag and circular-grid flag, and writes them back.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCPolarRadarChartFormat;

import java.io.Serializable;

/**
 * The polar and radar settings of a MultiChart, angles in the chart area's angle unit.
 */
public class PolarRadarWrapper implements Serializable
{
    public int angleUnit = JCChartArea.DEGREES;
    public double originBase = 0.0;
    public double yAxisAngle = 0.0;
    public boolean halfRange = false;
    public boolean circularGrid = false;

    public void setWrapperValues(JCPolarRadarChartFormat format, JCChartArea area)
    {
        angleUnit = area.getAngleUnit();
        // Both angles are read in the unit just taken from the area, so the numbers match
        // angleUnit.
        originBase = format.getOriginBase(angleUnit);
        yAxisAngle = format.getYAxisAngle(angleUnit);
        halfRange = format.isHalfRange();
        circularGrid = format.isRadarCircularGrid();
    }

    public void setPropertyValues(JCPolarRadarChartFormat format, JCChartArea area)
    {
        // The unit is set on the area first and passed again with each angle, so the stored
        // numbers are read in the unit they were captured in.
        area.setAngleUnit(angleUnit);
        format.setOriginBase(angleUnit, originBase);
        format.setYAxisAngle(angleUnit, yAxisAngle);
        format.setHalfRange(halfRange);
        format.setRadarCircularGrid(circularGrid);
    }
}
