/*
 * Writes small chart data files into a JUnit temporary folder and opens each one through
 * JCFileDataSource, then checks the name, hole value, labels and series it reports. XML, GENERAL
 * and ARRAY text files are read, and three malformed inputs must make the constructor throw
 * IOException. The last test sends an in-memory BaseDataSource through
 * ChartDataSourceUtil.buildDataSourceString and JCStringDataSource to check that each series keeps
 * its own X values.
 */
package com.klg.jclass.chart.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Chart data read from files by JCXMLDataInterpreter and JCDefaultDataInterpreter; malformed
 * files are refused.
 */
public class DataInterpreterTest
{
    /**
     * The rule makes a fresh folder before each test and deletes it afterwards, so files from
     * different tests never meet.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Creates the named file in this test's folder and writes the text as UTF-8. newFile throws
     * IOException if the name already exists, so each test passes distinct names.
     */
    File file(String name, String text) throws IOException
    {
        File f = dir.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void readsAnXmlFile() throws Exception
    {
        // Oslo carries its own XData and Rome has none. Oslo's second YData equals the Hole
        // attribute, -999.
        File f = file("t.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE JCChartData SYSTEM \"JCChartData.dtd\">\n"
            + "<JCChartData Name=\"Temps\" Hole=\"-999\">\n"
            + "<PointLabel>Mon</PointLabel><PointLabel>Tue</PointLabel><PointLabel>Wed</PointLabel>\n"
            + "<Series><SeriesLabel>Oslo</SeriesLabel><XData>1</XData><XData>2</XData><XData>3</XData>"
            + "<YData>4</YData><YData>-999</YData><YData>7</YData></Series>\n"
            + "<Series><SeriesLabel>Rome</SeriesLabel><YData>18</YData><YData>21</YData><YData>19</YData></Series>\n"
            + "</JCChartData>\n");
        JCFileDataSource d = new JCFileDataSource(f.getPath());
        assertEquals("Temps", d.getDataSourceName());
        assertEquals(-999.0, d.getHoleValue(), 0.0);
        assertArrayEquals(new String[] {"Oslo", "Rome"}, d.getSeriesLabels());
        assertArrayEquals(new String[] {"Mon", "Tue", "Wed"}, d.getPointLabels());
        assertArrayEquals(new double[] {18, 21, 19}, d.getYSeries(1), 0.0);
        // Rome has no XData, so it is expected to get the very same X array object as Oslo, not an
        // equal copy.
        assertSame(d.getXSeries(0), d.getXSeries(1));
    }

    @Test
    public void readsGeneralAndArrayTextFiles() throws Exception
    {
        // Each GENERAL series is a label and a point count, then an X row, then a Y row. For 'b'
        // (2 points) that gives X = 1 2 and Y = 9 8.
        JCFileDataSource g = new JCFileDataSource(file("g.dat", "GENERAL 'g' 2 3\n'a' 3\n1 2 3\n5 6 7\n'b' 2\n1 2\n9 8\n").getPath());
        assertEquals(2, g.getNumSeries());
        assertArrayEquals(new double[] {1, 2}, g.getXSeries(1), 0.0);
        assertArrayEquals(new double[] {9, 8}, g.getYSeries(1), 0.0);
        // In ARRAY form the first row, labelled '', is the X row shared by every series. The HOLE
        // line sets the hole value, and the -1 in series 's' is still returned as stored.
        JCFileDataSource a = new JCFileDataSource(file("a.dat", "ARRAY 'a' 1 3\nHOLE -1\n'' 1 2 3\n's' 4 -1 6\n").getPath());
        assertEquals(-1.0, a.getHoleValue(), 0.0);
        assertArrayEquals(new double[] {4, -1, 6}, a.getYSeries(0), 0.0);
    }

    @Test
    public void malformedFilesAreRefused() throws Exception
    {
        // The three inputs are an ARRAY row holding the non-number x, a TABLE header, and an XML
        // file with no closing JCChartData tag.
        String[][] bad = {
            {"b.dat", "ARRAY 'broken' 2 3\n'' 1 2 3\n'a' 1 x 3\n"},
            {"c.dat", "TABLE 1 2\n1 2\n"},
            {"b.xml", "<?xml version=\"1.0\"?>\n<JCChartData Name=\"x\"><Series><YData>1</YData></Series>\n"},
        };
        // fail() throws AssertionError, which is not an IOException, so a file that is read
        // escapes the catch and fails the test.
        for (String[] b : bad)
            try
                {
                new JCFileDataSource(file(b[0], b[1]).getPath());
                fail(b[0] + " was read");
                }
            catch (IOException expected)
                {
                }
    }

    @Test
    public void savedDataKeepsTheXValuesOfEverySeries() throws Exception
    {
        BaseDataSource d = new BaseDataSource();
        double[] x = {1, 2};
        // Series 0, 1 and 3 share the array x, while series 2 has its own. The saved string must
        // give series 2 back {5, 6} and series 3 x's values, compared by content.
        d.xvalues = new double[][] {x, x, {5, 6}, x};
        d.yvalues = new double[][] {{1, 2}, {3, 4}, {7, 8}, {9, 9}};
        JCStringDataSource s = new JCStringDataSource(ChartDataSourceUtil.buildDataSourceString(d));
        assertArrayEquals(new double[] {5, 6}, s.getXSeries(2), 0.0);
        assertArrayEquals(x, s.getXSeries(3), 0.0);
    }
}
