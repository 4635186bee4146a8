package com.garvonor.marshaller;

import com.garvonor.marshaller.datacontainers.BinaryDataContainerFactory;
import com.garvonor.marshaller.handlers.OneForAllMarshalHandlerFactory;
import com.garvonor.marshaller.handlers.SerializingMarshalHandler;
import com.garvonor.marshaller.typetranslators.NoneTypeTranslator;

/**
 * A Marshaller that can marshal and unmarshal any Java object using Java's native Serializing function. 
 * 
 *
 */
public class SerializingMarshaller extends BasicMarshaller
{
	public SerializingMarshaller( )
	{
		// One handler serves every type, and the type translator records no type name.
		super( new OneForAllMarshalHandlerFactory( new SerializingMarshalHandler() ), new BinaryDataContainerFactory(), new NoneTypeTranslator() );
	}
}
