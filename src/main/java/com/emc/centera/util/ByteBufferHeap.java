package com.emc.centera.util;

import java.nio.ByteBuffer;

/**
 * The ByteBufferHeap is an interface that can be used to request new
 * ByteBuffers. This class is similar to ByteBuffer.allocate(), except that
 * implementations decide how and where the ByteBuffers are allocated.
 */

public interface ByteBufferHeap {

	/**
	 * Returns a ByteBuffer with the given size.
	 */
	ByteBuffer allocate(int size);

}
