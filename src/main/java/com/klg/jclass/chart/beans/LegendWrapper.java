/*
 * Holds the legend's anchor, orientation and visibility, which start as east, vertical and hidden
 * until setWrapperValues copies them from a legend. setPropertyValues writes all three back.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.util.legend.JCLegend;

import java.io.Serializable;

/**
 * The layout of the MultiChart's legend: anchor, orientation and whether it is shown.
 */
public class LegendWrapper implements Serializable
{
    public int anchor = JCLegend.EAST;
    public int orientation = JCLegend.VERTICAL;
    public boolean visible = false;

    public void setWrapperValues(JCLegend legend)
    {
        anchor = legend.getAnchor();
        orientation = legend.getOrientation();
        visible = legend.isVisible();
    }

    public void setPropertyValues(JCLegend legend)
    {
        legend.setAnchor(anchor);
        legend.setOrientation(orientation);
        legend.setVisible(visible);
    }
}
