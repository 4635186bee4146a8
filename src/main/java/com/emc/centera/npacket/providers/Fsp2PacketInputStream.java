package com.emc.centera.npacket.providers;

import com.emc.centera.npacket.PacketException;
import com.emc.centera.npacket.PacketInputStream;
import com.emc.centera.npacket.PacketReader;
import com.emc.centera.util.ByteBufferArrayDataInputStream;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

/** Packet input stream for the FSP2 packet format. This is the top level of the format providers. */
class Fsp2PacketInputStream implements PacketInputStream {
    Fsp2PacketReader reader;
    ByteBufferArrayDataInputStream in;
    Fsp2PacketInputStream(ByteBufferArrayDataInputStream in) {
        this.in = in;
        reader = new Fsp2PacketReader();
    }

    /** 
     * Returns whether the format provider of this class supports the packet stream in
     * <CODE>input</CODE>.
     */
    public static boolean handlesPacketStream(ByteBufferArrayDataInputStream in) {
        // A stream without mark support cannot be peeked, so this provider claims it without
        // checking.
        if (false == in.markSupported()) {
            return true;
        }
        else {
        	int marker;
	        try {
	            // Marking 4 bytes covers the one int read before reset, so the check consumes
	            // nothing.
	            in.mark(4);
	            marker = in.readInt();
	            in.reset();
	            // The stream is accepted if it starts with a packet marker or with the end marker,
	            // so a stream holding only the end marker is recognized.
	            return (marker == 19690904 || marker == 19610007);
	        } catch (java.io.IOException e) {
	            return false;
	        }
        }
    }

    /** 
     * Reads a packet from the stream and return it as a PacketReader.
     * 
     * <P>The PacketReader returned will only be useful untill the next call to any of the
     * readPacket*() methods. After that it shouldn't be used anymore.
     *
     * <P>After reading the last packet, an EOFException is thrown.
     *
     * @return    The packet as a PacketReader.
     * @throws PacketException
     * @throws EOFException
     */
    public PacketReader readPacket() throws PacketException, EOFException {
        try {
            // Closing the previous reader skips whatever the caller left unread, so the next
            // marker is at the stream position. This is also why an earlier reader becomes
            // unusable.
            reader.close();
            readMarker();
            int packetLength = readLength();
            reader.read(in, packetLength);
            return reader;
        }
        catch (java.io.EOFException e) {
            // EOFException is an IOException, so it is rethrown here before the general catch can
            // wrap it. Callers rely on it to detect the end.
            throw e;
        }
        catch (java.io.IOException e) {
            throw new PacketException("IO problem while reading packet: " + e);
        }
    }
    
	/** 
	 * Reads a packet from the stream and return it as an array of ByteBuffers.
	 *
	 * <P>After reading the last packet, an EOFException is thrown.
	 *
     * @return   The packet as an array of ByteBuffers.
	 * @throws PacketException
	 * @throws EOFException
	 */	
	public ByteBuffer[] readPacketAsBytes() throws PacketException, EOFException {        
        try {
            reader.close();
            readMarker();
            int packetLength = readLength();
            // Returns the packet body after the marker and length unparsed, with the magic
            // included.
            return in.readBytes(packetLength);
        }
        catch (java.io.EOFException e) {
            throw e;
        }
        catch (java.io.IOException e) {
            throw new PacketException("IO problem while reading packet: " + e);
        }
	}
	
	/**
	 * Closes the input stream.
	 * 
	 * @throws PacketException
	 */	
	public void close() throws PacketException {
        try {
            reader.close();
            in.close();
        } 
        catch (java.io.IOException e) {
            throw new PacketException("IO problem while closing packet input stream: " + e);
        }
	}
	
	/** Determine what kind of packet we're reading */
	void readMarker() throws PacketException, IOException {
    	int marker = in.readInt();
    	if (19610007 == marker) {
            // The end marker closes the underlying stream before end of stream is signalled.
            in.close();
    		throw new java.io.EOFException("End of packet stream detected.");
    	}
        else if (marker != 19690904) {
    		throw new PacketException("Unknown packet marker: " + marker);
    	}
	}

	/** Get the length of the packet */	
	int readLength() throws java.io.IOException {
		// No range check is made here. Fsp2PacketReader.read rejects a length too short for the
		// magic.
		return in.readInt();
	}
}
