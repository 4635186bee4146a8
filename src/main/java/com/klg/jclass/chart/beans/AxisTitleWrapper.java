/*
 * Copies the text, visibility and placement of each axis' title into arrays indexed like the axes
 * array. setPropertyValues restores them as far as the shorter of the two arrays reaches.
 * setWrapperValues must run first.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.JCAxis;

import java.io.Serializable;

/**
 * The titles of the MultiChart's axes: text, shown or not, placement.
 */
public class AxisTitleWrapper implements Serializable
{
    public String[] text;
    public boolean[] visible;
    public int[] placement;

    public void setWrapperValues(JCAxis[] axes)
    {
        int n = axes.length;
        text = new String[n];
        visible = new boolean[n];
        placement = new int[n];
        for (int i = 0; i < n; i++)
            {
            text[i] = axes[i].getTitle().getText();
            visible[i] = axes[i].getTitle().isVisible();
            placement[i] = axes[i].getTitle().getPlacement();
            }
    }

    public void setPropertyValues(JCAxis[] axes)
    {
        for (int i = 0; i < axes.length && i < text.length; i++)
            {
            axes[i].getTitle().setText(text[i]);
            axes[i].getTitle().setVisible(visible[i]);
            // Placement is set only when it differs from the title's current placement, so an
            // unchanged placement makes no setPlacement call.
            if (placement[i] != axes[i].getTitle().getPlacement())
                axes[i].getTitle().setPlacement(placement[i]);
            }
    }
}
