/*
 * Wraps one PacketProvider and forwards every provider call to it unchanged, so callers code
 * against the factory while the packet format comes from the wrapped provider. getInstance()
 * returns the shared default built over the FSP2 provider; getInstance(provider) makes a new
 * factory around any other provider.
 */
package com.emc.centera.npacket;

import com.emc.centera.npacket.providers.Fsp2Provider;
import com.emc.centera.util.ByteBufferArrayWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class PacketFactory
    implements PacketProvider
{

    /**
     * Set once by the constructor; with a null provider every forwarding call fails with
     * NullPointerException.
     */
    PacketProvider provider = null;

    protected PacketFactory(PacketProvider provider) {
        this.provider = provider;
    }

    public boolean handlesPacketStream(InputStream data) {
        return this.provider.handlesPacketStream(data);
    }

    public PacketInputStream getPacketInputStream(InputStream data)
        throws PacketException
    {
        return this.provider.getPacketInputStream(data);
    }

    public PacketOutputStream getPacketOutputStream(OutputStream data) {
        return this.provider.getPacketOutputStream(data);
    }

    public boolean handlesPacket(InputStream data, int nrBytes) {
        return this.provider.handlesPacket(data, nrBytes);
    }

    public PacketReader getPacketReader(InputStream data, int nrBytes) 
        throws PacketException
    {
        return this.provider.getPacketReader(data, nrBytes);
    }

    public PacketReader getPacketReader(ByteBuffer packetData[])
        throws PacketException
    {
        return this.provider.getPacketReader(packetData);
    }

    public PacketWriter getPacketWriter(OutputStream out)
        throws PacketException
    {
        return this.provider.getPacketWriter(out);
    }

    public PacketWriter getPacketWriter(ByteBufferArrayWriter out) {
        return this.provider.getPacketWriter(out);
    }

    /**
     * Returns the same shared object on every call; the static field below is set when the class
     * loads.
     */
    public static PacketFactory getInstance() {
        return instance;
    }

    /**
     * Each call creates a separate factory; nothing is cached.
     */
    public static PacketFactory getInstance(PacketProvider provider) {
        return new PacketFactory(provider);
    }

    // default factory, backed by the FSP2 provider
    public static PacketFactory instance = PacketFactory.getInstance(new Fsp2Provider());

}
