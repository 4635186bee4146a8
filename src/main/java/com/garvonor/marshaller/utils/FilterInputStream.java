/*
 * An input stream wrapper that drops every byte whose character appears in the exclude string and
 * passes all other bytes through.
 */
package com.garvonor.marshaller.utils;

import java.io.IOException;
import java.io.InputStream;

class FilterInputStream extends InputStream
{

    public FilterInputStream(InputStream stream, String exclude)
    {
        inputStream = stream;
        this.exclude = exclude;
    }

    /**
     * The bulk read methods inherited from InputStream call this method, so they are filtered too.
     */
    public int read()
        throws IOException
    {
        int value;
        // skip every character contained in the exclude set
        for(value = inputStream.read(); exclude.indexOf(value) > -1; value = inputStream.read());
        // End of stream (-1) is never found by indexOf, so the loop stops and -1 is returned.
        return value;
    }

    private InputStream inputStream;
    private String exclude;
}
