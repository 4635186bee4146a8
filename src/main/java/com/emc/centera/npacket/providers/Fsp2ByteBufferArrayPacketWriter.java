package com.emc.centera.npacket.providers;

import com.emc.centera.npacket.PacketArrayWriter;
import com.emc.centera.npacket.PacketException;
import com.emc.centera.npacket.PacketWriter;
import com.emc.centera.util.ByteBufferArrayWriter;
import com.emc.centera.util.ByteBuffers;

import java.nio.ByteBuffer;

class Fsp2ByteBufferArrayPacketWriter implements PacketWriter,Fsp2NestedWriter
{
  private final ByteBufferArrayWriter writer;

  /**
   * The currently active nested PacketWriter that is being used to write
   * data to the Packet stream.
   */
  private Fsp2NestedWriter child;

  /**
   * Reservation for the Packet-size in the current nested packet that is
   * being written.
   */
  private ByteBuffer childSizeBuffer;

  private int childStartSize;

  /**
   * Create a new writer capable of writing FSP2 packets to the
   * <code>writer</code> ByteBufferArrayWriter.
   * @param writer The ByteBufferArrayWriter to write the packet data to.
   */
  public Fsp2ByteBufferArrayPacketWriter(ByteBufferArrayWriter writer)
  {
    this.writer = writer;
    // Every packet, nested or top-level, starts with the magic.
    writeMagic();
  }

  /**
   * Writes a boolean to this <code>PacketWriter</code>.
   * @param key FSP2 key 0 to 65535 of the boolean be written.
   * @param value The boolean value to be written
   * @return The <code>PacketWriter</code> for chaining.
   * @exception PacketException on an I/O failure or data error.
   */
  public PacketWriter putBoolean(int key, boolean value)
    throws PacketException
  {
    // Any open nested writer must be closed and its size patched before a new entry follows it.
    closeChild();
    writeEntryHeader(key, 8, 1);
    writer.writeByte(value?(byte)1:(byte)0);
    return this;
  }

  /**
   * Writes a byte array to this <code>PacketWriter</code>.
   * @param key FSP2 key 0 to 65535 of the byte array be written.
   * @param value The ByteBuffer containing the data to be written.
   * @return The <code>PacketWriter</code> for chaining.
   * @exception PacketException on an I/O failure or data error.
   */
  public PacketWriter putBytes(int key, ByteBuffer value)
    throws PacketException
  {
    closeChild();
    writeEntryHeader(key, 3, value.remaining());
    writer.writeByteBuffer(value);
    return this;
  }

  /**
   * Writes a byte array to this <code>PacketWriter</code>.
   * @param key FSP2 key 0 to 65535 of the byte array be written.
   * @param value The ByteBufferArray containing the data to be written.
   * @return The <code>PacketWriter</code> for chaining.
   * @exception PacketException on an I/O failure or data error.
   */
  public PacketWriter putBytes(int key, ByteBuffer[] value)
    throws PacketException
  {
    closeChild();
    writeEntryHeader(key, 3, 
        (int) ByteBuffers.remaining(value));
    writer.writeByteBufferArray(value);
    return this;
  }

  /**
   * Writes an int to this <code>PacketWriter</code>.
   * @param key FSP2 key 0 to 65535 of the int be written.
   * @param value The int value to be written
   * @return The <code>PacketWriter</code> for chaining.
   * @exception PacketException on an I/O failure or data error.
   */
  public PacketWriter putInt(int key, int value)
    throws PacketException
  {
    closeChild();
    writeEntryHeader(key, 1,
        Fsp2PacketEntry.INTEGER_VALUE_LENGTH);
    writer.writeInt(value);
    return this;
  }

  /**
   * Writes a long to this <code>PacketWriter</code>.
   * @param key FSP2 key 0 to 65535 of the long be written.
   * @param value The long value to be written
   * @return The <code>PacketWriter</code> for chaining.
   * @exception PacketException on an I/O failure or data error.
   */
  public PacketWriter putLong(int key, long value)
      throws PacketException
  {
    closeChild();
    writeEntryHeader(key, 7,
        Fsp2PacketEntry.LONG_VALUE_LENGTH);
    writer.writeLong(value);
    return this;
  }


  /**
   * Writes a String to this <code>PacketWriter</code>.
   * @param key FSP2 key 0 to 65535 of the String be written.
   * @param value The String value to be written
   * @return The <code>PacketWriter</code> for chaining.
   * @exception PacketException on an I/O failure or data error.
   */
  public PacketWriter putString(int key, String value)
    throws PacketException
  {
    closeChild();
    // Encoded with the platform default charset; the header length is the byte count, not the
    // character count.
    byte[] stringData = value.getBytes();
    writeEntryHeader(key, 2, stringData.length);
    writer.writeByteArray(stringData);
    return this;
  }

