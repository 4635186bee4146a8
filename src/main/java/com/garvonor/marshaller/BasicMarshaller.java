package com.garvonor.marshaller;

import com.emc.centera.util.ByteArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A default implementation of the Marshaller class. 
 * This class uses a MarshalHandlerFactory to determine the MarshalHandler 
 * for a given Java type, a DataContainerFactory for the serialized datatype and a TypeTranslator
 * to determine the Java type. This gives great flexibility in the Marshaller implementation.
 *
 */
public class BasicMarshaller implements Marshaller
{
	private MarshalHandlerFactory marshalHandlerFactory;
	private TypeTranslator typeTranslator;
	
	
	private DataContainerFactory dataContainerFactory;
	/**
	 * Defaults to false, so file writes are not synced unless setSync(true) is called.
	 */
	private boolean sync;
	
	public BasicMarshaller( 
				MarshalHandlerFactory marshalHandlerFactory,
				DataContainerFactory dataContainerFactory,
				TypeTranslator typeTranslator)
	{
		this.marshalHandlerFactory = marshalHandlerFactory;
		this.dataContainerFactory = dataContainerFactory; 
		this.typeTranslator = typeTranslator;
	}
	
	public ByteArray marshal( Object object ) throws MarshallerException
	{
		// A fresh controller per call keeps the cycle stack and context map from leaking between
		// calls.
		MarshalController marshalController = new MarshalController( marshalHandlerFactory, dataContainerFactory,
				typeTranslator );
		// The root container is always named "Object" and a null class lets the controller take
		// the object's runtime class. A null object yields a null container here, so asBytes would
		// fail.
		WritableDataContainer dataContainer = marshalController.marshal("Object",object, null );

		return dataContainer.asBytes();
	}
	

	public Object unmarshal( ByteArray byteArray ) throws MarshallerException
	{
		ReadableDataContainer dataContainer = dataContainerFactory.createDataContainer( byteArray );
		MarshalController marshalController = new MarshalController( marshalHandlerFactory, dataContainerFactory,
				typeTranslator );
		
		return marshalController.unmarshal( dataContainer );
	}
	
	public MarshalHandlerFactory getMarshalHandlerFactory()
	{
		return marshalHandlerFactory;
	}

	public DataContainerFactory getDataContainerFactory()
	{
		return dataContainerFactory;
	}
	
	/**
	 * Get the TypeTranslator used by this Marshaller
	 * @return
	 */
	public TypeTranslator getTypeTranslator()
	{
		return typeTranslator;
	}

	/**
	 * Marshal an object into a file. 
	 * 
	 * @param object
	 * @param file
	 * @exception MarshallerException
	 */
	public void marshalToFile( Object object, File file ) throws MarshallerException
	{
		ByteArray marshalledBuffer = marshal( object );
		try 
		{
			// The stream is closed only on success; an IOException from write, flush or sync
			// leaves it open.
			FileOutputStream outputStream = new FileOutputStream( file );
			outputStream.write( marshalledBuffer.getByteArray(), marshalledBuffer.getOffset(), marshalledBuffer.getLen() );
			outputStream.flush();
			if ( sync )
			{
				// Forces the bytes to the device before close, at the cost of a slower write.
				outputStream.getFD().sync();
			}
			outputStream.close();
		} catch ( IOException e )
		{
			throw new MarshallerException( e );
		}
	}

	/**
	 * Unmarshal a file and return it as an object.
	 * 
	 * @param file
	 * @return
	 * @exception MarshallerException
	 */	
	public Object unmarshalFromFile( File file ) throws MarshallerException
	{
		try 
		{
			long fileLength = file.length();
			
			InputStream stream = new FileInputStream( file );
			// The buffer size is cast to int, so a file over Integer.MAX_VALUE bytes cannot be
			// read whole.
			byte buf[] = new byte[ (int) fileLength ];
			// A single read call is trusted to fill the buffer; its return count is not checked.
			stream.read( buf );
			stream.close();
			
			return unmarshal( new ByteArray( buf ) );
		} catch ( IOException e )
		{
			throw new MarshallerException( e );
		}
	}
	
	/**
	 * Marshal and object as if the marshalled dataContainer would be the result.
	 * Eg. Marshalling to XML would result in an XML String. 
	 * 
	 * @param object
	 * @exception MarshallerException
	 */
	public Object marshalAsObject( Object object ) throws MarshallerException
	{
		MarshalController marshalController = new MarshalController( marshalHandlerFactory, dataContainerFactory,
				typeTranslator );
		WritableDataContainer dataContainer = marshalController.marshal("Object",object, null );

		return dataContainer.asObject();
	}
	
	/**
	 * Unmarshal an Object.
	 * 
	 * @param object
	 * @return
	 * @throws MarshallerException
	 */
	public Object unmarshal( Object object ) throws MarshallerException
	{
		ReadableDataContainer dataContainer = dataContainerFactory.createDataContainer( object );
		MarshalController marshalController = new MarshalController( marshalHandlerFactory, dataContainerFactory,
				typeTranslator );
		
		return marshalController.unmarshal( dataContainer );
	}

	/**
	 * @param sync whether to force a sync when marshalling to a file
	 */
	public void setSync(boolean sync) 
	{
		this.sync = sync;
	}
}
