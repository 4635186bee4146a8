/*
 * Loads chart data from text through JCStringDataSource and checks how calcDataBounds fills the x
 * and y MinMax. It also checks that getFirstLast combines the point ranges of all series.
 */
package com.klg.jclass.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.klg.jclass.chart.data.JCStringDataSource;

import org.junit.Test;

/**
 * The rules the views' data bounds and point ranges rest on.
 */
public class ChartDataViewTest
{
    @Test
    public void holesAndExcludedSeriesDoNotCountInTheBounds() throws Exception
    {
        ChartDataView v = new ChartDataView();
        // Two series of three points, with -1 declared as the hole value. Series 0, 'a', is 5 -1 7
        // and series 1, 'b', is 100 200 300. Once 'b' is excluded, only 5 and 7 count, so min is 5
        // and max is 7.
        v.setDataSource(new JCStringDataSource("ARRAY 'h' 2 3\nHOLE -1\n'' 1 2 3\n'a' 5 -1 7\n'b' 100 200 300\n"));
        v.getSeries(1).setIncluded(false);
        MinMax x = new MinMax();
        MinMax y = new MinMax();
        v.calcDataBounds(x, y);
        assertEquals(5.0, y.min, 0.0);
        assertEquals(7.0, y.max, 0.0);
        // The hole is still stored as -1; it is only left out of the bounds.
        assertEquals(-1.0, v.getSeries(0).getY(1), 0.0);
    }

    @Test
    public void stackedPercentBarsSpanZeroToHundred() throws Exception
    {
        ChartDataView v = new ChartDataView();
        v.setDataSource(new JCStringDataSource("ARRAY '' 2 2\n'' 1 2\n'a' 3 4\n'b' 5 6\n"));
        v.setChartType(ChartDataView.STACKING_BAR);
        ((JCBarChartFormat)v.getChartFormat()).set100Percent(true);
        MinMax x = new MinMax();
        MinMax y = new MinMax();
        v.calcDataBounds(x, y);
        assertEquals(0.0, y.min, 0.0);
        assertEquals(100.0, y.max, 0.0);
    }

    @Test
    public void firstAndLastPointSpanAllSeriesAndAreNullWithoutData() throws Exception
    {
        ChartDataView v = new ChartDataView();
        // A view with no data source has no range and returns null.
        assertNull(v.getFirstLast());
        // GENERAL gives each series its own x and y values: 'a' has 2 points and 'b' has 4. After
        // b's first point is set to 1, the result is first 0, from 'a', and last 3, the final
        // index of 'b'.
        v.setDataSource(new JCStringDataSource("GENERAL '' 2 4\n'a' 2\n1 2\n5 6\n'b' 4\n1 2 3 4\n7 8 9 10\n"));
        v.getSeries(1).setFirstPoint(1);
        assertEquals(new java.awt.Point(0, 3), v.getFirstLast());
    }
}
