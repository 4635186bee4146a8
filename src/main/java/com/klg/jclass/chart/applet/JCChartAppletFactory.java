package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCChart;

import java.applet.Applet;

/**
 * Makes the chart of an applet from the applet's parameters.
 */
public class JCChartAppletFactory
{
    /** A chart with the given name, loaded from the applet's PARAM values. */
    public static JCChart makeChartApplet(Applet applet, String name)
    {
        JCChart chart = new JCChart();
        chart.setName(name);
        PropertyLoadModel loader = PropertyLoadFactory.makeLoader(chart);
        // Without a loader, the chart is returned with only its name set.
        if (loader != null)
            loader.loadProperties(new JCAppletAccessor(applet, chart), "");
        return chart;
    }
}
