/*
 * Builds a smart-packet marshaller for range data that encodes RangeDefinition objects with a
 * dedicated FSP handler. All other types go to the range handler factory's defaults.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.garvonor.cluster.ranges.marshalling.RangeDefinitionFSPMarshalHandler;
import com.garvonor.cluster.ranges.marshalling.RangeMarshalHandlerFactory;
import com.garvonor.cluster.ranges.marshalling.RangeTypeTranslator;
import com.garvonor.marshaller.BasicMarshaller;
import com.garvonor.marshaller.datacontainers.AdvancedSmartPacketDataContainerFactory;

public class RangeDefinitionFSPMarshaller extends BasicMarshaller {

	public RangeDefinitionFSPMarshaller() {
		super(new RangeMarshalHandlerFactory(), new AdvancedSmartPacketDataContainerFactory(), new RangeTypeTranslator());
		// This registration can only happen after super has created the handler factory.
		// RangeDefinition is resolved by name once and cached.
		this.getMarshalHandlerFactory().addMarshalHandler(rangeDefinitionClass == null ? (rangeDefinitionClass = classForName("com.garvonor.cluster.ranges.RangeDefinition")) : rangeDefinitionClass, new RangeDefinitionFSPMarshalHandler());
	}

	static Class classForName(java.lang.String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}

	static Class rangeDefinitionClass;

}
