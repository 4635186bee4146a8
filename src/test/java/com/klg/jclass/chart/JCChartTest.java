/*
 * Builds charts from a small text data source, lays them out at a fixed size off screen, and
 * checks what the layout derives: axis bounds for each chart type, legend entries, log-axis
 * bounds, time labels, picking and area-radar polygons. The helper chart() runs setSize, doLayout
 * and layoutChart in that order, so axes can be read without painting. Two tests paint into a
 * BufferedImage and inspect its pixels, and both expect Redir.isValid() to be false.
 */
package com.klg.jclass.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.klg.jclass.chart.data.JCStringDataSource;
import com.klg.jclass.util.legend.JCLegendItem;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A chart built from two series: the axes' bounds and the legend items each chart type derives
 * from the data, and the licence check that guards its painting.
 */
public class JCChartTest
{
    /**
     * Two series of six points; the x row gives 1 to 6, East spans 20 to 55 and West 10 to 35, so
     * the sums per point run 30, 50, 55, 65, 75, 85.
     */
    static final String DATA = "ARRAY 'Sales' 2 6\n"
        + "'Jan' 'Feb' 'Mar' 'Apr' 'May' 'Jun'\n"
        + "'' 1 2 3 4 5 6\n"
        + "'East' 20 35 30 45 40 55\n"
        + "'West' 10 15 25 20 35 30\n";

    /**
     * doLayout sizes the chart's parts and layoutChart then computes the axes; callers read bounds
     * straight from the returned chart.
     */
    static JCChart chart(int type, String data) throws Exception
    {
        JCChart c = new JCChart(type);
        c.getDataView(0).setDataSource(new JCStringDataSource(data));
        c.setSize(600, 400);
        c.doLayout();
        c.getChartArea().layoutChart();
        return c;
    }

    static List<String> legend(JCChart c)
    {
        // The 1x1 image only supplies a Graphics for font metrics, which getLegendItems needs to
        // measure the entries.
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        FontMetrics fm = img.getGraphics().getFontMetrics(new Font("Dialog", Font.PLAIN, 11));
        List<String> r = new ArrayList<String>();
        // Only the first group returned by getLegendItems is read, as a raw list cast entry by
        // entry.
        for (Object o : (List)new JCChartLegendManager(c).getLegendItems(fm).get(0))
            {
            JCLegendItem i = (JCLegendItem)o;
            // Entries without a symbolDim are skipped, so the result holds only the texts of
            // entries that carry a symbol.
            if (i.symbolDim != null)
                r.add((String)i.contents);
            }
        return r;
    }

    @Test
    public void twoSeriesGiveAxesAndLegendForEachChartType() throws Exception
    {
        JCChart plot = chart(JCChart.PLOT, DATA);
        ChartDataView v = plot.getDataView(0);
        assertEquals(2, v.getNumSeries());
        assertEquals(1.0, v.getXAxis().getMin(), 0.0);
        assertEquals(6.0, v.getXAxis().getMax(), 0.0);
        // The y bounds are only checked to enclose the data range 10 to 55, so rounding the axis
        // outward still passes.
        assertTrue(v.getYAxis().getMin() <= 10.0 && v.getYAxis().getMax() >= 55.0);
        assertEquals("[East, West]", legend(plot).toString());

        // bars and areas start at zero; stacked ones reach the largest sum (55 + 30)
        assertEquals(0.0, chart(JCChart.BAR, DATA).getDataView(0).getYAxis().getMin(), 0.0);
        assertEquals(0.0, chart(ChartDataView.AREA, DATA).getDataView(0).getYAxis().getMin(), 0.0);
        assertTrue(chart(ChartDataView.STACKING_BAR, DATA).getDataView(0).getYAxis().getMax() >= 85.0);
        // every slice of the pie is listed, with no "other" slice
        assertEquals("[East, West]", legend(chart(ChartDataView.PIE, DATA)).toString());
        // hi-lo takes the two series as one item (high, low)
        JCChart hilo = chart(ChartDataView.HILO, DATA);
        assertEquals("[East]", legend(hilo).toString());
        // The low side reaches West's smallest value, 10, so the axis must extend down to it.
        assertTrue(hilo.getDataView(0).getYAxis().getMin() <= 10.0);
    }

