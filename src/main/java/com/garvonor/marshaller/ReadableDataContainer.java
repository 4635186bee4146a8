package com.garvonor.marshaller;

import java.util.List;

/**
 * Adds name-based lookups and nested containers on top of the int-key reads.
 */
public interface ReadableDataContainer extends BasicReadableDataContainer
{

	/**
	 * Get an enclosed DataContainer
	 * 
	 * @param name
	 * @return
	 */
	public ReadableDataContainer getDataContainer( String name ) throws MarshallerException;
	
	/**
	 * Get all enclosed DataContainers
	 * 
	 * @return
	 */
	public List getDataContainers() throws MarshallerException;
	
	/**
	 * Get a byte array from this DataContainer based on the name of the field name.
	 * 
	 * @param name the name used for this byte array in the serialized dataContainer
	 * @return byte []
	 */
	public byte[] getBytes( String name ) throws MarshallerException;
	
	/**
	 * Get a String value from this DataContainer
	 * 
	 * @param name the name of the String value
	 * @return String
	 */
	public String getString(String name) throws MarshallerException;
	
	/**
	 * Get an int value from this DataContainer
	 * 
	 * @param name the name of the int value
	 * @param defaultVal the int to return when the value is not found
	 * @return int
	 */
	public int getInt(String name, int defaultVal) throws MarshallerException;
	
	/**
	 * Get a Boolean value from this DataContainer
	 * 
	 * @param name the name of the Boolean value
	 * @return Boolean
	 */
	public Boolean getBoolean(String name) throws MarshallerException;
	
	/**
	 * Get a long value from this DataContainer
	 * 
	 * @param name the name of the long value
	 * @param defaultVal the long to return when the value is not found
	 * @return long
	 */
	public long getLong(String name, long defaultVal) throws MarshallerException;
	
	/**
	 * Get a Long value from this DataContainer
	 * 
	 * @param name the name of the Long value
	 * @return Long
	 */
	public Long getLong(String name) throws MarshallerException;
}
