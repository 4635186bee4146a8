/*
 * Iterates packets in sequence, yielding each as a reader or raw buffers, then closes.
 */
package com.emc.centera.npacket;

import java.nio.ByteBuffer;

public interface PacketArrayReader {

    public boolean hasNext() throws PacketException;

    public PacketReader next() throws PacketException;

    public ByteBuffer[] nextAsBytes() throws PacketException;

    public void close() throws PacketException;

}
