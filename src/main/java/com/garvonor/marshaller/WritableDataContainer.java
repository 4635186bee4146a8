package com.garvonor.marshaller;

/**
 * Adds the String-named writes plus nesting of child containers.
 */
public interface WritableDataContainer extends BasicWritableDataContainer
{
	
	/**
	 * 
	 * @param name the name of the int value
	 * @param val the int value
	 */	
	public void put( String name, int val ) throws MarshallerException;
	
	/**
	 * 
	 * @param name the name of the String value
	 * @param val the String value
	 */	
	public void put( String name, String val ) throws MarshallerException;

	/**
	 * 
	 * @param name the name of the long value
	 * @param val the long value
	 */	
	public void put( String name, long val ) throws MarshallerException;
	
	/**
	 * Add a byte []
	 * 
	 * @param name
	 * @param val
	 * @throws MarshallerException
	 */
	public void put( String name, byte[] val ) throws MarshallerException;
	
	/**
	 * 
	 * @param name the name of the boolean value
	 * @param val the boolean value
	 */
	public void put( String name, boolean val ) throws MarshallerException;

	/**
	 * Add an enclosed DataContainer
	 * 
	 * @param dataContainer
	 * @throws MarshallerException
	 */
	public void put(WritableDataContainer dataContainer) throws MarshallerException;
}
