/*
 * Builds a packet-encoded container by streaming each put straight into a packet writer that fills
 * a growing buffer array. The constructor writes the version entry first, and put calls then
 * append entries in call order; a null object value is skipped, so readers later see that key as
 * absent. Name and type stay in fields until asByteBuffers appends them under nameID and typeID,
 * closes the writer and returns the buffers, so that call must come after every put. Packet errors
 * are rethrown as MarshallerException.
 */
package com.garvonor.marshaller.datacontainers;

import com.emc.centera.npacket.PacketArrayWriter;
import com.emc.centera.npacket.PacketException;
import com.emc.centera.npacket.PacketFactory;
import com.emc.centera.npacket.PacketWriter;
import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.ByteArray;
import com.emc.centera.util.ByteBufferArrayWriter;
import com.emc.centera.util.ByteBuffers;
import com.garvonor.marshaller.BasicWritableDataContainer;
import com.garvonor.marshaller.MarshallerException;

import java.nio.ByteBuffer;

public class NPacketBasicWritableDataContainer implements BasicWritableDataContainer {
	
	/**
	 * Format version, written under versionID when the container is created.
	 */
	public static final int VERSION = 1;
	
    /**
     * Keys for the name, type and version entries; the no-argument constructor takes them from
     * NPacketDataContainerFactory.
     */
    final int nameID;
    final int typeID;
	final int versionID;

	/**
	 * Sink that the writer fills; asByteBuffers returns its content.
	 */
	ByteBufferArrayWriter byteOut;
    PacketWriter writer;
    /**
     * Held here until asByteBuffers writes them; a null field means that entry is not written at
     * all.
     */
    String name;
    String type;

