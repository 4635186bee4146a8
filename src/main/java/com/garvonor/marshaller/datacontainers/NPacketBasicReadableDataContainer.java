/*
 * Reads a container whose entries are stored in packet-encoded byte buffers. The scalar getters
 * (string, int, long, boolean), hasField, getName and getType share a lazy cache: the first of
 * them to run scans every entry once into a key set and a key-to-value map. Array, byte and
 * packet-array getters skip that map and go through getEntry, which scans for just the requested
 * key. Keys are used exactly as stored; subclasses shift them before calling in. Each scan starts
 * from ByteBuffers.duplicate(data) rather than from the field itself.
 */
package com.garvonor.marshaller.datacontainers;

import com.emc.centera.npacket.PacketArrayReader;
import com.emc.centera.npacket.PacketEntry;
import com.emc.centera.npacket.PacketException;
import com.emc.centera.npacket.PacketFactory;
import com.emc.centera.npacket.PacketReader;
import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.ByteBuffers;
import com.garvonor.marshaller.BasicReadableDataContainer;
import com.garvonor.marshaller.DataContainerIterator;
import com.garvonor.marshaller.MarshallerException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NPacketBasicReadableDataContainer implements BasicReadableDataContainer {
  
  /**
   * Keys under which getName and getType look up the name and type strings in the cached map.
   */
  private final int nameID;
  private final int typeID;
  
  /**
   * Packet-encoded buffers as the caller gave them; every read starts from a duplicate of this
   * array.
   */
  private final ByteBuffer[] data;
  /**
   * Every key seen by the scan, whatever its entry type, so hasField also reports array and byte
   * entries that the entries map leaves out.
   */
  private final Set keys = new HashSet();
  /**
   * Maps each key to its boxed value, but only for entry types 1, 2, 7 and 8; entries of other
   * types are never put here.
   */
  private final Map entries = new HashMap();
  
  /**
   * Set before the scan starts, so the buffers are scanned at most once per container.
   */
  private boolean entriesCached;
		
  /**
   * public constructor
   * @param data the data buffers
   * @throws MarshallerException  
   */
  public NPacketBasicReadableDataContainer(ByteBuffer[] data) 
    throws MarshallerException {

    // The literals 1, 2 and 0 equal NAME_ID, TYPE_ID and VERSION_ID in
    // NPacketDataContainerFactory.
    this(data,1, 2, 0);
  }

  /**
   * constructor used to change the name and type ID
   * @param data the data buffers
   * @param nameID
   * @param typeID
   * @param versionID
   * @throws MarshallerException  
   */
  public NPacketBasicReadableDataContainer(ByteBuffer[] data, int nameID, int typeID, int versionID)
    throws MarshallerException {
    this.data = data;
    this.nameID = nameID;
    this.typeID = typeID;
  }
  
  /**
   * Fills keys and entries in one pass over the packet, and every scalar getter calls it first. A
   * PacketException ends the pass and is rethrown as MarshallerException.
   */
  private void cacheEntries() throws MarshallerException {
    if (entriesCached) {
      return;
    }
    
    entriesCached = true;
    
    try {
      ByteBuffer[] data = ByteBuffers.duplicate(this.data);
      PacketReader reader = PacketFactory.getInstance().getPacketReader(data);
      
      while (reader.hasNext()) {
        PacketEntry entry = reader.next();
        Integer key = new Integer(entry.getKey());

        // A key that appears twice is kept once in the set; for a repeated key of a cached type,
        // the map keeps the last value read.
        keys.add(key);
        
        // entry type codes: 1 integer, 2 string, 7 long, 8 boolean
        switch (entry.getType()) {
          case 8: {
            Boolean value = new Boolean(((PacketEntry.BooleanPacketEntry)entry).getBoolean());
            entries.put(key, value);
            break;
          }
          case 1: {
            Integer value = new Integer(((PacketEntry.IntegerPacketEntry)entry).getInt());
            entries.put(key, value);
            break;
          }
          case 7: {
            Long value = new Long(((PacketEntry.LongPacketEntry)entry).getLong());
            entries.put(key, value);
            break;
          }
          case 2: {
            String value = ((PacketEntry.StringPacketEntry)entry).getString();
            entries.put(key, value);
            break;
          }
        }      		
      }      	
    } catch (PacketException e) {
      throw new MarshallerException(e);
    }
  }

  /**
   * @throws MarshallerException
   * @see BasicReadableDataContainer#iterator()
   */
  public DataContainerIterator iterator() throws MarshallerException {
    return iterator(0);
  }
  
  /**
   * @param keyOffset  
   * @return DataContainerIterator object  
   * @throws MarshallerException
   */
  protected DataContainerIterator iterator(int keyOffset)
    throws MarshallerException {
    // The iterator subtracts keyOffset from each stored key it reports; an offset of 0 reports the
    // raw keys.
    return new NPacketDataContainerIterator(ByteBuffers.duplicate(data), keyOffset);
  }
  
  public String getString(int key) throws MarshallerException {
    cacheEntries();
    try {
      // An absent key gives null. A value of another cached type fails the cast and is rethrown as
      // MarshallerException.
      return (String)entries.get(new Integer(key));
    } catch (ClassCastException e) {
      throw new MarshallerException(e, key+" is not a String entry");
    }
  }

  /**
   * Returns the default whenever getInt(key) gives null, for example when the key is missing:
   * getInt(9, -1) then returns -1. The call is virtual, so a subclass override of getInt(int) that
   * shifts the key also applies here.
   */
  public int getInt(int key, int defaultValue) throws MarshallerException {
    Integer object = getInt(key);
    
    return null == object? defaultValue : object.intValue();
  }

  /* (non-Javadoc)
   * @see com.garvonor.marshaller.BasicReadableDataContainer#getInt(int)
   */
  public Integer getInt(int key) throws MarshallerException {
    cacheEntries();

    try {
      return (Integer)entries.get(new Integer(key));
    } catch (ClassCastException e) {
      throw new MarshallerException(e, key+" is not a string entry");
    }
  }

  public boolean getBoolean(int key, boolean defaultValue) throws MarshallerException {
    Boolean object = getBoolean(key);
    
    return null == object? defaultValue : object.booleanValue();
  }

  public Boolean getBoolean(int key) throws MarshallerException {
    cacheEntries();

    try {
      return (Boolean)entries.get(new Integer(key));
    } catch (ClassCastException e) {
      throw new MarshallerException(e, key+" is not a boolean entry");
    }
  }

  public long getLong(int key, long defaultValue) throws MarshallerException {
    Long object = getLong(key);
    
    return null == object? defaultValue : object.longValue();
  }

  public Long getLong(int key) throws MarshallerException {
    cacheEntries();

    try {
      return (Long)entries.get(new Integer(key));
    } catch (ClassCastException e) {
      throw new MarshallerException(e, key+" is not a long entry");
    }
  }
    
  public String[] getStringArray(int key) throws MarshallerException {
    try {
      // Skips the cache, because string arrays are never stored in entries; returns null when no
      // entry has this key.
      PacketEntry entry = getEntry(key);

      return null != entry? 
        ((PacketEntry.StringArrayPacketEntry)entry).getStringArray() : 
        null;
    } catch (PacketException e) {
      throw new MarshallerException(e, "can't get entry with key " + key);
    } catch (ClassCastException e) {
      throw new MarshallerException(e, key+" is not a byte array entry");
    }
  }

  public byte[] getByteArray(int key) throws MarshallerException {
    // Joins the buffers from getByteBuffers into one array, so the key lookup and its error
    // handling are those of getByteBuffers.
    return ByteBuffers.asArray(getByteBuffers(key));
  }
  
  public ByteBuffer[] getByteBuffers(int key) throws MarshallerException {
    try {
      PacketEntry entry = getEntry(key);
      
      return null != entry? 
        ((PacketEntry.ByteArrayPacketEntry)entry).getBytes() : 
        null;
    } catch (PacketException e) {
      throw new MarshallerException(e, "can't get entry with key " + key);
    } catch (ClassCastException e) {
      throw new MarshallerException(e, key+" is not a byte array entry");
    }
  }
    
  /**
   * A read failure is swallowed, so an unreadable packet reports that it has no fields instead of
   * throwing.
   */
  public boolean hasField(int key) {
    try {
      cacheEntries();
    
      return keys.contains(new Integer(key));
    } catch (MarshallerException e) {
      return false;
    }
  }
  
  public long[] getLongArray(int key) throws MarshallerException {
    try {
      PacketEntry entry = getEntry(key);
      
      return null != entry? 
        ((PacketEntry.LongArrayPacketEntry)entry).getLongArray() : 
        null;
    } catch (PacketException e) {
      throw new MarshallerException(e, "can't get entry with key " + key);
    } catch (ClassCastException e) {
      throw new MarshallerException(e, key+" is not a byte array entry");
    }
  }
  
  /**
   * Decodes each element of the packet array into a new SmartPacket, keeping the stored order;
   * returns null when the key is absent.
   */
  public SmartPacket[] getPacketArray(int key) throws MarshallerException {
    try {
      PacketEntry.PacketArrayPacketEntry entry = 
        (PacketEntry.PacketArrayPacketEntry)getEntry(key);
      
      if (null == entry) {
        return null;
      }
      
      PacketArrayReader reader = entry.getPacketArray();
      ArrayList result = new ArrayList();
      
      while (reader.hasNext()) {
        SmartPacket packet = new SmartPacket();
        packet.fromByteBuffers(reader.nextAsBytes());
        result.add(packet);
      }
      return (SmartPacket[])result.toArray(new SmartPacket[result.size()]);
    } catch (PacketException e) {
      throw new MarshallerException(e, "can't get packet array with key " + key);
    } catch (com.emc.centera.packet.PacketException e) {
      throw new MarshallerException(e);
    } catch (ClassCastException e) {
      throw new MarshallerException(e, key + " is not a packet array entry");
    }
  }
  
  /**
   * Single-key lookup: filters a fresh reader to this key and returns the first matching entry, or
   * null if there is none. It does not touch the cache.
   */
  PacketEntry getEntry(int key) throws PacketException {
    ByteBuffer[] data = ByteBuffers.duplicate(this.data);
    PacketReader reader = PacketFactory.getInstance().getPacketReader(data);
      
    reader.filter(new int[] {key});
    return reader.hasNext()? reader.next() : null;
  }
  
  /* (non-Javadoc)
   * @see com.garvonor.marshaller.BasicReadableDataContainer#getName()
   */
  public String getName() throws MarshallerException {
    cacheEntries();
    
    try {
      
      // Name and type are read with the raw nameID and typeID keys, which a subclass never shifts.
      return (String)entries.get(new Integer(nameID));
    } catch (ClassCastException e) {
      throw new MarshallerException(e, "name is not a String entry");
    }
  }

  /* (non-Javadoc)
   * @see com.garvonor.marshaller.BasicReadableDataContainer#getType()
   */
  public String getType() throws MarshallerException {
    cacheEntries();
    
    try {
      return (String)entries.get(new Integer(typeID));
    } catch (ClassCastException e) {
      throw new MarshallerException(e, "type is not a String entry");
    }
  }

}
