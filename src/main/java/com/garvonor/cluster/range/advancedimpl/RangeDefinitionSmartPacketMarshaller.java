/*
 * Marshals range definitions into advanced smart packets, using the range handler factory and
 * range type translator without adding extra handlers.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.garvonor.cluster.ranges.marshalling.RangeMarshalHandlerFactory;
import com.garvonor.cluster.ranges.marshalling.RangeTypeTranslator;
import com.garvonor.marshaller.BasicMarshaller;
import com.garvonor.marshaller.datacontainers.AdvancedSmartPacketDataContainerFactory;

public class RangeDefinitionSmartPacketMarshaller extends BasicMarshaller {

	public RangeDefinitionSmartPacketMarshaller() {
		super(new RangeMarshalHandlerFactory(),
				new AdvancedSmartPacketDataContainerFactory(), new RangeTypeTranslator());
	}

}
