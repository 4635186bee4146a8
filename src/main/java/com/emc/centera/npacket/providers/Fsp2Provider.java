/*
 * Hands out the FSP2 format's readers, writers and packet streams. Incoming plain streams are
 * first wrapped in ByteBufferArrayData streams, and streams that are already of that type are used
 * as they are. Before an input packet stream is built, the format is checked, and an unrecognised
 * stream raises a PacketException. The writer class is chosen by the kind of destination it is
 * given.
 */
package com.emc.centera.npacket.providers;

import com.emc.centera.npacket.PacketException;
import com.emc.centera.npacket.PacketInputStream;
import com.emc.centera.npacket.PacketOutputStream;
import com.emc.centera.npacket.PacketProvider;
import com.emc.centera.npacket.PacketReader;
import com.emc.centera.npacket.PacketWriter;
import com.emc.centera.util.ByteBufferArrayDataInputStream;
import com.emc.centera.util.ByteBufferArrayDataOutputStream;
import com.emc.centera.util.ByteBufferArrayOutputStream;
import com.emc.centera.util.ByteBufferArrayWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class Fsp2Provider implements PacketProvider
{
    public boolean handlesPacketStream(InputStream in)
    {
        return Fsp2PacketInputStream.handlesPacketStream(wrapInputStream(in));
    }
    
    public PacketInputStream getPacketInputStream(InputStream in)
        throws PacketException
    {
        // A stream that fails the format check raises PacketException with "Unknown packet
        // format." and no reader is built.
        if(!handlesPacketStream(in))
            throw new PacketException("Unknown packet format.");
		
        return new Fsp2PacketInputStream(wrapInputStream(in));
    }
    
    public PacketOutputStream getPacketOutputStream(OutputStream out)
    {
        return new Fsp2PacketOutputStream(wrapOutputStream(out));
    }
    
    /**
     * The check covers a packet of nrBytes bytes read from the wrapped stream.
     */
    public boolean handlesPacket(InputStream in, int nrBytes)
    {
        return Fsp2PacketReader.handlesPacket(wrapInputStream(in),
                                              nrBytes);
    }
    
    public PacketReader getPacketReader(InputStream in, int nrBytes)
        throws PacketException
    {
        return new Fsp2PacketReader(wrapInputStream(in), nrBytes);
    }
    
    public PacketReader getPacketReader(ByteBuffer[] packetData)
        throws PacketException
    {
        return new Fsp2ByteBufferArrayPacketReader(packetData);
    }
    
    public PacketWriter getPacketWriter(OutputStream out)
        throws PacketException
    {
        // A ByteBufferArrayOutputStream gets its own writer class; any other OutputStream gets the
        // generic stream writer.
        if(out instanceof ByteBufferArrayOutputStream)
            return new Fsp2ByteArrayOutputStreamPacketWriter(
                    (ByteBufferArrayOutputStream)out);
        
        return new Fsp2OutputStreamPacketWriter(out);
    }
    
    public PacketWriter getPacketWriter(ByteBufferArrayWriter writer)
    {
        return new Fsp2ByteBufferArrayPacketWriter(writer);
    }

    /**
     * Returns the argument itself when it is already a ByteBufferArrayDataInputStream; otherwise
     * it returns a new wrapper.
     */
    ByteBufferArrayDataInputStream wrapInputStream(InputStream in)
    {
        if(in instanceof ByteBufferArrayDataInputStream)
            return (ByteBufferArrayDataInputStream)in;
        
        return new ByteBufferArrayDataInputStream(in);
    }

    /**
     * Same rule as wrapInputStream, applied to output streams.
     */
    ByteBufferArrayDataOutputStream wrapOutputStream(OutputStream in)
    {
        if(in instanceof ByteBufferArrayDataOutputStream)
            return (ByteBufferArrayDataOutputStream)in;
        
        return new ByteBufferArrayDataOutputStream(in);
    }
}
