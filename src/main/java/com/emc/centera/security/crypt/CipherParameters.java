package com.emc.centera.security.crypt;

/**
 * The parameters a cipher is initialised with.
 */
public interface CipherParameters {

    /** The key bytes. */
    public byte[] getKey();
}
