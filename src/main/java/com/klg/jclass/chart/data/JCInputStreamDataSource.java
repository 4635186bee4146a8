/*
 * Reads all of a stream as UTF-8 text, picks the XML or the default interpreter by how the trimmed
 * text starts, and lets it fill this object's arrays. When the interpreter leaves no y values an
 * IOException is thrown, otherwise listeners are told the data changed.
 */
package com.klg.jclass.chart.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

/**
 * Chart data read from a stream. XML text (a JCChartData document) goes to the XML
 * interpreter, anything else to the default ARRAY/GENERAL interpreter. Malformed data throws an
 * IOException from the constructor.
 */
public class JCInputStreamDataSource extends BaseDataSource
{
    /**
     * Lets subclasses build an empty source and call read themselves.
     */
    protected JCInputStreamDataSource() {}

    public JCInputStreamDataSource(InputStream is) throws IOException
    {
        read(is);
    }

    protected void read(InputStream is) throws IOException
    {
        read(readText(readAll(is)));
    }

    protected void read(String text) throws IOException
    {
        read(new StringReader(text), isXML(text) ? (JCDataInterpreter)new JCXMLDataInterpreter()
                                                  : new JCDefaultDataInterpreter());
    }

    protected void read(Reader r, JCDataInterpreter interpreter) throws IOException
    {
        // The interpreter must be bound to this object first, or its read throws an IOException.
        interpreter.setDataSource(this);
        interpreter.read(r);
        // An interpreter that found no data leaves yvalues null.
        if (yvalues == null)
            throw new IOException("No chart data found");
        fireChartDataChanged();
    }

    static boolean isXML(String text)
    {
        // Trimming lets leading white space come before the XML marker.
        String t = text.trim();
        return t.startsWith("<?xml") || t.startsWith("<JCChartData") || t.startsWith("<!DOCTYPE");
    }

    static String readAll(InputStream is) throws IOException
    {
        if (is == null)
            throw new IOException("No data stream");
        try
            {
            // The stream is closed even when reading or decoding fails.
            return new String(is.readAllBytes(), "UTF-8");
            }
        finally
            {
            is.close();
            }
    }

    /**
     * Returns the text unchanged.
     */
    static String readText(String s)
    { return s; }
}
