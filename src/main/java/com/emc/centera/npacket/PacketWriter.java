/*
 * Writes typed fields under integer keys. Each scalar put returns a PacketWriter, so calls can be
 * chained. putPacket and putPacketArray take only a key and return writers through which the
 * nested content is supplied.
 */
package com.emc.centera.npacket;

import java.nio.ByteBuffer;

public interface PacketWriter {

    public PacketWriter putBoolean(int key, boolean value) throws PacketException ;

    public PacketWriter putBytes(int key, ByteBuffer value) throws PacketException ;

    public PacketWriter putBytes(int key, ByteBuffer value[]) throws PacketException ;

    public PacketWriter putInt(int key, int value) throws PacketException ;

    public PacketWriter putLong(int key, long value) throws PacketException ;

    public PacketWriter putString(int key, String value) throws PacketException ;

    public PacketWriter putLongArray(int key, long[] value) throws PacketException ;

    public PacketWriter putIntArray(int key, int[] value) throws PacketException ;

    public PacketWriter putStringArray(int key, String[] value) throws PacketException ;

    public PacketWriter putPacket(int key) throws PacketException ;

    public PacketArrayWriter putPacketArray(int key) throws PacketException ;

    public void flush() throws PacketException ;

    public void close() throws PacketException ;


}
