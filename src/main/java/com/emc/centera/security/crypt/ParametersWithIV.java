package com.emc.centera.security.crypt;

/**
 * A key together with the initialisation vector for a chained block mode.
 */
public class ParametersWithIV implements CipherParameters {

    private final byte[] mKey;
    private final byte[] mIV;

    public ParametersWithIV(byte[] pKey, byte[] pIV) {
        // The arrays are stored, not copied, so later changes by the caller show through.
        mKey = pKey;
        mIV = pIV;
    }

    public byte[] getKey() {
        return mKey;
    }

    public byte[] getIV() {
        return mIV;
    }
}
