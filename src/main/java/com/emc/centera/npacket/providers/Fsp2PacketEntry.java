package com.emc.centera.npacket.providers;

class Fsp2PacketEntry
{
    public static int INTEGER_VALUE_LENGTH = 4;

    /**
     * Returns the total size for a PacketEntry with the given key, type, and
     * value length. The entry header is 6 bytes: 2 bytes key, 1 byte type
     * and 3 bytes length.
     * @param key
     * @param type
     * @param valueLength
     * @return The total size of the PacketEntry containg the sum of the
     *   packet header length and the length of its value.
     */
    public static final int getSize(int key, int type, int valueLength)
    {
        // The key and type do not affect the size; e.g. a 4-byte int value gives 10 bytes in
        // total.
        return 6 + valueLength;
    }

    public static int LONG_VALUE_LENGTH = 8;

    /**
     * Calculates the length of Long Array Packet to be written.
     * @param value The LongArray value to calculate the length of its
     *   nested packet structure.
     * @return The length of the value of the nested packet structure.
     */
    public static int getLongArrayValueLength(long[] value) {
      int valueLength = Fsp2Constants.PACKET_MAGIC.length;
      valueLength += getSize(0, 1,
        Fsp2PacketEntry.INTEGER_VALUE_LENGTH);
      // Each long element takes 6 + 8 = 14 bytes; 2 longs give 4 + 10 + 28 = 42.
      valueLength += (value.length)*getSize(1, 7,
        Fsp2PacketEntry.LONG_VALUE_LENGTH);
      return valueLength;
    }


    /**
     * Calculates the length of Int Array Packet to be written.
     * @param value The IntArray value to calculate the length of its
     *   nested packet structure.
     * @return The size of the nested packet structure.
     */
    public static int getIntArrayValueLength(int[] value) {
      int valueLength = Fsp2Constants.PACKET_MAGIC.length;
      // The length entry is counted as one extra int entry; 2 ints give 4 + 3 × 10 = 34.
      valueLength += (value.length+1)*getSize(1, 1,
          Fsp2PacketEntry.INTEGER_VALUE_LENGTH);
      return valueLength;
    }

    /**
     * Calculates the length of String Array Packet to be written.
     * @param	value	The String array value to calculate the length of its
     *   nested packet structure.
     * @return The size of the nested packet structure.
     */
    public static int getStringArrayValueLength(String[] value) {
      int valueLength = Fsp2Constants.PACKET_MAGIC.length;
      valueLength += getSize(0, 1,
        Fsp2PacketEntry.INTEGER_VALUE_LENGTH);
      for (int i = 0; i < value.length; i++) {
        // This must use the same default-charset encoding as putStringArray, or the declared size
        // will not match the bytes written.
        valueLength += getSize(1+i, 2,
            value[i].getBytes().length);
      }
      return valueLength;
    }
}
