/*
 * Shared FSP2 constants: the packet magic in byte and int form, and the packet-stream markers.
 */
package com.emc.centera.npacket.providers;

interface Fsp2Constants {
  byte[] PACKET_MAGIC = { (byte) 'F', (byte) 'S', (byte) 'P', (byte) '2' };
  int FSP2_MAGIC = 0x4653_5032;
  int PACKETSTREAM_PACKET_MARKER = 19690904;
  int PACKETSTREAM_EOF_MARKER = 19610007;
}
