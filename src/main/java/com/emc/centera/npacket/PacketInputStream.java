/*
 * Reads consecutive packets from a stream as readers or raw buffers, signalling the end with
 * EOFException.
 */
package com.emc.centera.npacket;

import java.io.EOFException;
import java.nio.ByteBuffer;

public interface PacketInputStream {

    public PacketReader readPacket() throws PacketException, EOFException;
    public ByteBuffer[] readPacketAsBytes() throws PacketException, EOFException;

    public void close() throws PacketException;
}
