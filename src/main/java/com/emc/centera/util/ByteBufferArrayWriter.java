package com.emc.centera.util;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * ByteBufferArrayWriter is similar to ByteArrayOutputStream, except that it uses a
 * ByteBuffer array internally. It provides conversion methods that are similar to those defined
 * in the java.nio.ByteBuffer class.
 */
public class ByteBufferArrayWriter {

	public final static int DEFAULT_BUFFER_SIZE = 1024;

	private final ArrayList fullBuffers = new ArrayList();
	private int fullBuffersSize;
	private ByteBuffer currentBuffer;

	private final int bufferSize;

	/**
	 * Constructor. The buffer size defaults to
	 * ByteBufferArrayWriter.DEFAULT_BUFFER_SIZE.
	 */
	public ByteBufferArrayWriter() {
		this(DEFAULT_BUFFER_SIZE);
	}

	/**
	 * Constructor
	 * 
	 * @param bufferSize
	 *            determines the allocation size of the internal buffers. All
	 *            writes for which the length is less than the buffer size are
	 *            stored in internal ByteBuffers of <code>bufferSize</code> bytes.
	 */
	public ByteBufferArrayWriter(int bufferSize) {
		this.bufferSize = bufferSize;
	}


	public int size() {
		// The unstored bytes of the current buffer count as its position.
		int size = null != currentBuffer ? currentBuffer.position() : 0;
		return size + fullBuffersSize;
	}

	public void writeByte(int b) {
		// reserve guarantees room, so fixed-size values are never split across two buffers.
		reserve(1);
		currentBuffer.put((byte) b);
	}

	public void writeShort(short value) {
		reserve(2);
		currentBuffer.putShort(value);
	}

	public void writeTripleByte(int value) {
		reserve(3);
		writeTripleByte(currentBuffer, value);
	}

	public void writeInt(int value) {
		reserve(4);
		currentBuffer.putInt(value);
	}

	public void writeLong(long value) {
		reserve(8);
		currentBuffer.putLong(value);
	}


	/**
	 * Writes the entire array.
	 */
	public void copyByteArray(byte[] buffer) {
		copyByteArray(buffer, 0, buffer.length);
	}


	/**
	 * Writes a subset of the byte array.
	 */
	public void copyByteArray(byte[] buffer, int offset, int length) {
		// Large writes are copied into one exactly sized buffer and appended after the current
		// data.
		if (length >= bufferSize) {
			ByteBuffer dataCopy = allocByteBuffer(length);
			dataCopy.put(buffer, offset, length);
			dataCopy.flip();
			writeByteBuffer(dataCopy);
			return;
		}
		// if the buffer is large enough, we simply add it to the current buffer
		if (null != currentBuffer) {
			int remaining = currentBuffer.remaining();
			if (length <= remaining) {
				currentBuffer.put(buffer, offset, length);
				return;
			}
			// the current buffer is too small to hold all data (see above)
			// we fill up the current buffer, store it, and allocate a new
			// buffer.
			currentBuffer.put(buffer, offset, remaining);
			offset += remaining;
			length -= remaining;
			storeCurrentBuffer();
		}
		currentBuffer = allocByteBuffer(bufferSize);
		currentBuffer.put(buffer, offset, length);
	}

	/**
	 * @see writeByteBufferArray(ByteBuffer[])
	 */
	public void writeByteArray(byte[] buffer) {
		writeByteBuffer(ByteBuffer.wrap(buffer));
	}

	/**
	 * @see writeByteBufferArray(ByteBuffer[])
	 */
	public void writeByteArray(byte[] buffer, int offset, int length) {
		writeByteBuffer(ByteBuffer.wrap(buffer, offset, length));
	}

	/**
	 * This method is equivalent to writeByteBufferArray( { bytes } ).
	 * 
	 * @see writeByteBufferArray(ByteBuffer[])
	 */
	public void writeByteBuffer(ByteBuffer bytes) {
		writeByteBufferArray(new ByteBuffer[] { bytes });
	}

