package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.ChartDataView;

import java.io.Serializable;

/**
 * The data of the MultiChart's data views as the data editor shows it: for each view its data
 * (a file name, URL or data text) and the editor's other entry.
 */
public class MultiDataSourceWrapper implements Serializable
{
    public String[] data = new String[2];
    public String[] data_other = new String[2];

    public void setWrapperValues(ChartDataView[] views)
    {
        // There are never fewer than two slots, and every slot starts empty; nothing is read from
        // the views.
        int n = Math.max(2, views.length);
        data = new String[n];
        data_other = new String[n];
        for (int i = 0; i < n; i++)
            {
            data[i] = "";
            data_other[i] = "";
            }
    }
}
