package com.emc.centera.security.crypt;

/**
 * The DES block cipher (8-byte blocks, 8-byte keys); the JDK's javax.crypto does the work.
 */
public class DESEngine {

    public String getAlgorithmName() {
        // Used as the JCE algorithm name, so it must match a provider's name exactly.
        return "DES";
    }
}
