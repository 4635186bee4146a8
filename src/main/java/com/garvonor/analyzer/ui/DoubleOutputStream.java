/*
 * Copies every byte written to it into two output streams, first one and then the other. Each
 * write, flush and close goes to whichever streams are non-null, so either one may be null, or
 * swapped through the setters, to send output to a single stream.
 */
package com.garvonor.analyzer.ui;

import java.io.IOException;
import java.io.OutputStream;

// Stream that writes to two output streams
public class DoubleOutputStream extends OutputStream {

    private OutputStream    mStream1;
    private OutputStream    mStream2;

    // Constructor
    public DoubleOutputStream(OutputStream pStream1, OutputStream pStream2) {
        mStream1 = pStream1;
        mStream2 = pStream2;
    }

    // Flush the streams
    public void flush() throws IOException {
        if(mStream1 != null)
            mStream1.flush();
        if(mStream2 != null)
            mStream2.flush();
    }

    // write to both streams
    public void write(byte[] pBytesToWrite) throws IOException {
        // An IOException from the first stream propagates before the second stream is touched;
        // flush and close keep the same order.
        if(mStream1 != null)
            mStream1.write(pBytesToWrite);
        if(mStream2 != null)
            mStream2.write(pBytesToWrite);
    }

    // write to both streams
    public void write(byte[] pBytesToWrite, int pStartIndex, int pEndIndex) throws IOException {
        // Both integers pass unchanged to each stream, so they carry OutputStream's
        // offset-and-length meaning.
        if(mStream1 != null)
            mStream1.write(pBytesToWrite, pStartIndex, pEndIndex);
        if(mStream2 != null)
            mStream2.write(pBytesToWrite, pStartIndex, pEndIndex);
    }

    // write to both streams
    public void write(int pByte) throws IOException {
        if(mStream1 != null)
            mStream1.write(pByte);
        if(mStream2 != null)
            mStream2.write(pByte);
    }

    // close both streams
    public void close() throws IOException {
        if(mStream1 != null)
            mStream1.close();
        if(mStream2 != null)
            mStream2.close();
    }

    /**
     * Replacing a stream does not flush or close the old one.
     */
    public void setStream1(OutputStream pStream1) {
        this.mStream1 = pStream1;
    }

    public void setStream2(OutputStream pStream2) {
        this.mStream2 = pStream2;
    }
}
