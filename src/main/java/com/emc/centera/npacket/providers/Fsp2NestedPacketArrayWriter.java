package com.emc.centera.npacket.providers;

import com.emc.centera.npacket.PacketArrayWriter;
import com.emc.centera.npacket.PacketException;
import com.emc.centera.npacket.PacketWriter;
import com.emc.centera.util.ByteBufferArrayOutputStream;
import com.emc.centera.util.ByteBuffers;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * <code>PacketArrayWriter</code> that writes it output as an FSP2
 * packet array.
 */
class Fsp2NestedPacketArrayWriter
    implements PacketArrayWriter,Fsp2NestedWriter
{
  /**
   * The parent Packet to which the nested Packet array is to be written.
   */
  private final Fsp2PacketWriter parent;

  /**
   * The packets in the array that have been written.
   */
  private final ArrayList nestedPacketsData;
  
  /**
   * The sum of all the sizes of nested packets that are written (not the array)
   */
  private int nestedPacketsSize;
  
  /**
   * The currently active nested PacketWriter that is being used to write
   * data to the Packet stream.
   */
  private PacketWriter child;
  private ByteBufferArrayOutputStream childByteOut;

  /**
   * Create a new Fsp2NestedPacketArrayWriter that will write its output
   * to the <code>parent</code> PacketWriter array.
   * @param parent The parent PacketWriter to which the array of nested packets
   *   is to be written.
   * @exception PacketException If an error occurs.
   */
  public Fsp2NestedPacketArrayWriter(Fsp2PacketWriter parent)
      throws PacketException
  {
    this.parent = parent;
    this.nestedPacketsData = new ArrayList();
    // Starts with the nested packet's own magic and the key 0 length entry: 4 + 6 + 4 = 14 bytes.
    this.nestedPacketsSize = Fsp2Constants.PACKET_MAGIC.length
        + Fsp2PacketEntry.getSize(0, 1,
            Fsp2PacketEntry.INTEGER_VALUE_LENGTH);
  }

  /**
   * Add a <code>Packet</code> to the current array of packets in this
   * <code>PacketArrayWriter</code>.
   * @return The <code>PacketWriter</code> used to write the nested Packet.
   * @exception PacketException on an I/O failure or data error.
   */
  public PacketWriter addPacket()
      throws PacketException
  {
    closeChild();
    
    childByteOut = new ByteBufferArrayOutputStream();
    // Each element is buffered in its own stream because the array is only written to the parent
    // on close().
    child = new Fsp2ByteArrayOutputStreamPacketWriter(childByteOut);
    return child;
  }

  /** {@inheritDoc} */
  public void addPacket(ByteBuffer[] packet)
      throws PacketException
  {
    closeChild();
    // Each element adds its 6-byte header plus its data.
    nestedPacketsSize += Fsp2PacketEntry.getSize(0, 3,
        (int) ByteBuffers.remaining(packet));
    nestedPacketsData.add(packet);
  }

  /**
   * Close this <code>Fsp2PacketWriter</code> freeing all resources
   * associated with this <code>Fsp2PacketWriter</code>. After a
   * <code>Fsp2PacketWriter</code> has been closed, it will no longer be
   * possible to write any data to this <code>Fsp2PacketWriter</code>.
   * @exception PacketException if an error occurs closing the
   *   <code>Fsp2PacketWriter</code>.
   */
  public void close()
      throws PacketException
  {
    closeChild();
    
    int nrPackets = nestedPacketsData.size();
    // write key 0 with length of the packet array
    parent.putInt(0, nrPackets);
    // write array entries
    for (int i = 0; i < nrPackets; i++) {
      // Element keys start at 1.
      parent.putBytes(i+1, (ByteBuffer[]) nestedPacketsData.get(i));
    }
    // Closing the array also closes the parent writer it writes to.
    parent.close();
  }

  void closeChild()
      throws PacketException
  {
    if (null != child) {
      child.close();
      child = null;
      // Taken only after the child is closed, so the buffered data is complete.
      ByteBuffer[] childData = childByteOut.toByteBufferArray();
      childByteOut = null;
      nestedPacketsSize += Fsp2PacketEntry.getSize(0, 3,
          (int) ByteBuffers.remaining(childData));
      nestedPacketsData.add(childData);
    }
  }
}
