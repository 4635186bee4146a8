package com.emc.centera.security.util;

/**
 * What an encryption gives: the encrypted message, and the salt and initial value that are needed
 * with the password to decrypt it.
 */
public class EncryptionResults {

    private final byte[] mEncryptedMessage;
    private final byte[] mSalt;
    private final byte[] mInitialValue;

    public EncryptionResults(byte[] pEncryptedMessage, byte[] pSalt, byte[] pInitialValue) {
        // The arrays are kept as given; salt and initial value must be stored with the message to
        // decrypt it later.
        mEncryptedMessage = pEncryptedMessage;
        mSalt = pSalt;
        mInitialValue = pInitialValue;
    }

    public byte[] getEncryptedMessage() {
        return mEncryptedMessage;
    }

    public byte[] getSalt() {
        return mSalt;
    }

    public byte[] getInitialValue() {
        return mInitialValue;
    }
}
