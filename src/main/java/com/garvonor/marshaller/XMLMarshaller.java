/*
 * Sets up BasicMarshaller with the basic handler factory and type translator, using XML containers
 * unless another container factory is passed in.
 */
package com.garvonor.marshaller;

import com.garvonor.marshaller.datacontainers.XMLDataContainerFactory;
import com.garvonor.marshaller.handlers.BasicMarshalHandlerFactory;
import com.garvonor.marshaller.typetranslators.BasicTypeTranslator;

/**
 * A Marshaller that uses XML as the serialized format 
 * 
 *
 */
public class XMLMarshaller extends BasicMarshaller
{
	public XMLMarshaller( )
	{
		// Delegates so both constructors share one setup.
		this( new XMLDataContainerFactory() );
	}

	public XMLMarshaller( DataContainerFactory dataContainerFactory )
	{
		super( new BasicMarshalHandlerFactory(), dataContainerFactory, new BasicTypeTranslator() );
	}

}
