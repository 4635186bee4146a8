/*
 * Reads each axis' point labels from the data view its chart finds for it and joins them into one
 * ';' separated string per axis. setPropertyValues splits those strings back into label lists on
 * the same views. An axis with no parent chart or no view reads as an empty string and is left
 * unchanged on write-back.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The point labels each of the MultiChart's axes shows with point-label annotation: those of the
 * first data view drawn against the axis, as one ';' separated string.
 */
public class AxisPointLabelWrapper implements Serializable
{
    public String[] labels;

    /**
     * Returns null when the axis has no parent chart; otherwise it returns whatever findData gives
     * for the axis, which the callers also check for null.
     */
    static ChartDataView view(JCAxis a)
    {
        JCChart c = a.getParentChart();
        return c == null ? null : c.findData(a);
    }

    public void setWrapperValues(JCAxis[] axes)
    {
        labels = new String[axes.length];
        for (int i = 0; i < axes.length; i++)
            {
            ChartDataView v = view(axes[i]);
            StringBuffer sb = new StringBuffer();
            List l = v == null ? new ArrayList() : v.getPointLabels();
            for (int k = 0; k < l.size(); k++)
                sb.append(k == 0 ? "" : ";").append(l.get(k) == null ? "" : l.get(k));
            labels[i] = sb.toString();
            }
    }

    public void setPropertyValues(JCAxis[] axes)
    {
        for (int i = 0; i < axes.length && i < labels.length; i++)
            {
            ChartDataView v = view(axes[i]);
            if (v != null && labels[i] != null)
                v.setPointLabels(new ArrayList(Arrays.asList(labels[i].split(";", -1))));
            }
    }
}
