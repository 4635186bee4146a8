package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;

import java.io.Serializable;

/**
 * What an axis is to the data: the first data view drawn against it, whether it is that view's
 * x axis, and the view's other axis.
 */
public class AxisInfoWrapper implements Serializable
{
    public ChartDataView axis_cdv = null;
    public JCAxis axis_other_axis = null;
    public boolean axis_xory = true;

    public void getAxisInformation(JCAxis axis)
    {
        // Cleared first so a lookup that finds no view keeps nothing from an earlier call.
        axis_cdv = null;
        axis_other_axis = null;
        JCChart chart = axis.getParentChart();
        if (chart != null)
            axis_cdv = chart.findData(axis);
        if (axis_cdv != null)
            {
            axis_xory = axis_cdv.getXAxis() == axis;
            axis_other_axis = axis_xory ? axis_cdv.getYAxis() : axis_cdv.getXAxis();
            }
        else
            axis_xory = axis.getChartArea() == null || axis.getChartArea().isXAxis(axis);
    }
}
