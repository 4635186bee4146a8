package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * The slices of one pie: the values as read and sorted, the percentages drawn, and which slice
 * collects the "other" values.
 */
class PieData implements Serializable
{
    PieSortPoint[] sortPoints = null;
    PiePercent[] percents = null;
    boolean[] exploded = null;
    int num_slices_pie = 0;
    /**
     * The value -1 means no slice collects the other values.
     */
    int other_slice = -1;
    int other_flag = 0;
    int lastDrawnSlice = -1;
    boolean zero_pie = false;
}
