/*
 * Buffers each packet in memory and frames it onto the underlying stream. writePacket() first
 * emits any previous packet and then returns a writer over a fresh buffer. A packet reaches the
 * stream only when the next packet starts, on flush() or on close(), each of which goes through
 * closeCurrentWriter(). close() then appends the end-of-stream marker, which
 * Fsp2PacketInputStream.readMarker treats as end of file.
 */
package com.emc.centera.npacket.providers;

import com.emc.centera.npacket.PacketException;
import com.emc.centera.npacket.PacketOutputStream;
import com.emc.centera.npacket.PacketWriter;
import com.emc.centera.util.ByteBufferArrayDataOutputStream;
import com.emc.centera.util.ByteBufferArrayWriter;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Output stream for FSP2 packets. */
class Fsp2PacketOutputStream implements PacketOutputStream {
	ByteBufferArrayDataOutputStream out;
	/** Current packet, still being built */
	PacketWriter currentPacketWriter;
	ByteBufferArrayWriter currentByteBuferArrayWriter;
	Fsp2PacketOutputStream(ByteBufferArrayDataOutputStream out) {
		this.out = out;
	}
	
	/** Start writing a new packet.
	 * @return The packet
	 */
	public PacketWriter writePacket() throws PacketException {
		closeCurrentWriter();
		currentByteBuferArrayWriter = new ByteBufferArrayWriter();
		currentPacketWriter = new Fsp2ByteBufferArrayPacketWriter(currentByteBuferArrayWriter);
		return currentPacketWriter;
	}

	/** Flush the output stream. */
	public void flush() throws PacketException {
		closeCurrentWriter();
		try {
			out.flush();
		} catch (IOException e) {
				throw new PacketException("IO problem while closing packet output stream: " + e);
		}
	}
		
	/**
	 * Write an EOF, flushes and closes the output stream.
	 * 
	 * @throws PacketException
	 */	
	public void close() throws PacketException {
		closeCurrentWriter();
		try {
			out.writeInt(19610007);
			out.flush();
			out.close();
		} catch (IOException e) {
				throw new PacketException("IO problem while closing packet output stream: " + e);
		}
	}

	/**
	 * The writer is closed before the size is taken, so everything it wrote is counted. Nulling
	 * both fields makes a repeated call write nothing.
	 */
	void closeCurrentWriter() throws PacketException {
		if (null != currentPacketWriter) {
			currentPacketWriter.close();
			currentPacketWriter = null;
			int size = currentByteBuferArrayWriter.size();
			ByteBuffer[] currentPacket = currentByteBuferArrayWriter.toByteBufferArray();
			currentByteBuferArrayWriter = null;
			try {
				out.writeInt(19690904);
				// The length excludes the two 4-byte framing ints, matching what the reader passes
				// to Fsp2PacketReader.read after readLength.
				out.writeInt(size);
				out.writeBytes(currentPacket);
			} catch (IOException e) {
				throw new PacketException("IO error while writing packet.");
			}
		}
	}
}
