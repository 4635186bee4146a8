/*
 * Walks a container's entries one DataContainerEntry at a time.
 */
package com.garvonor.marshaller;

import java.util.NoSuchElementException;

public interface DataContainerIterator {
	public boolean hasNext();
	public DataContainerEntry next() throws NoSuchElementException;
}
