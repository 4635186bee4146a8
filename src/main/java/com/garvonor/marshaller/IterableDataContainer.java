/*
 * A container whose keyed fields can be walked by iterator.
 */
package com.garvonor.marshaller;

public interface IterableDataContainer {
	public DataContainerIterator iterator() throws MarshallerException;
}
