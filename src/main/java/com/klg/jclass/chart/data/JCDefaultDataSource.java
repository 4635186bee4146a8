package com.klg.jclass.chart.data;

/**
 * The data a new chart bean shows: two series of five points.
 */
public class JCDefaultDataSource extends BaseDataSource
{
    public JCDefaultDataSource()
    {
        // One x row, so both series share x 1 to 5; the point labels match those x values.
        xvalues = new double[][] { { 1, 2, 3, 4, 5 } };
        yvalues = new double[][] { { 20, 10, 30, 15, 25 }, { 15, 25, 10, 30, 20 } };
        seriesLabels = new String[] { "Series 1", "Series 2" };
        pointLabels = new String[] { "1", "2", "3", "4", "5" };
    }
}