  /**
   * Writes an long value array to this <code>PacketWriter</code>.
   * @param key FSP2 key 0 to 65535 of the long value array be written.
   * @param value The long value array to be written
   * @return The <code>PacketWriter</code> for chaining.
   * @exception PacketException on an I/O failure or data error.
   */
  public PacketWriter putLongArray(int key, long[] value)
      throws PacketException
  {
    closeChild();
    // The size is computed up front from the element count, so it must match the nested bytes
    // written below exactly.
    writeEntryHeader(key, 3,
        Fsp2PacketEntry.getLongArrayValueLength(value));
    // begin write nested long array packet
    {
      writeMagic();
      writeEntryHeader(0, 1,
          Fsp2PacketEntry.INTEGER_VALUE_LENGTH);
      writer.writeInt(value.length);
      // write long array pkt array entries
      for (int i = 0; i < value.length; i++) {
        writeEntryHeader(1+i, 7,
            Fsp2PacketEntry.LONG_VALUE_LENGTH);
        writer.writeLong(value[i]);
      }
    }
    // end write nested long array packet
    return this;
  }

  /**
   * Writes an int array to this <code>PacketWriter</code>.
   * @param key FSP2 key 0 to 65535 of the int array be written.
   * @param value The int array to be written
   * @return The <code>PacketWriter</code> for chaining.
   * @exception PacketException on an I/O failure or data error.
   */
  public PacketWriter putIntArray(int key, int[] value)
      throws PacketException
  {
    closeChild();
    writeEntryHeader(key, 3,
        Fsp2PacketEntry.getIntArrayValueLength(value));
    // begin write nested int array packet
    {
      writeMagic();
      writeEntryHeader(0, 1,
          Fsp2PacketEntry.INTEGER_VALUE_LENGTH);
      writer.writeInt(value.length);
      
      // write int array pkt array entries
      for (int i = 0; i < value.length; i++) {
        writeEntryHeader(1+i, 1,
            Fsp2PacketEntry.INTEGER_VALUE_LENGTH);
        writer.writeInt(value[i]);
      }
    }
    // end write nested int array packet
    return this;
  }

  /**
   * Writes an String array to this <code>PacketWriter</code>.
   * @param key FSP2 key 0 to 65535 of the String array be written.
   * @param value The String array to be written
   * @return The <code>PacketWriter</code> for chaining.
   * @exception PacketException on an I/O failure or data error.
   */
  public PacketWriter putStringArray(int key, String[] value)
      throws PacketException
  {
    closeChild();
    writeEntryHeader(key, 3,
        Fsp2PacketEntry.getStringArrayValueLength(value));
    // begin write nested string array packet
    {
      writeMagic();
      writeEntryHeader(0, 1,
          Fsp2PacketEntry.INTEGER_VALUE_LENGTH);
      writer.writeInt(value.length);
      // write string array pkt array entries
      for (int i = 0; i < value.length; i++) {
        byte[] stringData = value[i].getBytes();
        writeEntryHeader(1+i, 2,
            stringData.length);
        writer.writeByteArray(stringData);
      }
    }
    // end write nested string array packet
    return this;
  }

  /**
   * Writes a <code>Packet</code> to this <code>PacketWriter</code>.
   * @param key FSP2 key 0 to 65535 of the Packet to be written.
   * @return The <code>PacketWriter</code> used to write the
   *    nested packet.
   * @exception PacketException on an I/O failure or data error.
   */
  public PacketWriter putPacket(int key)
      throws PacketException
  {
    closeChild();
    
    // Reserves the size bytes; closeChild() fills them with the nested packet's length.
    childSizeBuffer = reserveEntryHeader((short) key, 3);
    // Measured after the reservation, so the size covers only the nested packet's bytes.
    childStartSize = writer.size();
    Fsp2ByteBufferArrayPacketWriter child =
        new Fsp2ByteBufferArrayPacketWriter(writer);
    this.child = child;
    return child;
  }

  /**
   * Writes an array of <code>Packet</code> to this <code>PacketWriter</code>.
   * @param key FSP2 key 0 to 65535 of the <code>Packet</code> array to be
   *    written.
   * @return The <code>Packet</code> used to write the nested array of packets.
   * @exception PacketException on an I/O failure or data error.
   */
  public PacketArrayWriter putPacketArray(int key)
      throws PacketException
  {
    closeChild();

    childSizeBuffer = reserveEntryHeader((short) key, 3);
    childStartSize = writer.size();
    // The ArrayWriter constructor immediately writes the array's magic and length header into the
    // shared writer.
    ArrayWriter child = new ArrayWriter();
    this.child = child;
    return child;
  }

