package com.klg.jclass.chart.beans;

import java.io.Serializable;

/**
 * The orientation of each of the MultiChart's axes (a sum: 4 inverted view, 1 x reversed, 2 y
 * reversed) and the index of its partner axis. trigger_index limits a change to one axis (-1:
 * all of them).
 */
public class AxisOrientationWrapper implements Serializable
{
    /**
     * The flags add up, so 5 is an inverted view with x reversed.
     */
    public int[] orientation;
    public int[] other_axis_index;
    public int trigger_index = -1;

    /**
     * Every axis starts at orientation 0 with no flags set.
     */
    public AxisOrientationWrapper(int n)
    {
        orientation = new int[n];
        other_axis_index = new int[n];
    }
}
