package com.emc.centera.util;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * ByteBufferArrayOutputStream is similar to ByteArrayOutputStream, except that it uses a
 * ByteBuffer array internally.
 */
public class ByteBufferArrayOutputStream extends OutputStream {

	final static int DEFAULT_BUFFER_SIZE = 1024;

	private ArrayList fullBuffers = new ArrayList();
	private int fullBuffersSize;
	private ByteBuffer currentBuffer;

	private final int bufferSize;
	/**
	 * Constructor
	 */
	public ByteBufferArrayOutputStream() {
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
	public ByteBufferArrayOutputStream(int bufferSize) {
		super();
		this.bufferSize = bufferSize;
	}


	public int size() {
		// Bytes still in the current buffer are counted by its position, because they are only
		// added to fullBuffersSize once the buffer is stored.
		int size = null != currentBuffer ? currentBuffer.position() : 0;
		return size + fullBuffersSize;
	}

	/**
	 * Writes a single byte.
	 */
	public void write(int b) {
		// A full current buffer is stored first, so a single-byte write always lands in a buffer
		// with room.
		if (null != currentBuffer && !currentBuffer.hasRemaining()) {
			storeCurrentBuffer();
		}
		if (null == currentBuffer) {
			currentBuffer = allocByteBuffer(bufferSize);
		}
		currentBuffer.put((byte) b);
	}

	/**
	 * Writes the entire array.
	 */
	public void write(byte[] buffer) {
		write(buffer, 0, buffer.length);
	}

	/**
	 * Writes a subset of the byte array.
	 */
	public void write(byte[] buffer, int offset, int length) {
		// Writes of at least bufferSize bytes get their own exactly sized copy instead of being
		// split across fixed-size buffers; for example, with bufferSize 1024 a 3000 byte write
		// becomes one 3000 byte buffer.
		if (length >= bufferSize) {
			ByteBuffer dataCopy = allocByteBuffer(length);
			dataCopy.put(buffer, offset, length);
			dataCopy.flip();
			writeBytes(dataCopy);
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
			// The tail is shorter than bufferSize here, so it always fits into the newly allocated
			// buffer.
			offset += remaining;
			length -= remaining;
			storeCurrentBuffer();
		}
		currentBuffer = allocByteBuffer(bufferSize);
		currentBuffer.put(buffer, offset, length);
	}

	/**
	 * Appends a byte array without copying it. However, while this byte
	 * array is part of the ByteBufferArrayOutputStream, modifications to its
	 * content are not allowed.
	 */
	public void writeBytes(byte[] buffer) {
		writeBytes(ByteBuffer.wrap(buffer));
	}

	public void writeBytes(byte[] buffer, int offset, int length) {
		writeBytes(ByteBuffer.wrap(buffer, offset, length));
	}

	/**
	 * @see writeBytes(ByteBuffer[])
	 */
	public void writeBytes(ByteBuffer bytes) {
		writeBytes(new ByteBuffer[] { bytes });
	}

	/**
	 * Appends a ByteBuffer array without copying it. However, while this byte
	 * array is part of the ByteBufferArrayOutputStream, modifications to the
	 * byte array (its content) are not allowed.
	 */
	public void writeBytes(ByteBuffer[] bytes) {
		// Appended buffers must follow the bytes already written, so the written part of the
		// current buffer is stored before them; an empty current buffer is left in place.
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
			// Only the remaining bytes at the time of the call are counted, matching the
			// duplicate's position and limit.
			fullBuffersSize += bytes[i].remaining();
		}
	}

	/**
	 * While the current packet is incomplete, we want to reserve some
	 * (contiguous) bytes, which get written out after the current packet has
	 * been closed. A call to this method will allocate <code>size</code> bytes.
	 * Writing to this area does not modify the state of the
	 * ByteBufferArrayOutputStream object.
	 * 
	 * @param size
	 *            to reserve
	 * @return a ByteBuffer to access the reserved bytes
         * @throws IllegalArgumentException if > bufferSize
	 */
	public ByteBuffer reserveContiguousBytes(int size) {
		// A reservation must fit in one internal buffer, so sizes above bufferSize are rejected.
		if (size > bufferSize) {
			throw new IllegalArgumentException("invalidReservationSize > bufferSize");
		}
		if ((null != currentBuffer) && (currentBuffer.remaining() < size)) {
			storeCurrentBuffer();
		}
		if (null == currentBuffer) {
			currentBuffer = allocByteBuffer(bufferSize);
		}
		// The slice shares content with currentBuffer, and advancing the position skips over the
		// reserved bytes; the caller fills them in later, in place.
		ByteBuffer result = currentBuffer.slice();
		result.limit(size);
		currentBuffer.position(currentBuffer.position() + size);
		return result;
	}


	/**
	 * This method returns the current byte buffer array. After clear, this
	 * method no longer returns the same bytes.
	 * The ByteBuffers that are returned are not read-only.
	 */
	public ByteBuffer[] toByteBufferArray() {
		if (null != currentBuffer) {
			// Storing flips the current buffer, so later writes start in a new buffer and the
			// returned array stays valid.
			storeCurrentBuffer();
		}
		return (ByteBuffer[]) fullBuffers.toArray(new ByteBuffer[fullBuffers.size()]);
	}

	/**
	 * clears the internal buffers. The ByteBuffers obtained by
	 * the toByteBufferArray method won't be reused.
	 * 
	 * @see ByteBufferArrayOutputStream
	 */
	public void clear() {
		fullBuffers.clear();
		fullBuffersSize = 0;
		currentBuffer = null;
	}


	/**
	 * This method will store the current buffer if it is non-empty. In any case
	 * currentBuffer will be set to null.
	 */
	private void storeCurrentBuffer() {
		// Empty buffers are dropped, so the stored list never holds zero-length buffers from this
		// path.
		if (currentBuffer.position() != 0) {
			currentBuffer.flip();
			fullBuffers.add(currentBuffer);
			fullBuffersSize += currentBuffer.limit();
		}
		currentBuffer = null;
	}

	/**
	 * Returns a newly allocated byte buffer with the given capacity.
	 */
	private ByteBuffer allocByteBuffer(int capacity) {
		return ByteBuffer.allocate(capacity);
	}
}
