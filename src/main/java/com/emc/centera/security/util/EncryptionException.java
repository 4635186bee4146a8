/*
 * Checked exception that EncryptionUtils throws, keeping the security failure as its cause.
 */
package com.emc.centera.security.util;

/**
 * Encrypting or decrypting failed.
 */
public class EncryptionException extends Exception {

    public EncryptionException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }
}
