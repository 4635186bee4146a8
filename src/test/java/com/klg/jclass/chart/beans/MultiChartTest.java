/*
 * Checks the MultiChart defaults, two views with the first drawn as bars. It then checks that
 * data, view angles and axis limits passed back through its wrapper objects reach the views and
 * axes.
 */
package com.klg.jclass.chart.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.klg.jclass.chart.ChartDataView;

import org.junit.Test;

/**
 * The MultiChart bean shows the data set through its properties.
 */
public class MultiChartTest
{
    @Test
    public void dataSetThroughThePropertyReachesTheView()
    {
        MultiChart m = new MultiChart();
        assertEquals(2, m.getDataView().size());
        assertEquals(ChartDataView.BAR, m.getDataView(0).getChartType());

        // The wrapper's data array holds one text block per view. Changing entry 0 and passing the
        // wrapper back reloads view 0 from that text.
        MultiDataSourceWrapper w = m.getDataSource();
        w.data[0] = "ARRAY 'Mine' 2 3\n'' 1 2 3\n'A' 5 6 7\n'B' 1 2 3\n";
        m.setDataSource(w);

        ChartDataView v = m.getDataView(0);
        assertEquals("Mine", v.getName());
        assertArrayEquals(new double[] {5, 6, 7}, v.getSeries(0).getY(), 0.0);
        // The getter returns the same text that was set.
        assertEquals(w.data[0], m.getDataSource().data[0]);

        m.setView3D("20,10,15");
        assertEquals("20,10,15", m.getView3D());
        AxisScaleWrapper s = m.getAxisScale();
        // max takes effect only with maxIsDefault cleared. Per the assertion, entry 1 of the
        // wrapper arrays sets the first y axis.
        s.maxIsDefault[1] = false;
        s.max[1] = 50;
        m.setAxisScale(s);
        assertEquals(50.0, m.getChartArea().getYAxis(0).getMax(), 0.0);
    }
}
