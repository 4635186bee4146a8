/*
 * Encrypts and decrypts a message under a password. Each encryption draws a fresh random salt,
 * derives a key and IV from the password and that salt, and runs the message once through a padded
 * chained cipher. encrypt returns the ciphertext with the salt and the IV. decrypt needs all three
 * plus the password, and takes only the key from the derivation, using the IV it is given. Any
 * GeneralSecurityException becomes an EncryptionException.
 */
package com.emc.centera.security.util;

import com.emc.centera.security.crypt.BufferedBlockCipher;
import com.emc.centera.security.crypt.CBCBlockCipher;
import com.emc.centera.security.crypt.CipherParameters;
import com.emc.centera.security.crypt.DESEngine;
import com.emc.centera.security.crypt.PKCS5S1ParametersGenerator;
import com.emc.centera.security.crypt.PaddedBlockCipher;
import com.emc.centera.security.crypt.ParametersWithIV;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Password based encryption of a message: DES in CBC mode with PKCS #5 padding, under a key
 * derived from the password and a random salt by PKCS #5 scheme 1 with MD5.
 */
public final class EncryptionUtils {

    private static final int SALTSIZE = 8;
    private static final int ITERATIONCOUNT = 1000;
    /**
     * KEYSIZE and IVSIZE are in bits. 64 + 64 bits is 8 + 8 = 16 bytes, which is exactly the
     * 16-byte MD5 digest, so the generator's length check passes and the key and IV share one
     * digest output.
     */
    private static final int KEYSIZE = 64;
    private static final int IVSIZE = 64;

    private EncryptionUtils() {
    }

    public static EncryptionResults encrypt(byte[] pMessage, byte[] pPassword) throws EncryptionException {
        byte[] vSalt = new byte[SALTSIZE];
        new SecureRandom().nextBytes(vSalt);
        try {
            ParametersWithIV vParameters = (ParametersWithIV) deriveParameters(pPassword, vSalt);
            byte[] vEncrypted = process(true, vParameters, pMessage);
            return new EncryptionResults(vEncrypted, vSalt, vParameters.getIV());
        }
        catch (GeneralSecurityException e) {
            throw new EncryptionException("Encryption failed", e);
        }
    }

    public static byte[] decrypt(byte[] pEncrypted, byte[] pPassword, byte[] pSalt, byte[] pInitialValue) throws EncryptionException {
        try {
            CipherParameters vDerived = deriveParameters(pPassword, pSalt);
            // The derived IV is dropped here in favour of pInitialValue. Output of encrypt still
            // round-trips, because encrypt stored the IV derived from the same password and salt.
            return process(false, new ParametersWithIV(vDerived.getKey(), pInitialValue), pEncrypted);
        }
        catch (GeneralSecurityException e) {
            throw new EncryptionException("Decryption failed", e);
        }
    }

    private static CipherParameters deriveParameters(byte[] pPassword, byte[] pSalt) throws GeneralSecurityException {
        PKCS5S1ParametersGenerator vGenerator = new PKCS5S1ParametersGenerator(MessageDigest.getInstance("MD5"));
        vGenerator.init(pPassword, pSalt, ITERATIONCOUNT);
        return vGenerator.generateDerivedParameters(KEYSIZE, IVSIZE);
    }

    private static byte[] process(boolean pEncrypt, CipherParameters pParameters, byte[] pInput) throws GeneralSecurityException {
        BufferedBlockCipher vCipher = new PaddedBlockCipher(new CBCBlockCipher(new DESEngine()));
        vCipher.init(pEncrypt, pParameters);
        // With padding, encryption adds 1 to 8 bytes, so input length + 16 always leaves room. For
        // example, a 10-byte message pads to 16 bytes and is written into a 26-byte buffer.
        byte[] vOutput = new byte[pInput.length + 16];
        int vLength = vCipher.processBytes(pInput, 0, pInput.length, vOutput, 0);
        vLength += vCipher.doFinal(vOutput, vLength);
        byte[] vResult = new byte[vLength];
        System.arraycopy(vOutput, 0, vResult, 0, vLength);
        return vResult;
    }
}
