package com.klg.jclass.chart;

/**
 * Chart data that marks missing values (holes) with a value of its own.
 */
public interface HoleValueChartDataModel
{
    /**
     * ChartDraw treats a value exactly equal to the view's hole value as missing.
     */
    double getHoleValue();
}
