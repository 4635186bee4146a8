/*
 * Writes FSP2 packets to a plain OutputStream, which is written in order and so cannot have a size
 * filled in after the fact. Each nested packet is therefore built in its own in-memory buffer by
 * createNestedWriter. When destroyNestedWriter runs, the nested entry's header is written with the
 * buffered byte count as its size, and the buffered bytes are copied after it.
 */
package com.emc.centera.npacket.providers;

import com.emc.centera.npacket.PacketException;
import com.emc.centera.util.ByteBufferArrayDataOutputStream;
import com.emc.centera.util.ByteBufferArrayOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Writer for creating FSP2 packets in an OutputStream
 */
public class Fsp2OutputStreamPacketWriter extends Fsp2PacketWriter
{
    private ByteBufferArrayOutputStream childByteBufferArrayOutputStream;

		private ByteBufferArrayDataOutputStream childByteBufferArrayDataOutputStream;

    /**
     * Key and type of the pending nested entry are kept here so its header can be written once the
     * child's size is known.
     */
    int childKey;

    int childType;

    /**
     * Create a new writer capable of writing FSP2 packets to the <code>out</code>
     * OutputSteam.
     * @param out The OutputSteam to write the packet data to.
     */
    public Fsp2OutputStreamPacketWriter(OutputStream out)
      throws PacketException
    {
      super(out);
    }

    /** {@inheritDoc} */
    protected Fsp2PacketWriter createNestedWriter(int key, int type)
        throws PacketException
    {
      childKey = key;
      childType = type;
      // Each call replaces these buffers, so the current child must be destroyed before another
      // nested writer is created.
      childByteBufferArrayOutputStream = new ByteBufferArrayOutputStream();
      childByteBufferArrayDataOutputStream = new ByteBufferArrayDataOutputStream(childByteBufferArrayOutputStream);
      return new Fsp2ByteArrayOutputStreamPacketWriter(childByteBufferArrayDataOutputStream);
    }

    /** {@inheritDoc} */
    protected void destroyNestedWriter(Fsp2NestedWriter nestedWriter)
        throws PacketException
    {
			try {
				nestedWriter.close();
				childByteBufferArrayDataOutputStream.close();
				// The header has to come before the child's bytes, so the size is taken from the
				// buffered child stream.
				writeEntryHeader(childKey, childType, childByteBufferArrayDataOutputStream.size());
				ByteBuffer[] byteBuffers = childByteBufferArrayOutputStream.toByteBufferArray();
				dataOutputStream.writeBytes(byteBuffers);
			}
  		catch (IOException ex) {
	      throw new PacketException("closingChildDataOutputStreamFailed", ex);
  		}
    }
}
