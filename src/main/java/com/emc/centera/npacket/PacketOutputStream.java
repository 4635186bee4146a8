/*
 * Writes consecutive packets to a stream, each through its own writer.
 */
package com.emc.centera.npacket;

public interface PacketOutputStream {

    public PacketWriter writePacket() throws PacketException;

    public void flush() throws PacketException;

    public void close() throws PacketException;
}
