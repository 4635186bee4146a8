package com.klg.jclass.chart.data;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Chart data read from a file (ARRAY/GENERAL text or a JCChartData XML document).
 */
public class JCFileDataSource extends JCInputStreamDataSource
{
    protected String fileName;

    public JCFileDataSource(String fileName) throws IOException
    {
        this.fileName = fileName;
        // readAll closes the stream, also when reading it fails.
        read(new FileInputStream(fileName));
    }
}
