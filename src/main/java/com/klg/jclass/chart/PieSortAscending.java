package com.klg.jclass.chart;

import java.util.Comparator;

/**
 * Orders pie slices by increasing value.
 */
class PieSortAscending implements Comparator
{
    public int compare(Object a, Object b)
    {
        // Double.compare places NaN after every number and -0.0 before 0.0.
        return Double.compare(((PieSortPoint)a).y, ((PieSortPoint)b).y);
    }
}
