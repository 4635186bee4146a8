/*
 * Writes a chart's header, footer, legend, chart area, data views and labels under the names
 * JCChartPropertyLoad reads. Each part is compared with the matching part of a default chart.
 * setSource and setDefault must both have received JCChart objects before saveProperties is
 * called.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartLabel;

import java.util.List;

/**
 * Saves a whole chart under the names JCChartPropertyLoad reads, writing what differs from a
 * default chart. A null prefix stands for none.
 */
public class JCChartPropertySave extends ComponentPropertySave
{
    protected JCChart chart = null;
    protected JCChart defaultChart = null;

    public void setSource(Object source)
    {
        super.setSource(source);
        if (source instanceof JCChart)
            chart = (JCChart)source;
    }

    public void setDefault(Object dft)
    {
        super.setDefault(dft);
        if (dft instanceof JCChart)
            defaultChart = (JCChart)dft;
    }

    public void saveProperties(PropertyPersistorModel persistor, String prefix)
    {
        String p = prefix == null ? "" : prefix;
        // Checked before the component properties are saved, so a missing chart writes nothing at
        // all.
        if (chart == null || defaultChart == null)
            {
            System.out.println("FAILURE: No chart set");
            return;
            }
        super.saveProperties(persistor, p);
        PropertySaveFactory.save(persistor, chart.getHeader(), defaultChart.getHeader(), p + "header.");
        PropertySaveFactory.save(persistor, chart.getFooter(), defaultChart.getFooter(), p + "footer.");
        PropertySaveFactory.save(persistor, chart.getLegend(), defaultChart.getLegend(), p + "legend.");
        PropertySaveFactory.save(persistor, chart.getChartArea(), defaultChart.getChartArea(), p + "chartArea.");
        List views = chart.getDataView();
        for (int i = 0; i < views.size(); i++)
            {
            // When the default chart has no view i, a new ChartDataView is compared against
            // instead.
            ChartDataView dft = defaultChart.getDataView(i);
            if (dft == null)
                dft = new ChartDataView();
            // viewName keeps the names in step with the loader: view 0 goes under "data.", view 2
            // under "data2.".
            PropertySaveFactory.save(persistor, views.get(i), dft,
                                     p + JCChartPropertyLoad.viewName(i) + ".");
            }
        List labels = chart.getChartLabels();
        // Every label is compared with this one new label, and refresh runs once, with the first
        // label, before any label is saved.
        JCChartLabel dftLabel = new JCChartLabel();
        if (labels.size() > 0)
            PropertySaveFactory.refresh(persistor, labels.get(0), dftLabel, p);
        // Numbering starts at 1, where the loader's label loop starts.
        for (int n = 0; n < labels.size(); n++)
            PropertySaveFactory.save(persistor, labels.get(n), dftLabel, p + "label" + (n + 1) + ".");
    }
}
