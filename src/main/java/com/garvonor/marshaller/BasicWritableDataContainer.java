package com.garvonor.marshaller;

import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.ByteArray;

/**
 * Key-based writes use int keys; WritableDataContainer adds String-named writes and nested
 * containers.
 */
public interface BasicWritableDataContainer
{
	
	/**
	 * Set the name of this DataContainer
	 * 
	 * @param name Name of dataContainer
	 */
	public void setName( String name ) throws MarshallerException;
	
	/**
	 * Set the Java type corresponding to this DataContainer
	 * 
	 * @param type type
	 */
	public void setType( String type ) throws MarshallerException;
	
	/**
	 * Get the name of this DataContainer
	 * 
	 * @return name
	 */
	public String getName() throws MarshallerException;
	
	/**
	 * Get the type of this DataContainer
	 * 
	 * @return type
	 */
	public String getType() throws MarshallerException;
	
	/**
	 * 
	 * @param name the key of the int value
	 * @param val the int value
	 */	
	public void put( int name, int val ) throws MarshallerException;
	
	/**
	 * 
	 * @param name the key of the String value
	 * @param val the String value
	 */	
	public void put( int name, String val ) throws MarshallerException;

	/**
	 * 
	 * @param name the key of the long value
	 * @param val the long value
	 */	
	public void put( int name, long val ) throws MarshallerException;

	/**
	 * 
	 * @param name the key of the byte array
	 * @param val the byte array
	 */	
	public void put( int name, byte[] val ) throws MarshallerException;

	/**
	 * 
	 * @param name the key of the boolean value
	 * @param val the boolean value
	 */	
	public void put( int name, boolean val ) throws MarshallerException;

	/**
	 * Get the serialized contents of this DataContainer.
	 * 
	 * @return the serialized bytes
	 */	
	public ByteArray asBytes() throws MarshallerException;

	/**
	 * The boxed overloads take null; how a null value is stored is left to the implementation.
	 */
	public void put( int name, String[] val ) throws MarshallerException;
	
	public void put( int name, Integer val ) throws MarshallerException;

	public void put( int name, Long val ) throws MarshallerException;

	public void put( int name, Boolean val ) throws MarshallerException;

	public void put( int name, long[] val ) throws MarshallerException;

	/**
	 * Returns the container in its native form, such as an XML String, rather than as bytes.
	 */
	public Object asObject() throws MarshallerException;
	
	public void put( int name, SmartPacket[] val ) throws MarshallerException;
}