	/**
	 * Does not copy the byte array (only creates a new ByteBuffer reference).
	 * Therefore, while this byte array is part of the ByteBufferArrayWriter,
	 * modifications to the byte array (its content) are reflected in the
	 * written bytes.
	 */
	public void writeByteBufferArray(ByteBuffer[] bytes) {
		// The unused tail of the current buffer is kept as a slice for later writes, so the
		// appended buffers still come after the stored bytes.
		if ((null != currentBuffer) && (0 < currentBuffer.position())) {
			if (currentBuffer.hasRemaining()) {
				// the unused tail of the current buffer is kept as a new
				// slice, so that the written part can be stored before the
				// appended buffers.
				ByteBuffer remaining = currentBuffer.slice();
				storeCurrentBuffer();
				currentBuffer = remaining;
			} else {
				storeCurrentBuffer();
			}
		}
		for (int i = 0; i < bytes.length; ++i) {
			// note: the buffer should really be read-only, but that is too
			// expensive, so we just duplicate it
			// and trust the caller not to manipulate the array (see method
			// contract)
			fullBuffers.add(bytes[i].duplicate());	
			fullBuffersSize += bytes[i].remaining();
		}
	}

	/**
	 * While the current packet is incomplete, we want to reserve some
	 * (contiguous) bytes, which get written out after the current packet has
	 * been closed. A call to this method will allocate <code>size</code> bytes.
	 * Writing to this area does not modify the state of the
	 * ByteBufferArrayWriter object.
	 * 
	 * @param size
	 *            to reserve
	 * @return a ByteBuffer to access the reserved bytes
         * @throws IllegalArgumentException if > bufferSize
	 */
	public ByteBuffer reserveContiguousBytes(int size) {
		if (size > bufferSize) {
			throw new IllegalArgumentException("invalidReservationSize > bufferSize");
		}
		// reserve is called only after the size check, because a new buffer is only bufferSize
		// bytes and could not hold a larger reservation.
		reserve(size);
		ByteBuffer result = currentBuffer.slice();
		result.limit(size);
		currentBuffer.position(currentBuffer.position() + size);
		return result;
	}


	/**
	 * This method returns the current byte buffer array.
	 */
	public ByteBuffer[] toByteBufferArray() {
		if (null != currentBuffer) {
			storeCurrentBuffer();
		}
		// Shares the stored buffers; the array is rebuilt on each call.
		return (ByteBuffer[]) fullBuffers.toArray(new ByteBuffer[fullBuffers.size()]);
	}


	/**
	 * Writes a triple-byte integer into <code>buffer</code>, at the current
	 * position.
	 */
	public static void writeTripleByte(ByteBuffer buffer, int value) {
		// Only the low 24 bits of value are written, most significant first.
		buffer.put((byte) ((value >> 16) & 0xff));
		buffer.put((byte) ((value >> 8) & 0xff));
		buffer.put((byte) ((value >> 0) & 0xff));
	}

	/**
	 * sets currentBuffer to a non-null buffer with at least nrBytes remaining.
	 * 
	 * @param nrBytes is the number of bytes to reserve
	 */
	private void reserve(int nrBytes) {
		if (null == currentBuffer) {
			currentBuffer = allocByteBuffer(bufferSize);
		} else if (nrBytes > currentBuffer.remaining()) {
			// If the current buffer is empty, storeCurrentBuffer keeps it and does not clear the
			// field; it is then replaced here anyway.
			storeCurrentBuffer();
			currentBuffer = allocByteBuffer(bufferSize);
		}
	}


	/**
	 * This method will store the current buffer if it is non-empty. In that case
	 * currentBuffer will be set to null.
	 */
	private void storeCurrentBuffer() {
		if (currentBuffer.position() != 0) {
			currentBuffer.flip();
			fullBuffers.add(currentBuffer);
			fullBuffersSize += currentBuffer.limit();
			// Unlike the stream variant, currentBuffer is cleared only when it held data.
			currentBuffer = null;
		}
	}

	/**
	 * Returns a newly allocated byte buffer with the given capacity.
	 */
	private ByteBuffer allocByteBuffer(int capacity) {
		return ByteBuffer.allocate(capacity);
	}

}
