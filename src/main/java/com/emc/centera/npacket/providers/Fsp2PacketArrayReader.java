package com.emc.centera.npacket.providers;

import com.emc.centera.npacket.PacketArrayReader;
import com.emc.centera.npacket.PacketEntry;
import com.emc.centera.npacket.PacketException;
import com.emc.centera.npacket.PacketReader;

import java.nio.ByteBuffer;

/**
 * <code>PacketArrayReader</code> that reads and processes an FSP2
 * packet array.
 */
class Fsp2PacketArrayReader implements PacketArrayReader
{
  /**
   * The reader that is positioned at array length key
   */
  PacketReader reader;

  /**
   * The array length.
   */
  int length;
  
  /**
   * The items in the array that are not yet retreived
   */
  int available;

  /**
   * Constructs an new FSP2 packet array reader.
   * @param reader The reader that must start with key 0 that will return an
   *   int value the length of the array.
   * @throws PacketException
   */
  Fsp2PacketArrayReader(PacketReader reader)
      throws PacketException
  {
    this.reader = reader;
    try {
      // Assumes the first entry is the length; its key is not checked, only its type.
      this.length = ((PacketEntry.IntegerPacketEntry) reader.next()).getInt();
      this.available = this.length;
    }
    catch (ClassCastException ex) {
      throw new PacketException("FSP2 packet array needs to start " +
         "with length in key 0.", ex);
    }
  }

  /**
   * Retrieves an indication if there are more elements in this 
   * <code>Fsp2PacketArrayReader</code>.
   * @return <code>true</code> if additional items are available.
   */
  public boolean hasNext()
    throws PacketException
  {
    // Based on the declared length, not on the entries that actually remain.
    return 0 < available;
  }

  /** 
   * Returns the next nested packet in this <code>Fsp2PacketArrayReader</code>
   * @return The next nested packet as a <code>PacketReader</code>.
   * @exception PacketException if an error occurs or there are no
   *   more elements in this <code>Fsp2PacketArrayReader</code>
   */
  public PacketReader next()
      throws PacketException
  {
    try {
      PacketReader entryReader =
        ((PacketEntry.PacketPacketEntry) reader.next()).getPacketAsReader();
      // Decremented only after a successful read, so a failed cast leaves the count unchanged.
      available--;
      return entryReader;
    }
    catch (ClassCastException ex) {
      throw new PacketException(
        "FSP2 packet array should only contain packet entries.", ex);
    }
  }

  /** 
   * Returns the next nested packet in this <code>Fsp2PacketArrayReader</code>.
   * 
   * @return The next nested packet as a <code>ByteBufferArray</code>.
   * @exception PacketException if an error occurs or there are no
   *   more elements in this <code>Fsp2PacketArrayReader</code>
   */
  public ByteBuffer[] nextAsBytes()
      throws PacketException
  {
    try {
      ByteBuffer[] packetData =
        ((PacketEntry.PacketPacketEntry) reader.next()).getPacketAsBytes();
      available--;
      return packetData;
    }
    catch (ClassCastException ex) {
      throw new PacketException(
        "FSP2 packet array should only contain packet entries.");
    }
  }

  /**
   * Close this <code>PacketArrayReader</code> freeing all resources associated
   * with this <code>PacketReader</code>. After a <code>PacketArrayReader</code>
   * has been closed, it will no longer be possible to retrieve any data from
   * this <code>PacketArrayReader</code>.
   * @exception PacketException if an error occurs while closing this
   *   <code>PacketReader</code>.
   */
  public void close()
      throws PacketException
  {
    reader.close();
  }
}
