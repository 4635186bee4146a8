package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * A pair of doubles; calcTik returns the tick spacing in x and its precision in y.
 */
public class DoubleCoord implements Serializable
{
    public double x;
    /**
     * The fields are public and mutable, so whoever receives a pair can change it.
     */
    public double y;

    public DoubleCoord(double x, double y)
    {
        this.x = x;
        this.y = y;
    }
}
