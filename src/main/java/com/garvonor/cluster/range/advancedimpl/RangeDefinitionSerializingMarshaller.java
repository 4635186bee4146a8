package com.garvonor.cluster.range.advancedimpl;

import com.garvonor.marshaller.BasicMarshaller;
import com.garvonor.marshaller.datacontainers.XMLDataContainerFactory;
import com.garvonor.marshaller.handlers.OneForAllMarshalHandlerFactory;
import com.garvonor.marshaller.handlers.SerializingMarshalHandler;
import com.garvonor.marshaller.typetranslators.NoneTypeTranslator;

/**
 * Marshalling for RangeDefinitions using serialization into XML data
 * containers.
 */
public class RangeDefinitionSerializingMarshaller extends BasicMarshaller {

	/**
	 * A single serializing handler serves every type, the output goes into XML containers, and no
	 * type translation is applied.
	 */
	public RangeDefinitionSerializingMarshaller() {
		super(new OneForAllMarshalHandlerFactory(new SerializingMarshalHandler()),
				new XMLDataContainerFactory(), new NoneTypeTranslator());
	}

}
