package com.klg.jclass.chart;

import java.util.Comparator;

/**
 * Orders pie slices by decreasing value.
 */
class PieSortDescending implements Comparator
{
    public int compare(Object a, Object b)
    {
        // Arguments are swapped to reverse the order, so NaN values come first.
        return Double.compare(((PieSortPoint)b).y, ((PieSortPoint)a).y);
    }
}
