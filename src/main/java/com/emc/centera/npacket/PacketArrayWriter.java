/*
 * Builds a packet sequence, one writer or raw buffer set per element.
 */
package com.emc.centera.npacket;

import java.nio.ByteBuffer;

public interface PacketArrayWriter {

    public PacketWriter addPacket() throws PacketException;
    public void addPacket(ByteBuffer packet[]) throws PacketException;

    public void close() throws PacketException;

}
