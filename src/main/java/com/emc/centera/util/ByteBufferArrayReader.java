package com.emc.centera.util;

import com.emc.centera.npacket.PacketException;

import java.nio.ByteBuffer;

/**
 * ByteBufferArrayReader is a utility class to read from a ByteBuffer array.
 */
public class ByteBufferArrayReader {
	private final ByteBuffer[] data;
	private ByteBuffer currentBuffer;
	private int currentBufferIndex;
        
	/**
	 * Constructor
	 * 
	 * @param data
	 */
	public ByteBufferArrayReader(ByteBuffer[] data) {
		this.data = data;
		// An empty array gets a zero-length buffer, so the first read fails with PacketException
		// rather than a null dereference.
		currentBuffer = (1 <= data.length) ? data[0] : ByteBuffer.allocate(0);
	}

	/**
	 * @return true if there are 'length' more bytes available for reading.
	 */
	public boolean hasRemaining(int length) {
		// updates to currentBufferIndex are not allowed (not needed)
		int index = currentBufferIndex;
		// The check starts at the current buffer and does not advance the reader.
		while (0 < length) {
			if (index >= data.length) {
				return false;
			}
			length -= data[index++].remaining();
		}
		return true;
	}

	/**
	 * @return the number of bytes that remain unread.
	 */
	public int remaining() {
		int remaining = 0;
		// updates to currentBufferIndex are not allowed (not needed)
		int index = currentBufferIndex;
		while (index < data.length) {
			remaining += data[index++].remaining();
		}
		return remaining;
	}

	/**
	 * Reads a single byte (8 bits).
	 */
	public byte readByte() throws PacketException {
		if (!currentBuffer.hasRemaining()) {
			nextNonEmptyBuffer();
		}
		return currentBuffer.get();
	}

	/**
	 * Reads a short (16 bits)
	 */
	public int readShort() throws PacketException {
		int remaining = currentBuffer.remaining();
                    // shortcut
		if (0 == remaining) {
			nextNonEmptyBuffer();
			remaining = currentBuffer.remaining();
		}
		if (2 <= remaining) {
			return currentBuffer.getShort();
		}
		// not enough data for shortcut method, read byte-wise
		return (readByte() << 8) + ((readByte() & 0xff) << 0);
	}


	/**
	 * Reads a triple-byte (24 bits)
	 */
	public int readTripleByte() throws PacketException {
		// Only the top byte keeps its sign, so the result ranges from -8388608 to 8388607.
		return (readByte() << 16) + ((readByte() & 0xff) << 8) + ((readByte() & 0xff) << 0);
	}
        
	/**
	 * Reads an integer (32 bits)
	 */
	public int readInt() throws PacketException {
		int remaining = currentBuffer.remaining();
		// shortcut
		if (0 == remaining) {
			nextNonEmptyBuffer();
			remaining = currentBuffer.remaining();
		}	
		if (4 <= remaining) {
			return currentBuffer.getInt();
		} else {
			// not enough data for shortcut method, read byte-wise
			return 	(readByte() << 24)
					+ ((readByte() & 0xff) << 16)
					+ ((readByte() & 0xff) << 8)
					+ ((readByte() & 0xff) << 0);
		}
	}

	/**
	 * Reads a Long (64 bits)
	 */
	public long readLong() throws PacketException {
		int remaining = currentBuffer.remaining();
		// shortcut
		if (0 == remaining) {
			nextNonEmptyBuffer();
			remaining = currentBuffer.remaining();
		}	
		if (8 <= remaining) { 
			return currentBuffer.getLong();
		} else {
			// not enough data for shortcut method, read byte-wise
			return ((long) readByte() << 56)
					+ ((long) (readByte() & 0xff) << 48)
					+ ((long) (readByte() & 0xff) << 40)
					+ ((long) (readByte() & 0xff) << 32)
					+ ((long) (readByte() & 0xff) << 24)
					+ ((long) (readByte() & 0xff) << 16)
					+ ((long) (readByte() & 0xff) << 8)
					+ ((long) (readByte() & 0xff) << 0);
		}
	}