  /**
   * Close this <code>PacketWriter</code> freeing all resources associated with
   * this <code>PacketWriter</code>. After a <code>PacketWriter</code> has
   * been closed, it will no longer be possible to write any data from
   * this <code>PacketWriter</code>.
   * @exception PacketException if an error occurs while closing this
   *   <code>PacketWriter</code>.
   */
  public void close()
      throws PacketException
  {
    closeChild();
  }

  /**
   * Flush any buffered data to the underlying stream.
   * @exception PacketException if an I/O error occurs.
   */
  public void flush()
    throws PacketException
  {
    closeChild();
  }

  private void writeMagic()
  {
    writer.writeInt(Fsp2Constants.FSP2_MAGIC);
  }
  
  private void writeEntryHeader(int key, int type, int size)
  {
    writer.writeShort((short) key);
    writer.writeByte(type);
    writer.writeTripleByte(size);  
  }

  /**
   * Writes the key and a binary type, then reserves the 3 size bytes that
   * are filled in once the nested entry is complete.
   */
  private ByteBuffer reserveEntryHeader(int key, int type)
  {
    writer.writeShort((short) key);
    // Nested entries are always written with type 3, whatever the type argument is.
    writer.writeByte(3);

    return writer.reserveContiguousBytes(3);
  }
  
  private void closeChild()
    throws PacketException
  {
    if (null != child) {
      child.close();
      child = null;
      // The child is closed before measuring so its own pending nested sizes are patched and
      // counted.
      ByteBufferArrayWriter.writeTripleByte(childSizeBuffer, writer.size() - childStartSize);
    }
  }
  
  
  private class ArrayWriter
    implements PacketArrayWriter,Fsp2NestedWriter
  {

    private final Fsp2ByteBufferArrayPacketWriter outer;

    private ByteBuffer lengthBuffer;
    
    private int length;
    
    private Fsp2ByteBufferArrayPacketWriter child;

    private ByteBuffer childSizeBuffer;

    private int childStartSize;
    
    public ArrayWriter()
    {
      this.outer = Fsp2ByteBufferArrayPacketWriter.this;
      writeMagic();
      writeEntryHeader(0, 1,
          Fsp2PacketEntry.INTEGER_VALUE_LENGTH);
      // The element count is unknown until close(), so 4 bytes are reserved and patched there.
      lengthBuffer = outer.writer.reserveContiguousBytes(
          Fsp2PacketEntry.INTEGER_VALUE_LENGTH);
    }

    /**
     * Close this <code>PacketArrayWriter</code> freeing all resources associated
     * with this <code>PacketWriter</code>. After a <code>PacketArrayWriter</code>
     * has been closed, it will no longer be possible to retrieve any data from
     * this <code>PacketArrayWriter</code>.
     * @exception PacketException if an error occurs while closing this
     *   <code>PacketReader</code>.
     */
    public void close()
      throws PacketException
    {
      closeChild();
      
      // Guards against writing the count twice when close() is called again.
      if (null != lengthBuffer) {
        lengthBuffer.putInt(length);
        lengthBuffer = null;
      }
    }

    /**
     * Add a <code>Packet</code> to the current array of packets in this
     * <code>PacketArrayWriter</code>.
     * @return The <code>Packet</code> used to write the array of packets.
     * @exception PacketException on an I/O failure or data error.
     */
    public PacketWriter addPacket()
      throws PacketException
    {
      closeChild();
    
      // Element keys run from 1 upward, so the count also serves as the key of the newest element.
      length++;
      childSizeBuffer = outer.reserveEntryHeader(length, 3);
      childStartSize = outer.writer.size();
      child =
          new Fsp2ByteBufferArrayPacketWriter(outer.writer);
      return child;
    }

    /** {@inheritDoc} */
    public void addPacket(ByteBuffer[] packet) throws PacketException
    {
      closeChild();
      length++;
      writeEntryHeader(length, 3, 
      		(int) ByteBuffers.remaining(packet));
      outer.writer.writeByteBufferArray(packet);
    }

    private void closeChild()
      throws PacketException
    {
      if (null != child) {
        child.close();
        child = null;
        // The size is patched only after the child is closed, so it includes all of the child's
        // data.
        ByteBufferArrayWriter.writeTripleByte(childSizeBuffer, outer.writer.size() - childStartSize);
      }
    }
  }
}
