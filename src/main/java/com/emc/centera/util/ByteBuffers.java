package com.emc.centera.util;

import java.nio.ByteBuffer;

/**
 * The ByteBuffers class consists exclusively of static methods that operate on
 * or return ByteBuffer arrays.
 * 
 */
public class ByteBuffers {

	/**
	 * Checks if the ByteBuffer arrays are equal.
	 */
	public static boolean equals(ByteBuffer[] expected, ByteBuffer[] actual) {
		if (expected == actual) {
			return true;
		}
		if ((null == expected) || (null == actual)) {
			return false;
		}
		
		long expectedRemaining = remaining(expected);
		long actualRemaining = remaining(actual);
		
		if (expectedRemaining != actualRemaining) {
			return false;
		} else if (0L == expectedRemaining) {
			// Two arrays that are both empty in total are equal, whatever their buffer counts;
			// this also keeps the loop below from indexing past the arrays.
			return true;			
		}
		// we don't want to modify expected or actual, so we use a strategy slightly
		// different from Arrays.equals(): we keep track of four indices.
		ByteBuffer expectedCurrent = null;
		int expectedArrayIndex = -1;
		int expectedPosition = 0;
		int expectedLimit = 0;
		
		ByteBuffer actualCurrent = null;
		int actualArrayIndex = -1;
		int actualPosition = 0;
		int actualLimit = 0;

		while (true) {
			// Exhausted or empty expected buffers are skipped one per iteration; the equal totals
			// keep the index inside the array.
			if (expectedPosition >= expectedLimit) {
				expectedCurrent = expected[++expectedArrayIndex];
				expectedPosition = expectedCurrent.position();
				expectedLimit = expectedCurrent.limit();
				continue;
			}
			
			// Empty actual buffers are skipped here until one holds data.
			while (actualPosition >= actualLimit) {
				actualCurrent = actual[++actualArrayIndex];
				actualPosition = actualCurrent.position();
				actualLimit = actualCurrent.limit();
			}

			// absolute gets are used, so the buffer positions stay unchanged
			if (expectedCurrent.get(expectedPosition) != 
				    actualCurrent.get(actualPosition)) {
					return false;
			}
			++expectedPosition;
			++actualPosition;
			
			// The total was checked equal, so counting down one side is enough to finish the
			// comparison.
			if (0L >= --expectedRemaining) {
				return true;
			}
		}		
	}

	/**
	 * Returns an array containing all the bytes remaining in the ByteBuffer.
	 * after this method, <code>buffer.position()</code> returns
	 * <code>buffer.limit()</code>
	 * 
	 */
	public static byte[] asArray(ByteBuffer buffer) {
		if (buffer == null) {
			return null;
		}
		byte[] data = new byte[buffer.remaining()];
		buffer.get(data);
		return data;
	}

	/**
	 * Returns an array containing all the bytes in the given ByteBuffers,
	 * or null if <code>buffers</code> is null.
	 * After this method, all ByteBuffers <code>buffers[i]</code> have their
	 * position at <code>buffers[i].limit()</code>
	 * 
	 */
	public static byte[] asArray(ByteBuffer[] buffers) {
		if (buffers == null) {
			return null;
		}
		int totalRemaining = 0;
		for (int i = 0; i < buffers.length; ++i) {
			// Null elements count as zero bytes and are skipped below.
			totalRemaining += (buffers[i] == null) ? 0 : buffers[i].remaining();
		}
		byte[] data = new byte[totalRemaining];
		int offset = 0;
		for (int i = 0; i < buffers.length; ++i) {
			if (buffers[i] == null) {
				continue;
			}
			int length = buffers[i].remaining();
			buffers[i].get(data, offset, length);
			offset += length;
		}
		return data;
	}

	/**
	 * Duplicates the ByteBuffer array.
	 */
	public static ByteBuffer[] duplicate(ByteBuffer[] buffers) {
		if (buffers == null) {
			return buffers;
		}
		ByteBuffer[] duplicates = new ByteBuffer[buffers.length];
		for (int i = 0; i < buffers.length; ++i) {
			// Null elements are not allowed in duplicate, slice, clear or asReadOnlyBuffers.
			duplicates[i] = buffers[i].duplicate();
		}
		return duplicates;
	}

	/**
	 * Slices the ByteBuffer array.
	 */
	public static ByteBuffer[] slice(ByteBuffer[] buffers) {
		if (buffers == null) {
			return buffers;
		}
		ByteBuffer[] slices = new ByteBuffer[buffers.length];
		for (int i = 0; i < buffers.length; ++i) {
			slices[i] = buffers[i].slice();
		}
		return slices;
	}

	/**
	 * Clears the ByteBuffer array.
	 */
	public static ByteBuffer[] clear(ByteBuffer[] buffers) {
		if (buffers == null) {
			return buffers;
		}
		for (int i = 0; i < buffers.length; ++i) {
			buffers[i].clear();
		}
		return buffers;
	}

	/**
	 * Returns a read-only buffer of the given ByteBuffer array.
	 */
	public static ByteBuffer[] asReadOnlyBuffers(ByteBuffer[] buffers) {
		if (buffers == null) {
			return buffers;
		}
		ByteBuffer[] asReadOnlyBuffers = new ByteBuffer[buffers.length];
		for (int i = 0; i < buffers.length; ++i) {
			asReadOnlyBuffers[i] = buffers[i].asReadOnlyBuffer();
		}
		return asReadOnlyBuffers;
	}

	/**
	 * Calculates the total number of remaining bytes in a given ByteBuffer array.
	 * If a ByteBuffer element of the array is null, 0 bytes are assumed.
	 */
	public static long remaining(ByteBuffer[] buffers) {
		long remaining = 0L;
		if (null != buffers) {
			// The total is a long, so many large buffers cannot overflow it.
			for (int i = buffers.length-1; 0 <= i; --i) {
				if (null != buffers[i]) {
					remaining += buffers[i].remaining();
				}
			}	
		}
		return remaining;
	}

	/**
	 * Converts all non-Java Heap ByteBuffer objects to Java Heap based ByteBuffer
	 * objects.
	 */
	public static void asJavaHeapBuffers(ByteBuffer[] data) {
		for (int i = 0; i < data.length; ++i) {
			ByteBuffer current = data[i];
			if (current.isDirect()) {
				ByteBuffer shadow = ByteBuffer.allocate(current.remaining());
				// Copying drains the source buffer, whose position ends at its limit.
				shadow.put(current);
				shadow.flip();
				data[i] = shadow;
			}
		}
	}

	/**
	 * Converts all non-direct ByteBuffer objects to 
	 * direct ByteBuffer objects.
	 */
	public static void asDirectHeapBuffers(ByteBuffer[] data) {
		for (int i = 0; i < data.length; ++i) {
			ByteBuffer current = data[i];
			if (!current.isDirect()) {
				// Direct copies come from the shared heap and may be slices of a larger block.
				ByteBuffer shadow = GlobalByteBufferHeap.allocate(current.remaining());
				shadow.put(current);
				shadow.flip();
				data[i] = shadow;
			}
		}
	}


	/**
	 * Constructor
	 */
	private ByteBuffers() {
		// no instantiation
	}
	
}
