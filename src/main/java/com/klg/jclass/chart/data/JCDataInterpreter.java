package com.klg.jclass.chart.data;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;

/**
 * Reads chart data in one text format into a BaseDataSource (its name, hole value, x and y
 * values, series and point labels). A malformed input makes read throw an IOException.
 */
public abstract class JCDataInterpreter implements Serializable
{
    /**
     * Set by the constructor or setDataSource; read fails while it is null.
     */
    protected BaseDataSource baseDS = null;

    public JCDataInterpreter() {}

    public JCDataInterpreter(BaseDataSource target)
    {
        baseDS = target;
    }

    public void setDataSource(BaseDataSource target)
    { baseDS = target; }

    /** Read the data the reader gives into the data source. */
    public void read(Reader reader) throws IOException
    {
        if (baseDS == null)
            throw new IOException("No data source to read into");
        // Subclasses parse in ctor and report malformed text as an IOException.
        ctor(reader);
    }

    /** Parse the reader's text into baseDS. */
    protected abstract void ctor(Reader reader) throws IOException;
}
