package com.emc.centera.npacket.providers;

import com.emc.centera.npacket.PacketArrayReader;
import com.emc.centera.npacket.PacketEntry;
import com.emc.centera.npacket.PacketException;
import com.emc.centera.npacket.PacketReader;
import com.emc.centera.util.ByteBufferArrayReader;

import java.nio.ByteBuffer;

public class Fsp2ByteBufferArrayPacketReader implements PacketReader
    ,PacketEntry.IntegerPacketEntry
    ,PacketEntry.LongPacketEntry
    ,PacketEntry.BooleanPacketEntry
    ,PacketEntry.StringPacketEntry
    ,PacketEntry.ByteArrayPacketEntry
    ,PacketEntry.IntegerArrayPacketEntry
    ,PacketEntry.LongArrayPacketEntry
    ,PacketEntry.StringArrayPacketEntry
    ,PacketEntry.PacketArrayPacketEntry
    ,PacketEntry.PacketPacketEntry
{
    /**
     * Every entry starts with this 6-byte header, so fewer remaining bytes means no further entry.
     */
    private final static int ENTRYHEADER_SIZE = 6; // 2bytes key + 1byte type + 3bytes len
    private final ByteBufferArrayReader reader;
    /**
     * True once the current entry has been handed out by next(), so the following hasNext() or
     * next() must skip its value and read a new header.
     */
    private boolean currentEntryReturned;
    private int currentEntryKey;
    private int currentEntryType;
    private int currentEntryLength;
    private int[] keyFilter;

    public Fsp2ByteBufferArrayPacketReader(ByteBuffer[] byteBufferArray)
          throws PacketException
    {
      reader = new ByteBufferArrayReader(byteBufferArray);
      // no entry header has been read yet
      currentEntryReturned = true;
      // The first 4 bytes of every packet, including nested ones, must be the FSP2 magic.
      int magic = reader.readInt();
      if (Fsp2Constants.FSP2_MAGIC!=magic) {
        throw new PacketException(
          "Invalid magic at start of packet. Expected "
          +Fsp2Constants.FSP2_MAGIC+", but got "+magic);
      }
    }

    /**
     * Close this <code>PacketReader</code> freeing all resources associated with
     * this <code>PacketReader</code>. After a <code>PacketReader</code> has
     * been closed, it will no longer be possible to retrieve any data from
     * this <code>PacketReader</code>.
     * @exception PacketException if an error occurs while closing this
     *   <code>PacketReader</code>.
     */
    public void close()
        throws PacketException
    {

    }

    /**
     * Puts a filter on which packet elements to return. The packet filter is to
     * be implemented by a simple array of integers representing the keys
     * indicating which elements to return. Any PacketEntry with a key that is not
     * in the packet filter, will be skipped. The <code>filter()</code> and
     * <code>removeFilter()</code> functions must be implemented in such a way
     * that when filter is applied, calls to <code>PacketReader.hasNext()</code>
     * and <code>PacketReader.next()</code> must only return PacketEntries with
     * a key mactching one of the values in the filter as well as doing the same
     * for all recursive calls on the Packet returned for PackeEntries returning
     * a packet.
     */
    public void filter(int[] keys)
    {
      this.keyFilter = keys;
    }

    /**
     * Removes a previously set filter.
     * See also: {@link PacketReader#filter(int[])}.
     */
    public void removeFilter()
    {
      this.keyFilter = null;
    }

    /**
     * Retrieves an indication if there are more elements in this PacketReader.
     * 
     * @exception PacketException if a data error occurs or an I/O error occurs.
     */
    public boolean hasNext()
        throws PacketException
    {
      // hasNext() reads ahead one header and clears the flag, so a following next() returns that
      // entry without reading again.
      if (currentEntryReturned) {
        do {
          // Skips whatever value bytes of the previous entry were not consumed; value getters set
          // the length to 0 so nothing is skipped twice.
          reader.skipBytes(currentEntryLength);
  
          if (reader.hasRemaining(ENTRYHEADER_SIZE)) {
            readEntryHeader();
          }
          else {
            return false;
          }
        }
        while (! keyMatchesFilter(this.currentEntryKey));
        // Entries whose key is not in the filter are skipped wholesale; with no filter every entry
        // matches.
        currentEntryReturned = false;
      }
      return true;
    }

    /**
     * Retrieves the next element in this PacketReader. The next element is a
     * PacketEntry. Once a PacketEntry is retrieved any previously retrieved
     * PacketEntry from this PacketReader may not be retrieved again. If there
     * are no more elements an <code>PacketException</code> is to be thrown.
     * 
     * see also: {@link #hasNext()}.
     *
     * @exception PacketException if an error occurs.
     */
    public PacketEntry next()
        throws PacketException
    {
      if (currentEntryReturned) {
        do {
          reader.skipBytes(currentEntryLength);
          // Unlike hasNext(), no remaining-bytes check is made here, so calling next() past the
          // end fails in the underlying reader.
          readEntryHeader();
        }
        while (! keyMatchesFilter(this.currentEntryKey));
      }
      else {
        currentEntryReturned = true;
      }
      // The reader itself serves as the entry, so its values are only valid until the next call to
      // hasNext() or next().
      return this;
    }

    /** 
     * Returns the key of the PacketEntry. The key is a value between 0 and 65535.
     * This <code>PacketEntry,getKey</code> methods and the <code>getType</code>
     * method should be called prior to any actual data retreiving method.
     * 
     * @see #getType()
     * @return the key of the PacketEntry.
     */
    public int getKey()
    {
      return currentEntryKey;
    }

    /**
     * Returns the type of the PacketEntry. The type of a PacketEntry is the
     * value between 0 and 255.
     * @return the type of the PacketEntry.
     */
    public int getType()
    {
      return currentEntryType;
    }

    /**
     * Returns the Long value of this packet entry. After a call to this function
     * the PacketEntry may no longer be retrieved.
     * @return the Long value of this packet entry.
     */
    public long getLong()
        throws PacketException
    {
      long result = reader.readLong();
      // The value has been consumed, so the next skip in hasNext() or next() must not advance
      // further.
      currentEntryLength = 0;
      return result;
    }

    /**
     * Returns the Boolean value of this packet entry. After a call to this
     * function the PacketEntry may no longer be retrieved.
     * @return the boolean value of this packet entry.
     */
    public boolean getBoolean()
        throws PacketException
    {
      boolean result = reader.readByte()!=0;
      currentEntryLength = 0;
      return result;
    }

    /**
     * Returns the packet as an ByteBuffer[] value of this packet entry. After a
     * call to this function the PacketEntry may no longer be retrieved.
     * @return the packet as a byte array of the value of this packet entry.
     */
    public ByteBuffer[] getPacketAsBytes()
        throws PacketException
    {
      return getBytes();
    }

    /**
     * Returns the PacketEntry as a <code>PacketReader</code>. The returned
     * <code>PacketReader</code> can be used to return this PacketEntry as a
     * Packet. After a call to this function the PacketEntry may no longer be
     * retrieved.
     * @return the PacketEntry as a <code>PacketReader</code>.
     */
    public PacketReader getPacketAsReader()
        throws PacketException
    {
      // The nested bytes must start with their own magic, as the new reader's constructor checks
      // it.
      return new Fsp2ByteBufferArrayPacketReader(getBytes());
    }

    /**
     * Returns the PacketEntry as <code>PacketReader</code> array. The returned
     * <code>PacketReader</code> array can be used to return this PacketEntry as
     * a sequence of packets.If the packet does not contain the length of the
     * array as first int value (key 0, length 4) the 
     * <code>PacketException</code> should be thrown. After a call to this
     * function the PacketEntry may no longer be retrieved.
     * @return the PacketEntry as a <code>PacketReader</code> array.
     */
    public PacketArrayReader getPacketArray()
        throws PacketException
    {
      return new Fsp2PacketArrayReader(getPacketAsReader());
    }

    /**
     * 
     * Returns the PacketEntry as <code>String</code> array. The returned
     * <code>String</code> array must always be an array of the same size as the
     * underlying array in the Packet. The key of each string in the returned
     * <code>String</code> array does not need to correspond to the keys in the
     * underlying Packet. If the packet does not contain the length of the
     * array as first int value (key 0, length 4) the PacketException should
     * be thrown. After a call to this function the PacketEntry may no longer
     * be retrieved.
     * @return the PacketEntry as a <code>String</code> array.
     */
    public String[] getStringArray()
        throws PacketException
    {
      // Saved before getPacketAsReader() resets the length to 0, so the array size can be checked
      // against it.
      int entryLength = currentEntryLength;
      PacketReader packetArrayReader = getPacketAsReader();
      PacketEntry packetEntry = packetArrayReader.next();
      if (0!=packetEntry.getKey()) {
        throw new PacketException(
          "FSP2 string array should start with length int.");
      }
      int length = ((PacketEntry.IntegerPacketEntry) packetEntry).getInt();
      // Rejects a length that would allocate a large array from a small packet.
      checkArrayLength(length, entryLength);
      String[] value = new String[length];
      while (packetArrayReader.hasNext()) {
        PacketEntry.StringPacketEntry stringEntry =
            (PacketEntry.StringPacketEntry) packetArrayReader.next();
        // Element keys start at 1, since key 0 holds the length; missing keys leave null elements.
        value[arrayIndex(stringEntry.getKey(), length)] = stringEntry.getString();
      }
      return value;
    }

    /**
     * Returns the PacketEntry as int array. The returned int array must
     * always be an array of the same size as the underlying array in the Packet.
     * The key of each int in the returned int array does not need to correspond
     * to the keys in the underlying Packet. If the packet does not contain the
     * length of the array as first int value (key 0, length 4) the 
     * PacketException should be thrown. After a call to this function the
     * PacketEntry may no longer be retrieved.
     * @return the PacketEntry as an int array.
     */
    public int[] getIntArray()
        throws PacketException
    {
      int entryLength = currentEntryLength;
      PacketReader packetArrayReader = getPacketAsReader();
      PacketEntry packetEntry = packetArrayReader.next();
      if (0!=packetEntry.getKey()) {
        throw new PacketException(
          "FSP2 int array should start with length int.");
      }
      int length = ((PacketEntry.IntegerPacketEntry) packetEntry).getInt();
      checkArrayLength(length, entryLength);
      int[] value = new int[length];
      while (packetArrayReader.hasNext()) {
        PacketEntry.IntegerPacketEntry intEntry =
            (PacketEntry.IntegerPacketEntry) packetArrayReader.next();
        // Elements that never appear keep the default value 0.
        value[arrayIndex(intEntry.getKey(), length)] = intEntry.getInt();
      }
      packetArrayReader.close();
      return value;
    }

    /**
     * Returns the PacketEntry as a long array. The returned long array must
     * always be an array of the same size as the underlying array in the Packet.
     * The key of each long in the returned long array does not need to
     * correspond to the keys in the underlying Packet. If the packet does not
     * contain the length of the array as first int value (key 0, length 4) the
     * PacketException should be thrown. After a call to this function the
     * PacketEntry may no longer be retrieved.
     * @return the PacketEntry as a long array.
     */
    public long[] getLongArray()
        throws PacketException
    {
      int entryLength = currentEntryLength;
      PacketReader packetArrayReader = getPacketAsReader();
      PacketEntry packetEntry = packetArrayReader.next();
      if (0!=packetEntry.getKey()) {
        throw new PacketException(
          "FSP2 long array should start with length int.");
      }
      int length = ((PacketEntry.IntegerPacketEntry) packetEntry).getInt();
      checkArrayLength(length, entryLength);
      long[] value = new long[length];
      while (packetArrayReader.hasNext()) {
        PacketEntry.LongPacketEntry longEntry =
            (PacketEntry.LongPacketEntry) packetArrayReader.next();
        value[arrayIndex(longEntry.getKey(), length)] = longEntry.getLong();
      }
      return value;
    }

    /**
     * Returns the int value of this packet entry. After a call to this function
     * the PacketEntry may no longer be retrieved.
     * @return the int value of this packet entry.
     */
    public int getInt()
        throws PacketException
    {
      int result = reader.readInt();
      currentEntryLength = 0;
      return result;
    }

    /**
     * Returns the String value of this packet entry. After a call to this
     * function the PacketEntry may no longer be retrieved.
     * @return the String value of this packet entry.
     */
    public String getString()
        throws PacketException
    {
      // Decoded with the platform default charset, matching String.getBytes() on the writing side.
      String result = new String(reader.readByteArray(currentEntryLength));
      currentEntryLength = 0;
      return result;
    }

    /**
     * Returns the byte array of the value of this packet entry. After a call to
     * this function the PacketEntry may no longer be retrieved.
     * @return the byte array of the value of this packet entry.
     */
    public ByteBuffer[] getBytes()
      throws PacketException
    {
      ByteBuffer[] result = reader.readByteBufferArray(currentEntryLength);
      currentEntryLength = 0;
      return result;
    }

    /**
     * Checks that an array length read from a nested packet is not negative
     * and fits in the nested packet, where each element takes at least one
     * entry header.
     */
    private static void checkArrayLength(int length, int entryLength)
        throws PacketException
    {
      // Each element takes at least a 6-byte header, so a 100-byte entry allows at most 16
      // elements.
      if (length < 0 || length > entryLength / ENTRYHEADER_SIZE) {
        throw new PacketException(
          "FSP2 array length " + length + " does not fit in its packet.");
      }
    }

    private static int arrayIndex(int key, int length)
        throws PacketException
    {
      // Array element keys are 1-based; key 1 maps to index 0.
      int index = key - 1;
      if (index < 0 || index >= length) {
        throw new PacketException(
          "FSP2 array key " + key + " outside array of length " + length + ".");
      }
      return index;
    }

    private final void readEntryHeader()
        throws PacketException
    {
      currentEntryKey = reader.readShort();
      currentEntryType = reader.readByte();
      currentEntryLength = reader.readTripleByte();
    }

    private boolean keyMatchesFilter(int key)
    {
      if (null == keyFilter) {
        return true;
      }

      // Linear scan; filters are expected to be short.
      for (int i = 0; i < keyFilter.length; i++) {
        if (keyFilter[i] == key) {
          return true;
        }
      }

      return false;
    }
}
