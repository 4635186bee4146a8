/*
 * Adds the user key layout from NPacketDataContainerFactory on top of the basic reader. Numeric
 * getters shift the caller's key by KEY_OFFSET before delegating. Name-based getters first load
 * the entry and container name lists, then turn a name into NAMEDENTRIES_OFFSET plus its index in
 * the list. Nested containers are found by name or by index under CONTAINERS_OFFSET and wrapped in
 * new instances of this class. The iterator uses the same offset, so the keys it reports match
 * those of the numeric getters.
 */
package com.garvonor.marshaller.datacontainers;

import com.emc.centera.packet.SmartPacket;
import com.garvonor.marshaller.DataContainerIterator;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NPacketReadableDataContainer 
  extends NPacketBasicReadableDataContainer 
  implements ReadableDataContainer {
		
		/**
		 * Names in stored order; the index of a name in the list picks its key.
		 */
		private List containerNames;
		private List entryNames;
		private boolean namesInitialized;
		
		public NPacketReadableDataContainer(ByteBuffer[] data) 
			throws MarshallerException {
	
			super(data);
		}
		
		/**
		 * Loads both name lists once. A missing list becomes empty, so every name lookup then
		 * fails with "no such entry", except getInt and getLong with a default, which return it.
		 */
		private void initNames() throws MarshallerException {
			if (namesInitialized) {
				return;
			}

			namesInitialized = true;
			
			// Calls super.getStringArray so that the fixed key 3 is not shifted by KEY_OFFSET, as
			// this class's getStringArray(int) would shift it.
			String[] containerNamesArray = 
				super.getStringArray(NPacketDataContainerFactory.CONTAINERNAMES_ID);
			
			containerNames = 
				null != containerNamesArray?
					Arrays.asList(containerNamesArray) : 
					Collections.EMPTY_LIST;

			String[] entryNamesArray = 
				super.getStringArray(NPacketDataContainerFactory.ENTRYNAMES_ID);

			entryNames = 
				null != entryNamesArray?
					Arrays.asList(entryNamesArray) : 
					Collections.EMPTY_LIST;
		}

	   public DataContainerIterator iterator() throws MarshallerException {
       return iterator(NPacketDataContainerFactory.KEY_OFFSET);
   }	

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableMarshaller#getDataContainer(java.lang.String)
	 */
	public ReadableDataContainer getDataContainer(String key) 
    throws MarshallerException {
    
		initNames();
		// An unknown name returns null here, not the exception that lookupContainerKey would
		// throw.
		if (-1 == containerNames.indexOf(key)) {
			return null;
		}
		
		return new NPacketReadableDataContainer(
			super.getByteBuffers(
				lookupContainerKey(key)));
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableMarshaller#getDataContainers()
	 */
	public List getDataContainers() throws MarshallerException {
		initNames();
		
		// Reads the containers by position, from key 10000 to 10000 + n - 1, one for each listed
		// name, in list order.
		List result = new ArrayList(containerNames.size());
		int nrContainers = containerNames.size();
		
		for (int i=0; i < nrContainers; i++) {
			ByteBuffer[] data = 
				super.getByteBuffers(
					NPacketDataContainerFactory.CONTAINERS_OFFSET + i);
			result.add(new NPacketReadableDataContainer(data));
		}

		return result;
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#getByteArray(int)
	 */
	public byte[] getByteArray(int key) throws MarshallerException {
		// super.getByteArray calls getByteBuffers, which this class does not override, so the
		// offset is added once: key 2 reads stored key 7.
		return super.getByteArray(key + NPacketDataContainerFactory.KEY_OFFSET);
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#getString(int)
	 */
	public String getString(int key) throws MarshallerException {
		return super.getString(key + NPacketDataContainerFactory.KEY_OFFSET);
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#getInt(int)
	 */
	public Integer getInt(int key) throws MarshallerException {
		// The inherited getInt(int, int) also reaches this method through virtual dispatch, so the
		// defaulted form is shifted too; the same holds for getBoolean and getLong.
		return super.getInt(key + NPacketDataContainerFactory.KEY_OFFSET);
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#getBoolean(int)
	 */
	public Boolean getBoolean(int key) throws MarshallerException {
		return super.getBoolean(key + NPacketDataContainerFactory.KEY_OFFSET);
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#getLong(int)
	 */
	public Long getLong(int key) throws MarshallerException {
		return super.getLong(key + NPacketDataContainerFactory.KEY_OFFSET);
	}
	
	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#getBytes(java.lang.String)
	 */
	
	public byte[] getBytes(String key) throws MarshallerException {
		// An unknown name makes lookupKey throw MarshallerException.
		initNames();
		
		return super.getByteArray(
			lookupKey(key));
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#getString(java.lang.String)
	 */
	public String getString(String key) throws MarshallerException {
		// A listed name that has no stored entry returns null.
		initNames();
		
		return super.getString(
			lookupKey(key));
	}
	
	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#getStringArray(int)
	 */
	public String[] getStringArray(int key) throws MarshallerException {
		return super.getStringArray(key + NPacketDataContainerFactory.KEY_OFFSET);
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#getStringArray(java.lang.String)
	 */
	public String[] getStringArray(String key) throws MarshallerException {
		initNames();
		
		return super.getStringArray(
			lookupKey(key));
	}

	
	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#getInt(java.lang.String, int)
	 */
	public int getInt(String name, int defaultValue) throws MarshallerException {
		initNames();
		// An unknown name gives the default instead of the exception lookupKey would throw, and a
		// listed name whose entry is missing also gives the default.
		if (-1 == entryNames.indexOf(name)) {
			return defaultValue;
		}
		
		Integer result = super.getInt(
			lookupKey(name));
		
		return null != result? result.intValue() : defaultValue;
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#getBoolean(java.lang.String)
	 */
	public Boolean getBoolean(String key) throws MarshallerException {
		initNames();
		
		return super.getBoolean(
			lookupKey(key));
	}
		
	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#getLong(java.lang.String, long)
	 */
	public long getLong(String name, long defaultValue) throws MarshallerException {
		// An unknown name returns the default; otherwise this calls this class's getLong(String),
		// which resolves the name.
		initNames();
		if (-1 == entryNames.indexOf(name)) {
			return defaultValue;
		}
		Long result = getLong(name);
		
		return null != result? result.longValue() : defaultValue;
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#getLong(java.lang.String)
	 */
	public Long getLong(String key) throws MarshallerException {
		initNames();
		
		return super.getLong(
			lookupKey(key));
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#getLongArray(int)
	 */
	public long[] getLongArray(int key) throws MarshallerException {
		return super.getLongArray(
			key + NPacketDataContainerFactory.KEY_OFFSET);
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#getPacketArray(int)
	 */
	public SmartPacket[] getPacketArray(int key) throws MarshallerException {
		return super.getPacketArray(key + NPacketDataContainerFactory.KEY_OFFSET);
	}

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.ReadableDataContainer#hasField(int)
	 */
	public boolean hasField(int key) {
		// The key is shifted here, so hasField(0) checks stored key 5 and never the fixed entries
		// 0 to 4.
		return super.hasField(
			key + NPacketDataContainerFactory.KEY_OFFSET);
	}

	/**
	 * The i-th entry name maps to key 5000 + i, so the third name gives 5002. initNames must run
	 * first, or entryNames is still null.
	 */
	int lookupKey(String key) throws MarshallerException {
		int i = entryNames.indexOf(key);
		
		if (-1 == i) {
			throw new MarshallerException("no such entry '"+key+"'");
		}
		
		return NPacketDataContainerFactory.NAMEDENTRIES_OFFSET + i;
	}
	
	/**
	 * Containers use the same scheme from CONTAINERS_OFFSET, so index 1 gives 10001.
	 */
	int lookupContainerKey(String key) throws MarshallerException {
		int i = containerNames.indexOf(key);
		
		if (-1 == i) {
			throw new MarshallerException("no such container '"+key+"'");
		}
		
		return NPacketDataContainerFactory.CONTAINERS_OFFSET + i;
	}
}
