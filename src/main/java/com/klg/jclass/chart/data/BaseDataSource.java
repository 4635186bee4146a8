package com.klg.jclass.chart.data;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.HoleValueChartDataModel;
import com.klg.jclass.chart.LabelledChartDataModel;

/**
 * Chart data held in arrays: x values (one row shared by all series, or one row per series),
 * one row of y values per series, series and point labels, a name and the value that marks
 * holes. The interpreters fill the arrays.
 */
public class BaseDataSource extends ChartDataSupport
    implements ChartDataModel, LabelledChartDataModel, HoleValueChartDataModel
{
    public String name = null;
    /**
     * A value equal to holeValue marks a missing point; Double.MAX_VALUE is the default.
     */
    public double holeValue = Double.MAX_VALUE;
    public double[][] xvalues = null;
    public double[][] yvalues = null;
    public String[] seriesLabels = null;
    public String[] pointLabels = null;
    /** Whether the views showing the data take copies of the value arrays (the default). */
    protected boolean cloneArrays = true;

    public BaseDataSource() {}

    public boolean getCloneArrays()
    { return cloneArrays; }

    /** With false the views keep the data's own x and y arrays instead of copies. */
    public void setCloneArrays(boolean v)
    { cloneArrays = v; }

    /**
     * The number of series is the number of y rows; x rows do not count.
     */
    public int getNumSeries()
    { return yvalues == null ? 0 : yvalues.length; }

    /** The x values of a series: the shared row when there is only one. */
    public double[] getXSeries(int index)
    {
        if (xvalues == null || xvalues.length == 0)
            return null;
        // A single x row serves every series, whatever the index.
        if (xvalues.length == 1)
            return xvalues[0];
        // With several x rows an index past them gives null.
        return index >= 0 && index < xvalues.length ? xvalues[index] : null;
    }

    public double[] getYSeries(int index)
    {
        return yvalues != null && index >= 0 && index < yvalues.length ? yvalues[index] : null;
    }

    public String getDataSourceName()
    { return name; }

    public void setName(String n)
    {
        name = n;
        // Only setName notifies listeners here; writing the public fields directly notifies no
        // one.
        fireChartDataChanged();
    }

    public String[] getSeriesLabels()
    { return seriesLabels; }

    public String[] getPointLabels()
    { return pointLabels; }

    public double getHoleValue()
    { return holeValue; }

    /** The data in the text form the default interpreter reads. */
    public String buildDataSourceString()
    { return ChartDataSourceUtil.buildDataSourceString(this); }
}
