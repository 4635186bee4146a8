package com.emc.centera.npacket.providers;

import com.emc.centera.npacket.PacketException;
import com.emc.centera.util.ByteBufferArrayDataOutputStream;
import com.emc.centera.util.ByteBufferArrayOutputStream;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writer for creating FSP2 packets in a ByteBufferArrayOutputStream
 */
public class Fsp2ByteArrayOutputStreamPacketWriter extends Fsp2PacketWriter
{
    /**
     * Reservation for the Packet-size in the current nested packet that is
     * being written.
     */
    private ByteBuffer childReservation;

    /**
     * Stream size right after the 3 reserved size bytes; the nested size is the stream growth
     * measured from this point.
     */
    private int childStartSize;

    /**
     * Create a new writer capable of writing FSP2 packets to the <code>dout</code>
     * ByteBufferArrayDataOutputStream.
     * @param dout The ByteBufferArrayDataOutputStream to write the packet data to.
     */
    public Fsp2ByteArrayOutputStreamPacketWriter(ByteBufferArrayDataOutputStream dout)
      throws PacketException
    {
      super(dout);
    }

    /**
     * Create a new writer capable of writing FSP2 packets to the <code>out</code>
     * ByteBufferArrayOutputStream.
     * @param out The ByteBufferArrayOutputStream to write the packet data to.
     */
    public Fsp2ByteArrayOutputStreamPacketWriter(ByteBufferArrayOutputStream out)
      throws PacketException
    {
      super(out);
    }

    /**
     * Writes the lower 3 bytes of <code>token</code>, most significant first,
     * into the given buffer. These 3 bytes hold the size of a nested packet
     * that is only known after the packet has been written.
     * @param out The buffer reserved for the 3 size bytes.
     * @param token The integer which the 3 bytes represent.
     */
    void writeTripleByte(ByteBuffer out, int token)
       throws IOException
    {
      out.put((byte) ((token>>16) & 0xFF));
      out.put((byte) ((token>>8) & 0xFF));
      out.put((byte) ((token>>0) & 0xFF));
    }

    /** {@inheritDoc} */
    protected Fsp2PacketWriter createNestedWriter(int key, int type)
        throws PacketException
    {
      // write the nested entry's key and type; its size is filled in later
      try {
        dataOutputStream.writeShort(key);
        dataOutputStream.write(type);
      } 
      catch (IOException ex) {
        throw new PacketException("writingHeaderFailed", ex);
      }
      // The 3 size bytes are reserved here and patched in destroyNestedWriter once the nested
      // packet's length is known.
      childReservation = dataOutputStream.reserveContiguousBytes(3);
      childStartSize = dataOutputStream.size();
      // The nested writer shares this stream, so its bytes land directly after the reserved size
      // bytes.
      return new Fsp2ByteArrayOutputStreamPacketWriter(dataOutputStream);
    }

    /** {@inheritDoc} */
    protected void destroyNestedWriter(Fsp2NestedWriter nestedWriter)
        throws PacketException
    {
      // The nested writer must be closed first so all of its bytes are counted in the size.
      nestedWriter.close();
      // Only the nested packet's own bytes are counted, excluding its key, type and size header.
      int childSize = dataOutputStream.size() - this.childStartSize;
      try {
        writeTripleByte(childReservation, childSize);
      }
      catch (IOException ex) {
        throw new PacketException("writingSizeBytesFailed", ex);
      }
    }
}
