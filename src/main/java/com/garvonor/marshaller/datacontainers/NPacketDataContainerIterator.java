/*
 * Walks the entries of a packet in stored order, acting both as the iterator and as the entry it
 * returns. next advances one shared reader, stores the current entry and returns this same object,
 * so an entry handed out earlier changes on the next call; read its values before advancing. Each
 * typed getter casts the current entry to the matching packet entry class, so calling the wrong
 * getter for an entry raises ClassCastException. getKey reports the stored key minus keyOffset.
 */
package com.garvonor.marshaller.datacontainers;

import com.emc.centera.npacket.PacketEntry;
import com.emc.centera.npacket.PacketException;
import com.emc.centera.npacket.PacketFactory;
import com.emc.centera.npacket.PacketReader;
import com.emc.centera.util.ByteBuffers;
import com.garvonor.marshaller.DataContainerEntry;
import com.garvonor.marshaller.DataContainerIterator;
import com.garvonor.marshaller.MarshallerException;

import java.nio.ByteBuffer;
import java.util.NoSuchElementException;

class NPacketDataContainerIterator implements DataContainerIterator, DataContainerEntry  {
    final private PacketReader reader;
    final private int keyOffset;
    private PacketEntry currentEntry;
    
    /**
     * public constructor
     * @param data the data buffers
     * @param keyOffset the buffers key offset
     * @throws MarshallerException
     */
    public NPacketDataContainerIterator(ByteBuffer[] data, int keyOffset) 
      throws MarshallerException {
	
        try {
            this.reader = PacketFactory.getInstance().getPacketReader(data);
            this.keyOffset = keyOffset;
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }
    
    /**
     * A packet read error is treated as the end of the entries instead of being reported.
     */
    public boolean hasNext() {
        try {
            return reader.hasNext();
        } catch (PacketException e) {
            return false;
        }
    }

    /**
     * A read error surfaces as NoSuchElementException, which carries no PacketException cause.
     */
    public DataContainerEntry next() throws NoSuchElementException {
        try {
        	currentEntry = reader.next();
        return this;
	    } catch (PacketException e) {
	        throw new NoSuchElementException();
	    }
    }

    public boolean getBoolean() throws MarshallerException {
        try {
            return ((PacketEntry.BooleanPacketEntry)currentEntry).getBoolean();
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    /**
     * Joins the entry's buffers into one array.
     */
    public byte[] getByteArray() throws MarshallerException {
        try {
            ByteBuffer[] data = 
              ((PacketEntry.ByteArrayPacketEntry)currentEntry).getBytes();
            
            return ByteBuffers.asArray(data);
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public int getInt() throws MarshallerException {
        try {
            return ((PacketEntry.IntegerPacketEntry)currentEntry).getInt();
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    /**
     * With keyOffset 5, stored key 12 reports as 7, and the fixed entries 0 to 4 report as -5 to
     * -1.
     */
    public int getKey() {
        return currentEntry.getKey() - keyOffset;
    }

    public long getLong() throws MarshallerException {
        try {
            return ((PacketEntry.LongPacketEntry)currentEntry).getLong();
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public long[] getLongArray() throws MarshallerException {
        try {
            return ((PacketEntry.LongArrayPacketEntry)currentEntry).getLongArray();
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public String getString() throws MarshallerException {
        try {
            return ((PacketEntry.StringPacketEntry)currentEntry).getString();
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

    public String[] getStringArray() throws MarshallerException {
        try {
            return ((PacketEntry.StringArrayPacketEntry)currentEntry).getStringArray();
        } catch (PacketException e) {
            throw new MarshallerException(e);
        }
    }

}
