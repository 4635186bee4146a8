package com.klg.jclass.chart;

import java.awt.Point;
import java.io.Serializable;

/**
 * Where one pie is drawn: its corner, the label point and explode offset of each slice, and the
 * order the slices are drawn in.
 */
class PiePosition implements Serializable
{
    int cx = 0;
    int cy = 0;
    Point[] coord = null;
    Point[] offset = null;
    /**
     * Short entries limit the draw order to 32767 slices.
     */
    short[] order = null;
}