	/**
	 * Reads an array of ByteBuffers, of total length 'length'. There are no
	 * guarantees about the number of buffers returned by this method. Also,
	 * this method does not copy the byte buffer contents.
	 */
	public ByteBuffer[] readByteBufferArray(int length) throws PacketException {
		if (0 == length) {
			return new ByteBuffer[0];
		}
		int nrBuffersNeeded = nrBuffersNeeded(length);
		ByteBuffer[] result = new ByteBuffer[nrBuffersNeeded];

		// Every buffer but the last is returned whole and shared, not copied.
		for (int i = 0; i < nrBuffersNeeded - 1; ++i) {
			result[i] = data[currentBufferIndex++];
			length -= result[i].remaining();
		}
		// at this point, we have the complete answer, except for the last
		// of the current byte buffers
		ByteBuffer lastBuffer = data[currentBufferIndex];

		// A partial last buffer is sliced, and the reader keeps its unread rest as the current
		// buffer.
		if (lastBuffer.remaining() > length) {
			// we skip the last part of this buffer
			result[nrBuffersNeeded - 1] = lastBuffer.slice();
			result[nrBuffersNeeded - 1].limit(length);
			// lastBuffer cannot be returned more than once
			lastBuffer.position(lastBuffer.position() + length);
			currentBuffer = lastBuffer;
		} else {
			result[nrBuffersNeeded - 1] = lastBuffer;
			// currentBuffer had no more data.
			if (++currentBufferIndex < data.length) {
				currentBuffer = data[currentBufferIndex];
			} else {
				// A zero-length currentBuffer here makes any later read fail with a PacketException
				// rather than a null dereference.
				currentBuffer = ByteBuffer.allocate(0);
			}
		}
		return result;
	}

	/**
	 * Reads a byte array of 'length' containing bytes.
	 */
	public byte[] readByteArray(int length) throws PacketException {
		byte[] result = new byte[length];
		int read = 0;
		while (0 < length) {
			int currentBufferRemaining = currentBuffer.remaining();
			// When this buffer has more than needed, the reader stays on it; an exact fit moves on
			// to the next buffer.
			if (currentBufferRemaining > length) {
				currentBuffer.get(result, read, length);
				// we're done!
				break;
			} else {
				currentBuffer.get(result, read, currentBufferRemaining);
				length -= currentBufferRemaining;
				read += currentBufferRemaining;
			}
			if (++currentBufferIndex < data.length) {
				currentBuffer = data[currentBufferIndex];
			} else if (0 < length) {
				throw new PacketException("Not enough data.");
			}
		}
		return result;
	}

	/**
	 * Skips the indicated amount of bytes.
	 */
	public void skipBytes(int length) throws PacketException {
		while (0 < length) {
			int currentBufferRemaining = currentBuffer.remaining();
			if (currentBufferRemaining < length) {
				length -= currentBufferRemaining;
				if (++currentBufferIndex < data.length) {
					currentBuffer = data[currentBufferIndex];
				} else {
					throw new PacketException("Not enough data.");
				}
			} else {
				currentBuffer.position(currentBuffer.position() + length);
				// that's it!
				break;
			}
		}
	}

	private void nextNonEmptyBuffer() throws PacketException {
		// The search never passes the last buffer, and currentBufferIndex is left on the last
		// buffer it inspected.
		while (currentBufferIndex < data.length - 1) {
			currentBuffer = data[++currentBufferIndex];
			if (0 != currentBuffer.remaining()) {
				return; // found a non-empty buffer
			}
		}
		throw new PacketException("not enough data");
	}

	/**
	 * Calculates the needed number of ByteBuffers to store the given length of
	 * remaining bytes. Remaining() may be zero for (at most) the last read
	 * buffer.
	 */
	private final int nrBuffersNeeded(int length) throws PacketException {
		// updates to currentBufferIndex are not allowed (not needed)
		int index = currentBufferIndex;
		while (0 < length) {
			if (index >= data.length) {
				throw new PacketException("Not enough data available.");
			}
			length -= data[index++].remaining();
		}
		// Example: remaining counts 0, 5, 10 from the current index and length 8 give 3 buffers.
		return index - currentBufferIndex;
	}
}
