package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * A data point converted to pixels; valid is false for holes and points that cannot be drawn.
 */
class PlotPoint implements Serializable
{
    int px;
    int py;
    /**
     * drawPoint false hides only the symbol; valid false also breaks the lines.
     */
    boolean drawPoint = true;
    boolean valid = true;
}
