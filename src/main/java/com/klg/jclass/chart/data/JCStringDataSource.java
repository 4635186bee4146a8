package com.klg.jclass.chart.data;

import java.io.IOException;

/**
 * Chart data read from a string (ARRAY/GENERAL text or a JCChartData XML document).
 */
public class JCStringDataSource extends JCInputStreamDataSource
{
    public JCStringDataSource(String data) throws IOException
    {
        // A null string fails with an IOException, as a null stream does.
        if (data == null)
            throw new IOException("No chart data");
        read(data);
    }
}
