package com.garvonor.remote.cli;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;

/**
 * Specialised BufferedFileReader class, which also records each
 * line that is read, writing it to a PrintStream.
 */
public class RecordingBufferedReader
    extends BufferedFileReader
{
    private PrintStream mPrintStream = null;
    /**
     * Simple constructor for instantiating a BufferedFileReader around a Reader.
     */
    public RecordingBufferedReader(Reader pReader, PrintStream pPrintStream)
    {
        super(pReader);
        this.mPrintStream = pPrintStream;
    }

    public String readLine()
        throws IOException
    {
        //simply perform the logic of super, but add to that by writing to the print stream
        String vResult = super.readLine();
        // The line is echoed as read; at end of input null is passed and the stream prints "null".
        this.mPrintStream.println(vResult);
        return vResult;
    }
}
