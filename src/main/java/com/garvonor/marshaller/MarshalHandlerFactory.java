package com.garvonor.marshaller;

/**
 * MarshalHandler factory. The Marshaller queries this factory to get a MarshalHandler for a given Java type
 *
 */
public interface MarshalHandlerFactory
{

	/**
	 * Add an marshal handler for a certain objType
	 * 
	 * @param objType
	 * @param marshalHandler
	 */
	public void addMarshalHandler( Class objType, MarshalHandler marshalHandler );

	/**
	 * Get the marshalHandler for a certain objType
	 * 
	 * @param objType
	 * @return
	 */
	public MarshalHandler getMarshalHandler( Class objType );

	/**
	 * Set a marshal handler that will be returned if no MarshalHandler can be found for the object type.
	 * 
	 * @param marshalHandler
	 */
	public void setDefaultMarshalHandler( MarshalHandler marshalHandler );

	/**
	 * Get the default marshal handler.
	 * 
	 * @return
	 */
	public MarshalHandler getDefaultMarshalHandler();
	
}
