package com.emc.centera.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * A DataOutputStream that also writes ByteBuffer arrays, and, over a ByteBufferArrayOutputStream,
 * reserves bytes to be filled in later. size() counts the reserved bytes too.
 */
public class ByteBufferArrayDataOutputStream extends DataOutputStream {

    public ByteBufferArrayDataOutputStream(OutputStream pOut) {
        super(pOut);
    }

    /** Writes the remaining bytes of each buffer. */
    public void writeBytes(ByteBuffer[] pBuffers) throws IOException {
        for (int i = 0; i < pBuffers.length; i++) {
            writeBytes(pBuffers[i]);
        }
    }

    /** Writes the remaining bytes of the buffer; its position is left as it was. */
    public void writeBytes(ByteBuffer pBuffer) throws IOException {
        // The duplicate shares the bytes but has its own position, so reading it leaves the
        // caller's buffer as it was.
        write(ByteBuffers.asArray(pBuffer.duplicate()));
    }

    /**
     * Reserves pSize contiguous bytes in the underlying ByteBufferArrayOutputStream, to be written
     * through the returned buffer later.
     */
    public ByteBuffer reserveContiguousBytes(int pSize) {
        // The underlying stream must be a ByteBufferArrayOutputStream; any other throws
        // ClassCastException.
        ByteBuffer vReserved = ((ByteBufferArrayOutputStream) out).reserveContiguousBytes(pSize);
        // The reserved bytes do not pass through write, so the count is raised here to keep size()
        // right.
        written += pSize;
        return vReserved;
    }
}
