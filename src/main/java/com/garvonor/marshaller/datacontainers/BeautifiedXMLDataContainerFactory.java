/*
 * Swaps the writable container that the XML factory hands out for one whose output is indented by
 * one tab per nesting level.
 */
package com.garvonor.marshaller.datacontainers;

import com.garvonor.marshaller.WritableDataContainer;

public class BeautifiedXMLDataContainerFactory extends
		XMLDataContainerFactory {

	/* (non-Javadoc)
	 * @see com.garvonor.marshaller.datacontainers.XMLDataContainerFactory#createDataContainer()
	 */
	public WritableDataContainer createDataContainer() {
		return new BeautifiedXMLWriterDataContainer();
	}

}
