package com.emc.centera.util;

import java.nio.ByteBuffer;

/**
 * Direct ByteBuffer based implementation
 * of ByteBufferHeap.
 */
public class DirectByteBufferHeap implements ByteBufferHeap {

	public static final int MAX_RETRY_COUNT = 5;
	private final int blockSize;
	private ByteBuffer currentBuffer;
	private int currentSlicePosition;
	
	/**
	 * Constructor
	 * 
	 * @param blockSize is the number of bytes of each directly allocated block
	 * 			from which the buffers are sliced.
	 */
	public DirectByteBufferHeap(int blockSize) {
		this.blockSize = blockSize;
		currentBuffer = newByteBuffer(this.blockSize);
		// The slice position starts at blockSize, and slices are taken downward from the top of
		// the block.
		currentSlicePosition = this.blockSize;
	}
	
	public ByteBuffer allocate(int size) {
		ByteBuffer result;
		// we synchronize to allow concurrent access to allocate(). 
		synchronized (this) {
			// A request that does not fit the rest of the block starts a new block, and the rest
			// of the old block is left unused. A size above blockSize makes the position negative
			// and the call fails.
			if (currentSlicePosition < size) {
				currentBuffer = newByteBuffer(blockSize);
				currentSlicePosition = blockSize;
			}
			currentSlicePosition -= size;
			currentBuffer.position(currentSlicePosition);
			result = currentBuffer.slice();
		}
		// Setting the limit outside the lock is fine, because each slice has its own position and
		// limit.
		result.limit(size);		
		return result;
	}

	private ByteBuffer newByteBuffer(int capacity) {
		int retryCount = 0;
		while (true) {
			try {
				return ByteBuffer.allocateDirect(capacity);
			} catch (OutOfMemoryError e) {
				// The allocation is tried MAX_RETRY_COUNT + 1 times in all before the last error
				// is rethrown.
				if (retryCount++ == MAX_RETRY_COUNT) {
					throw e; // rethrow
				}
				System.out.println("DirectByteBufferHeap: allocation of " + capacity +
						" bytes failed, retrying. count=" + retryCount); 
			}	
		}
	}
}
