package com.emc.centera.npacket.providers;

import com.emc.centera.npacket.PacketEntry;
import com.emc.centera.npacket.PacketException;
import com.emc.centera.npacket.PacketReader;
import com.emc.centera.util.ByteBufferArrayDataInputStream;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * FSP2 implementation of the Packet interface. A PacketReader object is reusable;
 * you can read more than one packet with it.
 * 
 * <P>The FSP2 packet does not contain its length. Therefore, a PacketReader needs the size
 * of the nested packets that it reads.
 */
class Fsp2PacketReader implements PacketReader {
    /**
     * One entry reader is reused for every entry of this packet.
     */
    Fsp2PacketEntryReader entryReader = new Fsp2PacketEntryReader();
    /**
     * True while the entry reader holds a header that passed the filter and has not yet been
     * returned by next().
     */
    boolean entryFound;
    ByteBufferArrayDataInputStream in;
    /**
     * Bytes of this packet still ahead in the stream, counting both headers and values.
     */
    int remaining;    
    int[] keyFilter;
    
    public Fsp2PacketReader() {}

    /** 
     * @param in 		The stream to read the FSP2 packet from
     * @param nrBytes	Total bytes making up the packet
     * @throws PacketException 
     */    
    public Fsp2PacketReader(ByteBufferArrayDataInputStream in, int nrBytes) throws PacketException {
        this();
        read(in, nrBytes);
    }

    /** 
	 * The check this method preforms is whether the packet magic can be found
	 * at the current position.
	 * 
     * @param in 		The stream to read the FSP2 packet from
     * @param nrBytes	Total bytes making up the packet
     * @return    		True if this class supports the packet.
     */
    public static boolean handlesPacket(ByteBufferArrayDataInputStream in, int nrBytes) {
        // Without mark support the magic cannot be peeked, so the packet is claimed without
        // checking.
        if (false == in.markSupported()) {
            return true;
        }
        else {
	        try {
	            in.mark(Fsp2Constants.PACKET_MAGIC.length);
	            boolean result = verifyMagic(in, nrBytes);
	            in.reset();
	            return result;
	        } catch (java.io.IOException e) {
	            return false;
	        }
         }    
    }
	
	public void read(ByteBufferArrayDataInputStream in, int nrBytes) throws PacketException {
	    this.in = in;
	    remaining = nrBytes;
	    keyFilter = null;
	    entryFound = false;
	    // The magic is read and consumed here, so the reader starts at the first entry. An invalid
	    // magic throws.
	    verifyMagic();
	}

    public boolean hasNext() throws PacketException {
    	findNext();
    	return entryFound;
    }

    public PacketEntry next() throws PacketException {
    	findNext();
    	if (entryFound) {		    	
    		// Cleared so the next call advances. Repeated hasNext() calls without next() do not
    		// skip entries.
    		entryFound = false; // only once
    		return entryReader.getValue();
    	}
    	else {
    		throw new PacketException("No more entries in packet.");
    	}
    }
    
    public void filter(int[] keys) {    	
		keyFilter = keys;
		// An entry that was already found is checked again, so one the new filter excludes is not
		// returned.
		if (entryFound) entryFound = keyMatchesFilter(entryReader.getKey(), keyFilter);
    }
    
    /**
     * An entry already dropped by the old filter is not restored.
     */
    public void removeFilter() {
    	keyFilter = null;    	
    }
	
	public void close() throws PacketException {
		// The entry is closed first, then the rest of the packet is skipped. This leaves the
		// stream at the packet's end even after a partial read.
		entryReader.close();
        entryFound = false;
        try {
            while (remaining > 0) {
                remaining -= in.skip(remaining);
            }
        } catch (java.io.IOException e) {
            throw new PacketException("IO problem while closing packet reader: " + e);
        }
	}
	
    static boolean verifyMagic(DataInputStream in, int nrBytes) {
    	// Too few bytes cannot hold the magic, so false is returned without reading anything.
    	if (nrBytes < Fsp2Constants.PACKET_MAGIC.length) {
    		return false;
    	}
    	else {
	    	try {
		        byte[] magic = new byte[Fsp2Constants.PACKET_MAGIC.length];
		        in.readFully(magic);
		        for (int i = 0; i < Fsp2Constants.PACKET_MAGIC.length; i++) {
		            if (Fsp2Constants.PACKET_MAGIC[i] != magic[i]) {
		            	return false;
		            }
		        }
		        return true;
	    	} catch (IOException e) {
	    		return false;
	    	}
    	}
    }
    
    void verifyMagic() throws PacketException {
    	if (verifyMagic(in, remaining)) {
    		// The magic bytes count against the packet length.
    		remaining -= Fsp2Constants.PACKET_MAGIC.length;
    	}
    	else {
    		throw new PacketException("Invalid packet magic.");
    	}
    }
	
    void findNext() throws PacketException {    	
    	while (false == entryFound && 0 < remaining) {    		
    		// Closing the entry first skips any value bytes left unread, so the next header is
    		// read at the right position.
    		entryReader.close();	// skip over whatever is left from an entry that was filtered out
   			entryReader.read(in, remaining);
    		// The whole header and value size is charged at once. The value bytes are consumed
    		// later by a getter or by close().
    		remaining -= entryReader.getSize();
    		entryFound = keyMatchesFilter(entryReader.getKey(), keyFilter);
    	}    		
    }    
    
    static boolean keyMatchesFilter(int key, int[] keyFilter) {
    	// A null filter matches every key, and an empty filter matches none.
    	if (null == keyFilter) {
	    	return true;
	    }
	    else {
	    	for (int i = 0; i < keyFilter.length; i++) {
	    		if (keyFilter[i] == key) return true;
	    	}
	    	return false;
	    }    	
    }    
}
