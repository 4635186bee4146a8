package com.emc.centera.security.crypt;

import java.security.MessageDigest;

/**
 * Derives a key and an initialisation vector from a password and a salt by PKCS #5 scheme 1:
 * the digest of password and salt, digested again iteration count - 1 times; the key is the
 * first bytes of the result and the IV the bytes after them.
 */
public class PKCS5S1ParametersGenerator {

    private final MessageDigest mDigest;
    private byte[] mPassword;
    private byte[] mSalt;
    private int mIterationCount;

    public PKCS5S1ParametersGenerator(MessageDigest pDigest) {
        mDigest = pDigest;
    }

    public void init(byte[] pPassword, byte[] pSalt, int pIterationCount) {
        mPassword = pPassword;
        mSalt = pSalt;
        mIterationCount = pIterationCount;
    }

    /**
     * @param pKeySize the key size in bits
     * @param pIVSize the IV size in bits
     * @throws IllegalArgumentException when key and IV need more bytes than the digest gives
     */
    public CipherParameters generateDerivedParameters(int pKeySize, int pIVSize) {
        // Bit sizes are cut to whole bytes, e.g. 60 bits give 7 bytes.
        int vKeyLen = pKeySize / 8;
        int vIVLen = pIVSize / 8;
        // MD5 gives 16 bytes, so an 8-byte key plus an 8-byte IV is the most it can supply.
        if (vKeyLen + vIVLen > mDigest.getDigestLength()) {
            throw new IllegalArgumentException("Can't generate a derived key " + (vKeyLen + vIVLen) + " bytes long.");
        }
        mDigest.reset();
        mDigest.update(mPassword);
        mDigest.update(mSalt);
        byte[] vDerived = mDigest.digest();
        // A count of 1000 means one digest of password and salt plus 999 more of the result; 0 or
        // 1 gives a single digest.
        for (int i = 1; i < mIterationCount; i++) {
            vDerived = mDigest.digest(vDerived);
        }
        byte[] vKey = new byte[vKeyLen];
        byte[] vIV = new byte[vIVLen];
        System.arraycopy(vDerived, 0, vKey, 0, vKeyLen);
        // The IV follows the key directly, e.g. bytes 0-7 are the key and 8-15 the IV of a 16-byte
        // digest.
        System.arraycopy(vDerived, vKeyLen, vIV, 0, vIVLen);
        return new ParametersWithIV(vKey, vIV);
    }
}
