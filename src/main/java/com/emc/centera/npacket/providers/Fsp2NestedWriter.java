package com.emc.centera.npacket.providers;

import com.emc.centera.npacket.PacketException;

/**
 * A Fsp2NestedWriter is a <code>Packet</code> or <code>PacketArray</code>
 * to which data is written that will become a nested <code>Packet</code>
 * or packet array.
 */
interface Fsp2NestedWriter
{
  /**
   * Closes this Fsp2NestedWriter.
   * @exception PacketException if an I/O error occurs.
   */
  void close() throws PacketException;
}
