package com.garvonor.marshaller;

import com.emc.centera.util.ByteArray;

import java.io.File;

/**
 * The Marshaller interface provides methods to marshall and unmarshall a Java object. 
 * 
 *
 */
public interface Marshaller
{

	/**
	 * Marshal a java object
	 * 
	 * @param object
	 * @return serialized object
	 * @throws MarshallerException
	 */
	public ByteArray marshal( Object object ) throws MarshallerException;

	/**
	 * Marshal and object as if the marshalled dataContainer would be the result.
	 * Eg. Marshalling to XML would result in an XML String. 
	 * 
	 * @param object
	 * @exception MarshallerException
	 */
	public Object marshalAsObject( Object object ) throws MarshallerException;
	
	/**
	 * Unmarshal a ByteArray to a java object
	 * 
	 * @param byteArray
	 * @return java object
	 * @throws MarshallerException
	 */
	public Object unmarshal( ByteArray byteArray ) throws MarshallerException;

	/**
	 * Unmarshal an Object.
	 * 
	 * @param object
	 * @throws MarshallerException
	 */
	public Object unmarshal( Object object ) throws MarshallerException;
	
	/**
	 * Marshal an object to a file. 
	 * 
	 * @param object
	 * @param file
	 * @throws MarshallerException
	 */
	public void marshalToFile( Object object, File file ) throws MarshallerException;
	
	/**
	 * Unmarshal an object from a given file.
	 * 
	 * @param file
	 * @return Java object
	 * @throws MarshallerException
	 */
	public Object unmarshalFromFile( File file ) throws MarshallerException;
	
	/**
	 * Get the MarshalHandlerFactory which determines the MarshalHandler for a given type.
	 * 
	 * @return marshalHandlerFactory
	 */
	public MarshalHandlerFactory getMarshalHandlerFactory();
	
	/**
	 * Get the TypeTranslator used by this Marshaller
	 */
	public TypeTranslator getTypeTranslator();
	
	/**
	 * Force a sync when marshalling to a file.
	 * 
	 * @param b
	 */
	public void setSync(boolean b);
}
