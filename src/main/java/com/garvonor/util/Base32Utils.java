package com.garvonor.util;

public class Base32Utils {
    /**
     * Alphabet is '0'-'9' for values 0-9, then 'A'-'V' for values 10-31. Both tables are filled in
     * the static block at the bottom.
     */
    private static final char[] BASE32_ENCODING = new char[32];
    /**
     * Indexed by character code. Characters outside the alphabet, including lowercase letters,
     * decode to 0 rather than failing.
     */
    private static final byte[] BASE32_DECODING = new byte[256];
    public static final char ZERO = '0';
    public static final char ALPHA = 'A';

    /**
     * Only chars below 256 are valid here; higher chars throw ArrayIndexOutOfBoundsException.
     * Unknown chars in range decode to 0.
     */
    public static byte base32ToByte(char ch) {
        return BASE32_DECODING[ch];
    }

    /**
     * b must be 0-31; any other value, including a negative byte, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static char byteToBase32(byte b) {
        return BASE32_ENCODING[b];
    }

    /**
     * Convert a 13 character base32 array into an 8 byte array. The 65th bit
     * that was prepended when converting from 8 bytes to 13 Base32 chars is
     * ignored.
     *
     * @param pBase32Array  the base32 array to convert
     * @param pSrcOffset    the offset to start reading from the base32 array
     * @param pByteArray    the output byte array
     * @param pDstOffset    the offset to where to put the byte array
     */
    public static final void convertLen13Base32ArrayToLen8ByteArray(
           byte[] pBase32Array, int pSrcOffset, byte[] pByteArray, int pDstOffset) {
        // Thirteen chars carry 65 bits, but a long holds only 64. The last shift pushes the top
        // bit out, which is why the magic bit is dropped. Source bytes must be non-negative, or
        // the decode index is negative.
        long temp = 0;
        int i;
        for (i = 0; i < 13; ++i) {
            temp <<= 5;
            temp |= BASE32_DECODING[pBase32Array[i + pSrcOffset]];
        }

        // Written least significant byte first. This mirrors the encoder, which reads byte 7 as
        // the most significant byte.
        for (i = 0; i < 8; ++i) {
            pByteArray[pDstOffset + i] = (byte) (temp & 0xFF);
            temp >>= 8;
        }
    }

    /**
     * Get the 1st Bit of the 13 column base32 value
     *
     * @param pBase32Array  the base32 array for the value
     * @param pOffset       the offset into the base32 array
     * @return  true if the 1st bit of the 13 colum base32 set, false if not set
     */
    public static boolean getMagicBitFromLen13Base32Array(
           byte[] pBase32Array, int pOffset) {
        // The first column holds value bits 60-63 plus the magic bit as value 16. Without the bit
        // it is '0'-'F' (0-15); with it, it is 'G'-'V' (16-31).
        return (pBase32Array[pOffset] >= 'G' && pBase32Array[pOffset] <= 'V');
    }

    /**
     * Set the Magic Bit from the Base32 encoding array in the first column
     *
     * @param pBase32ByteArray      Input data in Base32 encoded byte array, with the bit encoded in the first column
     * @param pSrcOffset            Input data offset to read from (1st column position addr)
     * @param pBitValue             The new bit value to set
     */
    public static final void setMagicBitInLen13Base32Array(byte[] pBase32ByteArray, int pSrcOffset, boolean pBitValue) {
        if (pBitValue) {
            // OR with 16 sets only the magic bit. For example, a first column of '3' (3) becomes
            // 19, which is 'J'.
            pBase32ByteArray[pSrcOffset] = (byte)BASE32_ENCODING[BASE32_DECODING[pBase32ByteArray[pSrcOffset]] | 16];
        } else {
            // 239 is 0xEF. For values below 32 it clears only bit 4, so 'J' (19) goes back to '3'.
            pBase32ByteArray[pSrcOffset] = (byte)BASE32_ENCODING[BASE32_DECODING[pBase32ByteArray[pSrcOffset]] & 239];
        }
    }

    /**
     * Convert a 8 byte array into an array of Base32 characters.
     *
     * @param pByteArray    the input byte array
     * @param pSrcOffset    the offset into the pByteArray to start reading
     *                      the bytes to convert
     * @param pBase32Array  the output base32 encoded array
     * @param pDstOffset    the offset to start filling the base32 encoded array
     */
    public static final void convertLen8ByteArrayToLen13Base32Array(
            byte[] pByteArray, int pSrcOffset, byte[] pBase32Array, int pDstOffset) {

        long temp = 0;
        int i;
        // Bytes are packed with byte 7 as the most significant, i.e. the input is little-endian. A
        // negative byte is lifted by 256 so sign extension cannot set the upper bits.
        for (i = 7; i >= 0; --i) {
            temp <<= 8;
            temp |= pByteArray[i + pSrcOffset] >= 0 ? pByteArray[i + pSrcOffset] : 256 + pByteArray[i + pSrcOffset];
        }

        // Twelve columns take 60 bits. Column 0 gets the remaining 4 bits, so its magic bit is
        // always clear here. The unsigned shift keeps the sign bit from coming back.
        for (i = 12; i >= 0; --i) {
            pBase32Array[pDstOffset + i] = (byte) BASE32_ENCODING[(int) (temp & 0x1F)];
            temp >>>= 5;
        }
    }

    /**
     * Convert a len 8 Byte Array to a len 13 Base32 Array and set the magic bit
     *
     * @param pByteArray    input data in byte array
     * @param pSrcOffset    input data offset to read from
     * @param pBase32Array  output base32 array data to write to
     * @param pDstOffset    output base32 array offset to write at
     * @param pBitValue     value of bit to set in first column (before base32 encoding)
     */
    public static final void convertLen8ByteArrayToLen13Base32Array(
            byte[] pByteArray, int pSrcOffset, byte[] pBase32Array, int pDstOffset, boolean pBitValue) {
        convertLen8ByteArrayToLen13Base32Array(pByteArray, pSrcOffset, pBase32Array, pDstOffset);
        // The magic bit must be applied after encoding, because the encoder always writes column 0
        // with the bit clear.
        setMagicBitInLen13Base32Array(pBase32Array, pDstOffset, pBitValue);
    }

    static {
        // Filling both tables here is what makes the encoder and decoder exact inverses over the
        // 32-symbol alphabet.
        int offset = 0;
        for (int i = 0; i < 10; ++i) {
            BASE32_ENCODING[i] = (char) (ZERO + offset);
            BASE32_DECODING[ZERO + offset] = (byte) i;
            offset++;
        }

        offset = 0;
        for (int i = 10; i < 32; ++i) {
            BASE32_ENCODING[i] = (char) (ALPHA + offset);
            BASE32_DECODING[ALPHA + offset] = (byte) i;
            offset++;
        }
    }
}