	/**
	 * public constructor
	 * 
	 * @throws MarshallerException
	 */
    public NPacketBasicWritableDataContainer() throws MarshallerException {
    	this(NPacketDataContainerFactory.NAME_ID, 
			NPacketDataContainerFactory.TYPE_ID, 
			NPacketDataContainerFactory.VERSION_ID);
    }
    
    
	/**
	 * constructor used to change name ID and type ID
	 * 
	 * @throws MarshallerException
	 */
    public NPacketBasicWritableDataContainer(int nameID, int typeID, int versionID)
      throws MarshallerException {
    
		this.nameID = nameID;
		this.typeID = typeID;
		this.versionID = versionID;
		
		byteOut = new ByteBufferArrayWriter();

		try {
			writer = PacketFactory.getInstance().getPacketWriter(byteOut);
      
			// The version entry is written before any other, so it is the first entry a reader
			// meets.
			writer.putInt(this.versionID, VERSION);
		} catch (PacketException e) {
			throw new MarshallerException(e);
		}
    }

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#put(int, int)
	 */
	public void put(int key, int value) throws MarshallerException {
		try {
			// Primitive values need no null check. Each call appends a new entry, so putting the
			// same key twice writes two entries.
			writer.putInt(key, value);
		} catch (PacketException e) {
			throw new MarshallerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#put(int, java.lang.String)
	 */
	public void put(int key, String value) throws MarshallerException {
		if (null == value) {
			// avoid empty entry
			return;
		}
	  
		try {
			writer.putString(key, value);
		} catch (PacketException e) {
			throw new MarshallerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#put(int, long)
	 */
	public void put(int key, long value) throws MarshallerException {
		try {
			writer.putLong(key, value);
		} catch (PacketException e) {
			throw new MarshallerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#put(int, byte[])
	 */
	public void put(int key, byte[] value) throws MarshallerException {
		if (null == value) {
			// avoid empty entry
			return;
		}
	  
		try {
			// ByteBuffer.wrap covers the whole array and does not copy it.
			writer.putBytes(key, ByteBuffer.wrap(value));
		} catch (PacketException e) {
			throw new MarshallerException(e);
		}
	}
  
	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#put(int, java.nio.ByteBuffer)
	 */
	public void put(int key, ByteBuffer value) throws MarshallerException {
		if (null == value) {
			// avoid empty entry
			return;
		}
	  
		try {
			writer.putBytes(key, value);
		} catch (PacketException e) {
			throw new MarshallerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#put(int, java.nio.ByteBuffer[])
	 */
	public void put(int key, ByteBuffer[] value) throws MarshallerException {
		if (null == value) {
			// avoid empty entry
			return;
		}
	  
		try {
			writer.putBytes(key, value);
		} catch (PacketException e) {
			throw new MarshallerException(e);
		}
	}
    
	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#put(int, boolean)
	 */
	public void put(int key, boolean value) throws MarshallerException {
		try {
			writer.putBoolean(key, value);
		} catch (PacketException e) {
			throw new MarshallerException(e);
		}
	}
    
	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#put(int, java.lang.String[])
	 */
	public void put(int key, String[] value) throws MarshallerException {
		if (null == value) {
			// avoid empty entry
			return;
		}
	  
		try {
			writer.putStringArray(key, value);
		} catch (PacketException e) {
			throw new MarshallerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#put(int, java.lang.Integer)
	 */
	public void put(int key, Integer value) throws MarshallerException {
		if (null == value) {
			// avoid empty entry
			return;
		}
	  
		// Unboxes and delegates, so a boxed put and a primitive put encode the same entry type.
		put(key, value.intValue());
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#put(int, java.lang.Long)
	 */
	public void put(int key, Long value) throws MarshallerException {
		if (null == value) {
			// avoid empty entry
			return;
		}
	  
		put(key, value.longValue());
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#put(int, java.lang.Boolean)
	 */
	public void put(int key, Boolean value) throws MarshallerException {
		if (null == value) {
			// avoid empty entry
			return;
		}
	  
		put(key, value.booleanValue());
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#put(int, long[])
	 */
	public void put(int key, long[] value) throws MarshallerException {
		if (null == value) {
			// avoid empty entry
			return;
		}
	  
		try {
			writer.putLongArray(key, value);
		} catch (PacketException e) {
			throw new MarshallerException(e);
		}
	}
    
	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#put(int, com.emc.centera.packet.SmartPacket[])
	 */
	public void put(int key, SmartPacket[] packetArray) throws MarshallerException {
		if (null == packetArray) {
			// avoid empty entry
			return;
		}
	  
		try {
			// Opens an array entry under key, then adds each packet's buffers in array order.
			PacketArrayWriter arrayWriter = writer.putPacketArray(key);

			for (int i=0; i < packetArray.length; i++) {
				arrayWriter.addPacket(packetArray[i].asByteBuffers());
			}
		} catch (PacketException e) {
			throw new MarshallerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicMarshaller#getName()
	 */
	public String getName() throws MarshallerException {
		// Returns the value given to setName, not anything read back from the written buffers.
		return name;
	}
	

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicMarshaller#getType()
	 */
	public String getType() throws MarshallerException {
		return type;
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableMarshaller#setName(java.lang.String)
	 */
	public void setName(String name) throws MarshallerException {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableMarshaller#setType(java.lang.String)
	 */
	public void setType(String type) throws MarshallerException {
		this.type = type;
	}
	

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#asBytes()
	 */
	public ByteArray asBytes() throws MarshallerException {
		// Goes through asByteBuffers, so it also finishes the container, then copies the buffers
		// into a single array.
		return new ByteArray(ByteBuffers.asArray(asByteBuffers()));
	}
	
	
	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#asByteBuffers()
	 */
	public ByteBuffer[] asByteBuffers() throws MarshallerException {
		try {
			// Name and type are written last, after all put entries, and only when they have been
			// set.
			if (null != name) {
				writer.putString(nameID, name);
			}
			if (null != type) { 
				writer.putString(typeID, type);
			}
			// Closing ends the packet, so no put should follow this call.
			writer.close();
		
			return byteOut.toByteBufferArray();
		} catch (PacketException e) {
			throw new MarshallerException(e);
		}
	}
	

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.BasicWritableDataContainer#asObject()
	 */
	public Object asObject() throws MarshallerException {
		throw new UnsupportedOperationException();
	}
}
