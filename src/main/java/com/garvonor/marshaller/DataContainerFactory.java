package com.garvonor.marshaller;

import com.emc.centera.util.ByteArray;

/**
 * Interface to create DataContainers
 *
 */
public interface DataContainerFactory
{
	/**
	 * Create a DataContainer based on the given bytes.
	 * 
	 * @return
	 */
	public ReadableDataContainer createDataContainer( ByteArray byteArray )  throws MarshallerException;
	
	/**
	 * Create a DataContainer based on a content object 
	 * 
	 * @param obj
	 * @return
	 * @throws MarshallerException
	 */
	public ReadableDataContainer createDataContainer( Object obj ) throws MarshallerException;
	
	/**
	 * Create an empty WritableDataContainer
	 * 
	 * @return
	 * @throws MarshallerException
	 */
	public WritableDataContainer createDataContainer() throws MarshallerException;
}
