package com.emc.centera.security.crypt;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A block cipher fed byte by byte: it buffers the input until a block is full and writes out
 * whole blocks. The JDK's javax.crypto.Cipher does the work, under the transformation named by
 * the subclass (e.g. "DES/CBC/PKCS5Padding").
 */
public class BufferedBlockCipher {

    private final String mTransformation;
    private Cipher mCipher;

    protected BufferedBlockCipher(String pTransformation) {
        mTransformation = pTransformation;
    }

    /**
     * @param pForEncryption true to encrypt, false to decrypt
     * @param pParameters the key, with its IV for a chained mode
     */
    public void init(boolean pForEncryption, CipherParameters pParameters) throws GeneralSecurityException {
        // The algorithm is the part before the first '/', e.g. "DES" from "DES/CBC/PKCS5Padding";
        // without a '/' substring throws StringIndexOutOfBoundsException.
        String vAlgorithm = mTransformation.substring(0, mTransformation.indexOf('/'));
        // A new Cipher on every init, so one instance can be set up again for another key or
        // direction.
        mCipher = Cipher.getInstance(mTransformation);
        SecretKeySpec vKey = new SecretKeySpec(pParameters.getKey(), vAlgorithm);
        int vMode = pForEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        if (pParameters instanceof ParametersWithIV) {
            // CBC needs the same IV on both sides; decrypting with another IV garbles the first
            // block.
            mCipher.init(vMode, vKey, new IvParameterSpec(((ParametersWithIV) pParameters).getIV()));
        }
        else {
            // Without an IV, a chained mode picks a random one when encrypting and fails when
            // decrypting.
            mCipher.init(vMode, vKey);
        }
    }

    /** @return the number of bytes written to pOut at pOutOff */
    public int processByte(byte pIn, byte[] pOut, int pOutOff) throws GeneralSecurityException {
        return processBytes(new byte[] { pIn }, 0, 1, pOut, pOutOff);
    }

    /** @return the number of bytes written to pOut at pOutOff */
    public int processBytes(byte[] pIn, int pInOff, int pLen, byte[] pOut, int pOutOff) throws GeneralSecurityException {
        // May write fewer bytes than given: a partial block stays buffered until more input or
        // doFinal.
        return mCipher.update(pIn, pInOff, pLen, pOut, pOutOff);
    }

    /** Writes the last block(s); @return the number of bytes written to pOut at pOutOff */
    public int doFinal(byte[] pOut, int pOutOff) throws GeneralSecurityException {
        // After doFinal the Cipher is back in the state init left it in.
        return mCipher.doFinal(pOut, pOutOff);
    }
}
