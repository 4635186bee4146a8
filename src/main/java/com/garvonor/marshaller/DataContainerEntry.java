/*
 * One keyed field of a data container, read back through the getter that matches its stored type;
 * each getter may throw MarshallerException.
 */
package com.garvonor.marshaller;

public interface DataContainerEntry {
	public int getKey();
	public String getString() throws MarshallerException;
	public int getInt() throws MarshallerException;
	public boolean getBoolean() throws MarshallerException;
	public long getLong() throws MarshallerException;
	public String[] getStringArray() throws MarshallerException;
	public byte[] getByteArray() throws MarshallerException;
	public long[] getLongArray() throws MarshallerException;
}
