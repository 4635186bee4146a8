package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * The per-view pie layout kept as a data view's transient data: one PiePosition and PieData
 * per pie, and the size each pie is drawn at.
 */
class PieChartInfo implements Serializable
{
    int num_pies = 0;
    int other_flag = 0;
    int width = 0;
    int height = 0;
    /**
     * pos and data stay null until a layout fills them.
     */
    PiePosition[] pos = null;
    PieData[] data = null;
}
