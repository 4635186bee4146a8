/*
 * Writes an HTML applet parameter file and a data file beside it into a temporary folder, then
 * loads them into a JCChart through PropertyLoadFactory. It saves with PropertySaveFactory against
 * a new default JCChart, and the reload checks that data and settings survive the round trip. The
 * other two tests cover data that fails to parse and parameters aimed at an extra y axis.
 */
package com.klg.jclass.chart.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCBarChartFormat;
import com.klg.jclass.chart.JCChart;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What PropertySaveFactory's main does: load a chart from an HTML parameter file (with a data
 * file beside it), save what differs from a new chart, and load that back.
 */
public class PropertySaveFactoryTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The data parameter holds two series of four points inline. data.series1.label ends up on
     * getSeries(0), so series numbering in these names starts at 1. data1File names the file that
     * becomes a second view, found beside the HTML file.
     */
    static final String HTML = "<html><body><applet code=\"x\" width=500 height=300>\n"
        + "<param name=\"header.text\" value=\"Quarterly sales\">\n"
        + "<param name=\"header.visible\" value=\"true\">\n"
        + "<param name=\"legend.anchor\" value=\"south\">\n"
        + "<param name=\"yaxis.min\" value=\"-5\">\n"
        + "<param name=\"data\" value=\"ARRAY 'Sales' 2 4\n'' 1 2 3 4\n'East' 20 35 30 45\n'West' 10 15 25 20\">\n"
        + "<param name=\"data.chartType\" value=\"bar\">\n"
        + "<param name=\"data.series1.label\" value=\"East region\">\n"
        + "<param name=\"data.Bar.clusterWidth\" value=\"60\">\n"
        + "<param name=\"data1File\" value=\"more.dat\">\n"
        + "</applet></body></html>\n";

    static JCChart load(File f)
    {
        JCChart c = new JCChart();
        c.setName("chart");
        // The chart is named before loading, and the loader gets null as its second argument.
        PropertyLoadFactory.makeLoader(c).loadProperties(new JCFileAccessor(f.getPath(), c), null);
        return c;
    }

    @Test
    public void loadsFromHtmlParametersAndSavesThemBack() throws Exception
    {
        File html = dir.newFile("test.html");
        Files.write(html.toPath(), HTML.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir.getRoot(), "more.dat").toPath(),
                    "ARRAY 'Target' 1 4\n'' 1 2 3 4\n'Target' 25 25 30 30\n".getBytes(StandardCharsets.UTF_8));

        JCChart c = load(html);
        assertEquals("Quarterly sales", ((JLabel)c.getHeader()).getText());
        // Two views: one from the inline data and one from more.dat.
        assertEquals(2, c.getDataView().size());
        ChartDataView v = c.getDataView(0);
        assertEquals(ChartDataView.BAR, v.getChartType());
        assertEquals("East region", v.getSeries(0).getLabel());
        assertEquals(60, ((JCBarChartFormat)v.getChartFormat()).getClusterWidth());
        assertEquals(-5.0, c.getChartArea().getYAxis(0).getMin(), 0.0);
        // The second view takes its name from the data file's ARRAY title.
        assertEquals("Target", c.getDataView(1).getName());

        File saved = new File(dir.getRoot(), "file.txt");
        JCFilePersistor out = new JCFilePersistor(saved.getPath(), c);
        // The new JCChart is the baseline the saver compares against. The written parameters use
        // the upper-case PARAM NAME and VALUE form.
        PropertySaveFactory.makeSaver(c, new JCChart()).saveProperties(out, null);
        String text = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("<PARAM NAME=\"data.chartType\" VALUE=\"bar\">"));
        assertTrue(text.contains("<PARAM NAME=\"data.Bar.clusterWidth\" VALUE=\"60\">"));
        assertTrue(text.contains("<PARAM NAME=\"header.text\" VALUE=\"Quarterly sales\">"));

        // The saved file reloads with the same loader. East's point 3 is 45 and Target's point 3
        // is 30, so both views' data were written out too.
        JCChart again = load(saved);
        assertEquals(2, again.getDataView().size());
        assertEquals(45.0, again.getDataView(0).getSeries(0).getY(3), 0.0);
        assertEquals(30.0, again.getDataView(1).getSeries(0).getY(3), 0.0);
        assertEquals(ChartDataView.BAR, again.getDataView(0).getChartType());
        assertEquals("East region", again.getDataView(0).getSeries(0).getLabel());
    }

    @Test
    public void unreadableDataKeepsTheViewsCurrentData() throws Exception
    {
        File html = dir.newFile("bad.html");
        // "oops" is not a number. Loading does not throw, and view 0 keeps its earlier data, which
        // has no series.
        Files.write(html.toPath(), ("<param name=\"data\" value=\"ARRAY 'x' 1 2\n'' 1 2\n'a' 1 oops\">\n")
                    .getBytes(StandardCharsets.UTF_8));
        JCChart c = load(html);
        assertEquals(0, c.getDataView(0).getNumSeries());
    }

    @Test
    public void anExtraAxisGetsItsSettings() throws Exception
    {
        File html = dir.newFile("axes.html");
        // chartArea.yaxisName1 gives the second y axis the name "yaxis1", so parameters prefixed
        // with that name apply to getYAxis(1).
        Files.write(html.toPath(), ("<param name=\"chartArea.yaxisName1\" value=\"yaxis1\">\n"
                    + "<param name=\"yaxis1.min\" value=\"-5\">\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(-5.0, load(html).getChartArea().getYAxis(1).getMin(), 0.0);
    }
}
