package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * A point in data units (x and y of an axis pair, or theta and r on a polar chart).
 */
public class JCDataCoord implements Serializable
{
    /**
     * The fields are public and mutable; the getters read the same values.
     */
    public double x;
    public double y;

    public JCDataCoord(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public double getX()
    { return x; }

    public double getY()
    { return y; }

    public String toString()
    { return "(" + x + ", " + y + ")"; }
}
