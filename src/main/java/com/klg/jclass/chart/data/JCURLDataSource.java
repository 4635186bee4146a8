package com.klg.jclass.chart.data;

import java.io.IOException;
import java.net.URL;

/**
 * Chart data read from a URL (ARRAY/GENERAL text or a JCChartData XML document).
 */
public class JCURLDataSource extends JCInputStreamDataSource
{
    protected URL url;

    public JCURLDataSource(String url) throws IOException
    {
        // A malformed URL text throws MalformedURLException, which is an IOException.
        this(new URL(url));
    }

    /** The data at a file name relative to a base URL (an applet's document base). */
    public JCURLDataSource(URL base, String file) throws IOException
    {
        // file resolves against base: "charts/page.html" as base and "data.txt" give
        // "charts/data.txt".
        this(new URL(base, file));
    }

    public JCURLDataSource(URL url) throws IOException
    {
        this.url = url;
        read(url.openStream());
    }
}
