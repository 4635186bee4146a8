/*
 * Describes one decoded packet field: every entry exposes its integer key and a type code, and the
 * nested interfaces add the accessor for each kind of value, so a caller checks getType and casts
 * to, say, IntegerPacketEntry before calling getInt. Nested packets and packet arrays come back as
 * further readers, which ties entries to PacketReader and PacketArrayReader.
 */
package com.emc.centera.npacket;

import java.nio.ByteBuffer;

public interface PacketEntry {

    /**
     * Type codes reported by getType.
     */
    public static int INTEGER_TYPE     = 0x01;
    public static int STRING_TYPE      = 0x02;
    public static int BYTEARRAY_TYPE   = 0x03;
    public static int STRINGARRAY_TYPE = 0x04;
    public static int PACKET_TYPE      = 0x06;
    public static int LONG_TYPE        = 0x07;
    public static int BOOLEAN_TYPE     = 0x08;
    public static int PACKETARRAY_TYPE = 0x09;
    public static int LONGARRAY_TYPE   = 0x0b;
    public static int INTEGERARRAY_TYPE   = 0x0c;

  /**
   * Returns the key of the entry
   */
  public int getKey();

  /**
   * Returns the type of the entry
   */
  public int getType();

  /*
   * Type dependent value extraction
   */

  public static interface BooleanPacketEntry extends PacketEntry {
    public boolean getBoolean() throws PacketException ;
  }

  public static interface IntegerPacketEntry extends PacketEntry {
    public int getInt() throws PacketException ;
  }

  public static interface LongPacketEntry extends PacketEntry {
    public long getLong() throws PacketException ;
  }

  public static interface StringPacketEntry extends PacketEntry {
      public String getString() throws PacketException;
  }

  /**
   * Byte data comes back as an array of buffers, so one value may span several buffers.
   */
  public static interface ByteArrayPacketEntry extends PacketEntry {
    public ByteBuffer[] getBytes() throws PacketException ;
  }

  /**
   * A nested packet can be walked entry by entry as a reader or taken whole as its raw buffers.
   */
  public static interface PacketPacketEntry extends PacketEntry {
    public PacketReader getPacketAsReader() throws PacketException ;
    public ByteBuffer[] getPacketAsBytes() throws PacketException ;
  }

  public static interface LongArrayPacketEntry extends PacketEntry {
    public long[] getLongArray() throws PacketException ;
  }

  public static interface IntegerArrayPacketEntry extends PacketEntry {
    public int[] getIntArray() throws PacketException ;
  }

  public static interface StringArrayPacketEntry extends PacketEntry {
    public String[] getStringArray() throws PacketException ;
  }

  public static interface PacketArrayPacketEntry extends PacketEntry {
    public PacketArrayReader getPacketArray() throws PacketException ;
  }

}
