package com.emc.centera.util;

/**
 * A view on a part of a byte array: the array itself, the offset of the first byte and the number
 * of bytes. The bytes are not copied.
 */
public class ByteArray {

    private final byte[] mData;
    private final int mOffset;
    private final int mLen;

    public ByteArray(byte[] pData) {
        // A null array throws NullPointerException here.
        this(pData, 0, pData.length);
    }

    public ByteArray(byte[] pData, int pOffset, int pLen) {
        mData = pData;
        mOffset = pOffset;
        // Offset and length are not checked here; a range outside the array fails only when the
        // bytes are read.
        mLen = pLen;
    }

    /** The whole underlying array; the view starts at getOffset() and holds getLen() bytes. */
    public byte[] getByteArray() {
        return mData;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getLen() {
        return mLen;
    }

    /** Copies the bytes of this view to the start of pTarget. */
    public void CopyTo(byte[] pTarget) {
        System.arraycopy(mData, mOffset, pTarget, 0, mLen);
    }

    public String toString() {
        // Decoded with the platform default charset.
        return new String(mData, mOffset, mLen);
    }
}