    @Test
    public void aNonPositiveBoundOfALogAxisFollowsTheData() throws Exception
    {
        // the data run from 10 to 55, so the log axis spans the decades 10 to 100
        for (double bad : new double[] {-5.0, 0.0})
            for (boolean atMin : new boolean[] {true, false})
                {
                // Each of the four cases uses a fresh chart, so a bound set in one case cannot
                // carry into the next.
                JCAxis y = chart(JCChart.PLOT, DATA).getDataView(0).getYAxis();
                y.setLogarithmic(true);
                if (atMin)
                    y.setMin(bad);
                else
                    y.setMax(bad);
                // calcParams recomputes the bounds after the setting; -5 and 0 have no logarithm,
                // and for both, whether set at min or at max, the bounds must come back to the
                // data's decades.
                y.getAxisHandler().calcParams();
                assertEquals(bad + " at min " + atMin, 10.0, y.getMin(), 1e-9);
                assertEquals(bad + " at min " + atMin, 100.0, y.getMax(), 1e-9);
                }
    }

    @Test
    public void withoutLicenceThePaintShowsRedirsMessagesAfterLayout() throws Exception
    {
        // The test expects no licence to be present; element 0 of the messages is the text
        // expected on screen.
        assertFalse(Redir.isValid());
        String msg = Redir.getLicenseExceptionMessage()[0];
        assertNotNull(msg);
        JCChart c = new JCChart(JCChart.PLOT);
        c.getDataView(0).setDataSource(new JCStringDataSource(DATA));
        c.setSize(400, 300);
        c.doLayout();
        // Opaque makes the chart fill its background, which the expected image reproduces as
        // white.
        c.setOpaque(true);
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        c.paint(g);
        g.dispose();
        // the layout still ran while the chart painted only the messages
        assertEquals(6.0, c.getDataView(0).getXAxis().getMax(), 0.0);
        assertTrue(c.getChartArea().getPlotRect().width > 0);
        // the painted picture is Redir's message, black on white, and nothing else
        BufferedImage want = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        g = want.createGraphics();
        g.setColor(java.awt.Color.white);
        g.fillRect(0, 0, 400, 300);
        g.setColor(java.awt.Color.black);
        g.setFont(c.getFont());
        // The message is drawn at x 10 with its baseline one ascent below y 10, in the chart's
        // font; every pixel of both images must then match.
        g.drawString(msg, 10, 10 + g.getFontMetrics().getAscent());
        g.dispose();
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 300; y++)
                assertEquals(want.getRGB(x, y), img.getRGB(x, y));
    }

    /**
     * A batched chart given a view and then unbatched, whose opaque chart area fills it (header
     * hidden, as in the analyzer's real-time frame), still paints its background and the messages.
     */
    @Test
    public void anOpaqueChartAreaFillingTheChartDoesNotHideTheMessages() throws Exception
    {
        JCChart c = new JCChart(JCChart.PLOT);
        c.setOpaque(true);
        c.getChartArea().setOpaque(true);
        // The view is added between setBatched(true) and setBatched(false); view 1 gets the data
        // while view 0 has none.
        c.setBatched(true);
        c.addDataView(1).setDataSource(new JCStringDataSource(DATA));
        c.setBatched(false);
        c.setSize(400, 300);
        c.doLayout();
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        c.paint(g);
        g.dispose();
        int white = 0, dark = 0;
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 300; y++)
                {
                // Alpha is masked off. Dark pixels count only in the top 40 rows, where the
                // message lies, and only by a blue channel below 0x80, so black text counts and a
                // white fill does not.
                int rgb = img.getRGB(x, y) & 0xffffff;
                if (rgb == 0xffffff)
                    white++;
                else if (y < 40 && (rgb & 0xff) < 0x80)
                    dark++;
                }
        // More than half of the 120000 pixels must be pure white.
        assertTrue("background", white > 400 * 300 / 2);
        assertTrue("message text", dark > 0);
    }

    @Test
    public void aShownLegendIsLaidOutBeforeTheChartAreaForEveryType() throws Exception
    {
        // Runs through every integer type code from PLOT to STACKING_AREA, each value in between
        // included.
        for (int type = JCChart.PLOT; type <= ChartDataView.STACKING_AREA; type++)
            {
            JCChart c = new JCChart(type);
            c.getDataView(0).setDataSource(new JCStringDataSource(DATA));
            c.getLegend().setVisible(true);
            c.setSize(600, 400);
            c.doLayout();
            // A positive height shows that doLayout gave the visible legend its bounds for this
            // type.
            assertTrue("type " + type, c.getLegend().getHeight() > 0);
            }
    }

    @Test
    public void timeLabelsStepThroughTheAxisInWholeUnits() throws Exception
    {
        JCChart c = new JCChart(JCChart.PLOT);
        // One series of five points at x 0, 10, 20, 30 and 40 seconds.
        c.getDataView(0).setDataSource(new JCStringDataSource("ARRAY '' 1 5\n'' 0 10 20 30 40\n'a' 1 2 3 2 1\n"));
        JCAxis x = c.getChartArea().getXAxis(0);
        x.setAnnotationMethod(JCAxis.TIME_LABELS);
        x.setTimeUnit(JCAxis.SECONDS);
        // The time base is a calendar midnight, so x 0 is labelled as 00:00:00.
        x.setTimeBase(new java.util.GregorianCalendar(2024, 0, 15).getTime());
        c.setSize(600, 400);
        c.doLayout();
        c.getChartArea().layoutChart();
        JCValueLabel[] l = x.getGeneratedValueLabels();
        assertEquals("00:00:00", l[0].getText());
        assertEquals(0.0, l[0].getValue(), 0.0);
        assertEquals(40.0, l[l.length - 1].getValue(), 0.0);
        assertTrue(l.length > 2);
        // The second label must fall on a whole number of seconds.
        assertEquals(l[1].getValue(), Math.rint(l[1].getValue()), 0.0);
    }

    @Test
    public void pickFindsTheNearestPointOfTheSeries() throws Exception
    {
        JCChart c = chart(JCChart.PLOT, DATA);
        ChartDataView v = c.getDataView(0);
        // The test treats unpick's pixel as relative to the drawing area; adding the chart area's
        // position and the drawing area's offset gives chart coordinates for pick.
        java.awt.Point p = v.unpick(3, 1);
        java.awt.Rectangle r = c.getChartArea().getDrawingArea();
        p.translate(c.getChartArea().getX() + r.x, c.getChartArea().getY() + r.y);
        JCDataIndex d = c.pick(p, null);
        assertEquals(3, d.getPoint());
        assertEquals(v.getSeries(1), d.getSeries());
        // Picking the exact pixel of the point must give distance 0 and series 1, West.
        assertEquals(0, d.getDistance());
    }

    @Test
    public void aStackedAreaSeriesStartingAfterPointZeroIsBuilt() throws Exception
    {
        ChartDataView v = chart(ChartDataView.STACKING_AREA, DATA).getDataView(0);
        // Series 1 now begins at point 2; unpick at point 3 must still return a pixel.
        v.getSeries(1).setFirstPoint(2);
        assertNotNull(v.unpick(3, 1));
    }

    @Test
    public void holesOfAnAreaRadarLieInsideThePlot() throws Exception
    {
        // HOLE -1 marks -1 as the hole value, so the first and third values of series a are holes
        // and only 10 and 30 are plotted.
        JCChart c = chart(ChartDataView.AREA_RADAR, "ARRAY '' 1 4\nHOLE -1\n'' 1 2 3 4\n'a' -1 10 -1 30\n");
        AreaRadarChartDraw d = (AreaRadarChartDraw)c.getDataView(0).getChartDraw();
        d.recalc();
        // recalc rebuilds the polygons; every vertex of the first area polygon, holes included,
        // must lie inside the plot rectangle.
        java.awt.Polygon p = d.areaPolygon[0].poly;
        for (int i = 0; i < p.npoints; i++)
            assertTrue("vertex " + i, c.getChartArea().getPlotRect().contains(p.xpoints[i], p.ypoints[i]));
    }
}
