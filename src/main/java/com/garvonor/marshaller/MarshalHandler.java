package com.garvonor.marshaller;

/**
 * MarshalHandler interface
 *
 */
public interface MarshalHandler
{
	/**
	 * Callback from the MarshalController to deserialize a Java object from
	 * the DataContainer contents.
	 * 
	 * @exception MarshallerException
	 */
	public Object unmarshal( Class type, ReadableDataContainer dataContainer, MarshalController controller )
		throws MarshallerException;
	
	/**
	 * Callback from the MarshalController to serialize an Object into
	 * the given DataContainer.
	 * 
	 * @param object
	 * @param controller
	 * @param dataContainer
	 * @throws MarshallerException
	 */
	public void marshal( Object object, MarshalController controller, WritableDataContainer dataContainer )
		throws MarshallerException;

}
