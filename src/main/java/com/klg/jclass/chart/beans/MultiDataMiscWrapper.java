/*
 * Copies each data view's name, visibility and legend visibility into arrays indexed like the
 * views array. setPropertyValues writes them back as far as both the views and name arrays reach.
 * setWrapperValues must run first, or setPropertyValues throws on the null name array.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.ChartDataView;

import java.io.Serializable;

/**
 * Other settings of the MultiChart's data views: name, shown, shown in the legend.
 */
public class MultiDataMiscWrapper implements Serializable
{
    public String[] name;
    public boolean[] visible;
    public boolean[] visibleInLegend;

    public void setWrapperValues(ChartDataView[] views)
    {
        int n = views.length;
        name = new String[n];
        visible = new boolean[n];
        visibleInLegend = new boolean[n];
        for (int i = 0; i < n; i++)
            {
            name[i] = views[i].getName();
            visible[i] = views[i].isVisible();
            visibleInLegend[i] = views[i].isVisibleInLegend();
            }
    }

    public void setPropertyValues(ChartDataView[] views)
    {
        for (int i = 0; i < views.length && i < name.length; i++)
            {
            views[i].setName(name[i]);
            views[i].setVisible(visible[i]);
            views[i].setVisibleInLegend(visibleInLegend[i]);
            }
    }
}
