package com.klg.jclass.chart;

import java.io.Serializable;
import java.util.Vector;

/**
 * Base of the data sources: keeps the data views showing the source, so they read it again when
 * it changes.
 */
public class ChartDataSupport implements Serializable
{
    /**
     * The field is transient, so it is null after deserialization; the methods recreate it or skip
     * it.
     */
    protected transient Vector views = new Vector();

    public void addDataView(ChartDataView v)
    {
        if (views == null)
            views = new Vector();
        // Each view is registered once, so a single change never makes it read the source twice.
        if (!views.contains(v))
            views.addElement(v);
    }

    public void removeDataView(ChartDataView v)
    {
        if (views != null)
            views.removeElement(v);
    }

    /** Tell the views that the data changed. */
    public void fireChartDataChanged()
    {
        if (views == null)
            return;
        // Each view rereads the whole source, replacing its series data.
        for (int i = 0; i < views.size(); i++)
            ((ChartDataView)views.elementAt(i)).readDataSource();
    }
}
