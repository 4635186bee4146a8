/*
 * Collects named values and child containers and renders them as a single XML element through
 * toString, which asBytes then turns into bytes. Ints and longs are stored boxed, and byte arrays
 * are stored as Base64 text. When rendering, each non-empty key becomes an attribute, the value
 * under the empty key becomes the element text, and each child is appended through its own
 * toString, so nested containers render recursively. Attribute order follows HashMap iteration, so
 * it is not fixed between runs.
 */
package com.garvonor.marshaller.datacontainers;

import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.ByteArray;
import com.emc.centera.xml.XmlUtils;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import java.util.Base64;

public class XMLWriterDataContainer implements WritableDataContainer {
	/**
	 * Holds Integer, Long or String values by key; putting the same key again replaces the earlier
	 * value, and the empty key carries the element text.
	 */
	Map values = new HashMap();

	String name;

	String type;

	/**
	 * Child containers kept in the order put was called, which is the order they are written after
	 * the element text.
	 */
	List dataContainers = new ArrayList();

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void put(String key, int value) {
		values.put(key, new Integer(value));
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void put(String key, long value) {
		values.put(key, new Long(value));
	}

	public void put(String key, byte[] value) {
		// Standard Base64 alphabet with padding, for example the bytes {1, 2, 3} become "AQID".
		String encoded = Base64.getEncoder().encodeToString(value);
		values.put(key, encoded);
	}

	public ReadableDataContainer getDataContainer(String key) {
		return null;
	}

	public String getType() {
		return type;
	}

	public List getDataContainers() {
		return null;
	}

	public byte[] getBytes(String key) {
		return null;
	}

	public String getString(String key) {
		return null;
	}

	public long getLong(String key, long defaultValue) {
		return 0;
	}

	public String getName() {
		return name;
	}

	public int getInt(String key, int defaultValue) {
		return 0;
	}

	public void put(WritableDataContainer dataContainer) {
		dataContainers.add(dataContainer);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("<").append(name);
		if (type != null) {
			buf.append(" Type=\"").append(type).append("\"");
		}

		// Named values become attributes; the value stored under the empty key becomes the element text.
		Iterator i = values.entrySet().iterator();
		Object nameLessValue = null;
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			String key = (String) entry.getKey();
			// A non-empty key such as "Size" holding 5 renders as Size="5"; only the value passes
			// through escape, and the key is written as given.
			if (key.length() > 0) {
				buf.append(" ").append(key).append("=\"").append(
						escape(entry.getValue())).append("\"");
			} else {
				// A map holds at most one entry per key, so at most one text value exists.
				nameLessValue = entry.getValue();
			}
		}
		// The start tag is always closed here, so an element with no text and no children still
		// renders as an open tag and a close tag, never as a self-closing tag.
		buf.append(">");
		if (nameLessValue != null) {
			buf.append(escape(nameLessValue));
		}
		i = dataContainers.iterator();
		while (i.hasNext()) {
			WritableDataContainer dataContainer = (WritableDataContainer) i
					.next();
			// Null children are skipped, so they leave no trace in the output.
			if (dataContainer != null) {
				buf.append(dataContainer.toString());
			}
		}
		buf.append("</").append(name).append(">");
		return buf.toString();
	}

	static String escape(Object value) {
		// String.valueOf turns an Integer or Long into decimal text before XML encoding, and turns
		// null into the text "null".
		return XmlUtils.encode(String.valueOf(value));
	}

	public ByteArray asBytes() {
		// String.getBytes() uses the platform default charset, so non-ASCII text depends on the
		// running JVM.
		return new ByteArray(toString().getBytes());
	}

	public void put(String key, boolean value) {
		
		
	}

	public void put(int field, int value) {
		
		
	}

	public void put(int field, String value) {
		
		
	}

	public void put(int field, long value) {
		
		
	}

	public void put(int field, byte[] value) {
		
		
	}

	public void put(int field, boolean value) {
		
		
	}

	public String getString(int field) {
		return null;
	}

	public int getInt(int field, int defaultValue) {
		return 0;
	}

	public boolean getBoolean(int field, boolean defaultValue) {
		return false;
	}

	public long getLong(int field, long defaultValue) {
		return 0;
	}

	public void put(int field, String[] values) {
		
		
	}

	public String[] getStringArray(int field) {
		return null;
	}

	public boolean hasField(int field) {
		return false;
	}

	public Integer getInt(int field) {
		return null;
	}

	public Boolean getBoolean(int field) {
		return null;
	}

	public Long getLong(int field) {
		return null;
	}

	public void put(int field, Integer value) {
		
		
	}

	public void put(int field, Long value) {
		
		
	}

	public void put(int field, Boolean value) {
		
		
	}

	public Long getLong(String key) {
		return null;
	}

	public void put(int field, long[] values) {
		
		
	}

	public long[] getLongArray(int field) {
		return null;
	}

	public byte[] getByteArray(int field) {
		return null;
	}

	public Boolean getBoolean(String key) {
		return null;
	}

	public Object asObject() throws MarshallerException {
		return null;
	}

	public void put(int field, SmartPacket[] packetArray) {
		
		
	}

	public SmartPacket[] getPacketArray(int field) {
		
		return null;
	}
}
