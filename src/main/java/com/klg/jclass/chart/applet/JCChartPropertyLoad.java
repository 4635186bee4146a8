package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartLabel;

/**
 * Loads a whole chart: its component properties, then "header.", "footer.", "legend." and
 * "chartArea." (which names and creates the axes), then the data views "data.", "data1.", ...
 * (each with its data under "data", "data1", ... or a file under "dataFile", ...), and the chart
 * labels "label1.", "label2.", .... A null prefix stands for none.
 */
public class JCChartPropertyLoad extends ComponentPropertyLoad
{
    protected JCChart chart = null;

    public void setSource(Object source)
    {
        super.setSource(source);
        if (source instanceof JCChart)
            chart = (JCChart)source;
    }

    public void loadProperties(PropertyAccessModel props, String prefix)
    {
        String p = prefix == null ? "" : prefix;
        // Component properties load before the chart is checked; without a chart, only they are
        // loaded.
        super.loadProperties(props, p);
        if (chart == null)
            {
            System.out.println("FAILURE: No chart set");
            return;
            }
        boolean wasBatched = chart.isBatched();
        // The earlier batched state is restored in the finally block, even when loading throws.
        chart.setBatched(true);
        try
            {
            PropertyLoadFactory.load(props, chart.getHeader(), p + "header.");
            PropertyLoadFactory.load(props, chart.getFooter(), p + "footer.");
            PropertyLoadFactory.load(props, chart.getLegend(), p + "legend.");
            PropertyLoadFactory.load(props, chart.getChartArea(), p + "chartArea.");
            // At most 100 views, "data" through "data99".
            for (int i = 0; i < 100; i++)
                {
                String name = viewName(i);
                // A view beyond the existing ones is created only when its data, file or chartType
                // property is given. The first view without one ends the loop, so numbers must not
                // skip. Existing views always load.
                boolean given = props.getProperty(p + name) != null
                    || props.getProperty(p + name + "File") != null
                    || props.getProperty(p + name + ".chartType") != null;
                if (i >= chart.getDataView().size())
                    {
                    if (!given)
                        break;
                    chart.addDataView(new ChartDataView());
                    }
                PropertyLoadFactory.load(props, chart.getDataView(i), p + name + ".");
                }
            // Labels load from label1 while labelN.text exists; the first gap ends the list.
            for (int n = 1; props.getProperty(p + "label" + n + ".text") != null; n++)
                {
                JCChartLabel l = new JCChartLabel();
                // The label is added to the chart before its properties load.
                chart.addChartLabel(l);
                PropertyLoadFactory.load(props, l, p + "label" + n + ".");
                }
            }
        finally
            {
            chart.setBatched(wasBatched);
            }
    }

    /** The property name of data view i: "data", then "data1", "data2", .... */
    static String viewName(int i)
    { return i == 0 ? "data" : "data" + i; }
}
