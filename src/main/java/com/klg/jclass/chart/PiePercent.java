package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * One slice: the series index it shows and its share of the pie (0 to 1).
 */
class PiePercent implements Serializable
{
    int index = 0;
    /**
     * A fraction from 0 to 1, not a percentage.
     */
    double pct = 0.0;
}
