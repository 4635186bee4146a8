/*
 * Supplies one packet format: the handles methods test whether input looks like that format, and
 * the get methods build stream objects, single-packet readers and writers over byte streams,
 * buffer arrays or a buffer-array writer.
 */
package com.emc.centera.npacket;

import com.emc.centera.util.ByteBufferArrayWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public interface PacketProvider {

    public boolean handlesPacketStream(InputStream data);

    public PacketInputStream getPacketInputStream(InputStream data)
        throws PacketException;

    public PacketOutputStream getPacketOutputStream(OutputStream data);

    public boolean handlesPacket(InputStream data, int nrBytes);

    public PacketReader getPacketReader(InputStream data, int nrBytes)
        throws PacketException;

    public PacketReader getPacketReader(ByteBuffer packetData[])
        throws PacketException;

    public PacketWriter getPacketWriter(OutputStream out)
        throws PacketException;

    public PacketWriter getPacketWriter(ByteBufferArrayWriter out);    

}
