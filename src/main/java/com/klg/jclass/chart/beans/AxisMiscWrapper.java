/*
 * Copies each axis's visible, editable and logarithmic flags into parallel arrays and sets them
 * back on the axes by index.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.JCAxis;

import java.io.Serializable;

/**
 * Other settings of the MultiChart's axes: shown, editable, logarithmic.
 */
public class AxisMiscWrapper implements Serializable
{
    public boolean[] visible;
    public boolean[] editable;
    public boolean[] logarithmic;

    /**
     * The arrays are rebuilt at the axis count on each call.
     */
    public void setWrapperValues(JCAxis[] axes)
    {
        int n = axes.length;
        visible = new boolean[n];
        editable = new boolean[n];
        logarithmic = new boolean[n];
        for (int i = 0; i < n; i++)
            {
            visible[i] = axes[i].isVisible();
            editable[i] = axes[i].isEditable();
            logarithmic[i] = axes[i].isLogarithmic();
            }
    }

    public void setPropertyValues(JCAxis[] axes)
    {
        // Bounded by the shorter of the axes and the visible array, so axes beyond the stored
        // flags are not changed.
        for (int i = 0; i < axes.length && i < visible.length; i++)
            {
            axes[i].setVisible(visible[i]);
            axes[i].setEditable(editable[i]);
            axes[i].setLogarithmic(logarithmic[i]);
            }
    }
}
