package com.emc.centera.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * A DataInputStream that also reads a run of bytes as a ByteBuffer array, and supports mark and
 * reset so that a packet's marker can be looked at before it is read.
 */
public class ByteBufferArrayDataInputStream extends DataInputStream {

    public ByteBufferArrayDataInputStream(InputStream pIn) {
        // A stream without mark support is wrapped in a BufferedInputStream, so mark and reset
        // always work.
        super(pIn.markSupported() ? pIn : new BufferedInputStream(pIn));
    }

    /** Reads exactly pLength bytes; EOFException when the stream ends first. */
    public ByteBuffer[] readBytes(int pLength) throws IOException {
        // A negative length throws NegativeArraySizeException.
        byte[] vBytes = new byte[pLength];
        readFully(vBytes);
        return new ByteBuffer[] { ByteBuffer.wrap(vBytes) };
    }
}
