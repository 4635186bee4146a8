package com.garvonor.marshaller;

import com.emc.centera.packet.SmartPacket;

/**
 * A basic DataContainer interface for non object dataContainers. DataContainers are serialized objects. 
 *
 */
public interface BasicReadableDataContainer extends IterableDataContainer
{
	/**
	 * Get the Java name for this serialized Object
	 * 
	 * @return the Java name
	 */	
	public String getType() throws MarshallerException;

	/**
	 * Get the name of the field.
	 * 
	 * @return the name of the field
	 */	
	public String getName() throws MarshallerException;
	
	/**
	 * Get a String value from this DataContainer
	 * 
	 * @param key the key used for this String in the serialized dataContainer
	 * @return String
	 */
	public String getString(int key) throws MarshallerException;
	
	/**
	 * Get an int value from this DataContainer
	 * 
	 * @param key the key used for this int value in the serialized dataContainer
	 * @param defaultVal the int to return when the value is not found
	 * @return int
	 */
	public int getInt(int key, int defaultVal) throws MarshallerException;

	/**
	 * Get an Integer value from this DataContainer
	 * 
	 * @param key the key used for this Integer value in the serialized dataContainer
	 * @return Integer or null when not found
	 */
	public Integer getInt(int key) throws MarshallerException;
	
	/**
	 * Get a boolean value from this DataContainer
	 * 
	 * @param key the key used for this boolean value in the serialized dataContainer
	 * @param defaultVal the boolean to return when the value is not found
	 * @return boolean
	 */
	public boolean getBoolean(int key, boolean defaultVal) throws MarshallerException;
	
	/**
	 * Get a Boolean value from this DataContainer
	 * 
	 * @param key the key used for this Boolean value in the serialized dataContainer
	 * @return Boolean, null when not found
	 */
	public Boolean getBoolean(int key) throws MarshallerException;
	
	/**
	 * Get a long value from this DataContainer
	 * 
	 * @param key the key used for this long value in the serialized dataContainer
	 * @param defaultVal the long to return when the value is not found
	 * @return long
	 */
	public long getLong(int key, long defaultVal) throws MarshallerException;
	
	/**
	 * Get a Long value from this DataContainer
	 * 
	 * @param key the key used for this Long value in the serialized dataContainer
	 * @return Long
	 */
	public Long getLong(int key) throws MarshallerException;
	
	/**
	 * Get a String array from this DataContainer
	 * 
	 * @param key the key used for this String array in the serialized dataContainer
	 * @return String[]
	 */
	public String[] getStringArray(int key) throws MarshallerException;
	
	/**
	 * Get a byte array from this DataContainer
	 * 
	 * @param key the key used for this byte array in the serialized dataContainer
	 * @return byte []
	 */
	public byte[] getByteArray(int key) throws MarshallerException;

	/**
	 * Check whether a field with the given key is stored in the serialized dataContainer.
	 * @param key
	 * @return
	 * @throws MarshallerException
	 */
	public boolean hasField(int key) throws MarshallerException;
	
	/**
	 * Get a long array from this DataContainer
	 * 
	 * @param key the key used for this long array in the serialized dataContainer
	 * @return long []
	 */
	public long[] getLongArray(int key) throws MarshallerException;
	
	/**
	 * Get an array of Packets from this DataContainer
	 * 
	 * @param key the key used for this Packet array in the serialized dataContainer
	 * @return SmartPacket []
	 */
	public SmartPacket[] getPacketArray(int key) throws MarshallerException;
	
}
