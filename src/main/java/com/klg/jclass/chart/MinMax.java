/*
 * Keeps a running minimum and maximum over the values given to it, skipping the noData marker and,
 * if asked, values at or below zero. The empty state holds min = MAX_VALUE and max = -MAX_VALUE,
 * so the first accepted value sets both.
 */
package com.klg.jclass.chart;

import java.io.Serializable;

public class MinMax implements Serializable
{
    public double min;
    public double max;

    /**
     * After construction from an array of only noData values, the empty state remains.
     */
    MinMax(double[] values, double noData)
    {
        min = Double.MAX_VALUE;
        max = -min;

        setMinMax(values, noData);
    }

    MinMax()
    {
        min = Double.MAX_VALUE;
        max = -min;
    }

    MinMax(MinMax minMax)
    {
        min = minMax.min;
        max = minMax.max;
    }

    MinMax(double min, double max)
    {
        this.min = min;
        this.max = max;
    }

    void setMinMax(double values[], double noData)
    {
        setMinMax(values, noData, false);
    }

    void setMinMax(double[] values, double noData, boolean ignoreZero)
    {
        if (values == null)
        {
            return;
        }
        for (int i = 0; i < values.length; i++)
        {
            setMinMax(values[i], noData, ignoreZero);
        }
    }

    void setMinMax(double d, double noData)
    {
        setMinMax(d, noData, false);
    }

    void setMinMax(double d, double noData, boolean ignoreZero)
    {
        if (d == noData)
        {
            return;
        }
        // Skipping non-positive values keeps the range usable for logarithmic axes.
        if (ignoreZero && d <= 0.0)
        {
            return;
        }
        if (d < min)
        {
            min = d;
        }
        if (d > max)
        {
            max = d;
        }
    }

    /**
     * Widens this range to cover the other one; an empty other range leaves this one unchanged.
     */
    void union(MinMax other)
    {
        min = Math.min( min, other.min );
        max = Math.max( max, other.max );
    }

    void reset( MinMax other )
    {
        min = other.min;
        max = other.max;
    }
}
