package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * A slice value with the index of its series, as sorted before the pie is laid out.
 */
class PieSortPoint implements Serializable
{
    /**
     * Keeps the slice's series after sorting reorders the values.
     */
    int index = 0;
    double y = 0.0;
}
