/*
 * Reads each axis's grid visibility, spacing and line colour into parallel arrays and writes them
 * back to the axes by index.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.JCAxis;

import java.awt.Color;
import java.io.Serializable;

/**
 * The grid settings of the MultiChart's axes: shown or not, spacing and colour.
 */
public class AxisGridWrapper implements Serializable
{
    public boolean[] visible;
    public double[] spacing;
    public boolean[] spacingIsDefault;
    public Color[] color;

    public void setWrapperValues(JCAxis[] axes)
    {
        int n = axes.length;
        visible = new boolean[n];
        spacing = new double[n];
        spacingIsDefault = new boolean[n];
        color = new Color[n];
        for (int i = 0; i < n; i++)
            {
            visible[i] = axes[i].isGridVisible();
            spacing[i] = axes[i].getGridSpacing();
            spacingIsDefault[i] = axes[i].getGridSpacingIsDefault();
            // The colour comes from the axis's grid line style, and it is written back to that
            // style.
            color[i] = axes[i].getGridStyle().getLineColor();
            }
    }

    public void setPropertyValues(JCAxis[] axes)
    {
        // Stops at the shorter of the axes and the visible array, so extra axes keep their grid
        // settings.
        for (int i = 0; i < axes.length && i < visible.length; i++)
            {
            axes[i].setGridVisible(visible[i]);
            // A default spacing is put back as default instead of fixing the spacing read.
            if (spacingIsDefault[i])
                axes[i].setGridSpacingIsDefault(true);
            else
                axes[i].setGridSpacing(spacing[i]);
            // A null colour leaves the axis's current grid colour in place.
            if (color[i] != null)
                axes[i].getGridStyle().setLineColor(color[i]);
            }
    }
}
