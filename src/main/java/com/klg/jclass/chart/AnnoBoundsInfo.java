package com.klg.jclass.chart;

/**
 * Bounds of the polar annotation area, with the extremes of the value labels around it.
 */
class AnnoBoundsInfo
{
    int x;
    int y;
    int width;
    int height;
    /**
     * These are the labels whose bounds reach the least and greatest x and y.
     */
    JCValueLabel valueLabelMinBoundsX;
    JCValueLabel valueLabelMaxBoundsX;
    JCValueLabel valueLabelMinBoundsY;
    JCValueLabel valueLabelMaxBoundsY;
}
