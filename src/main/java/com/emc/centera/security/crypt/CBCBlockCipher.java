package com.emc.centera.security.crypt;

/**
 * Cipher block chaining over a block cipher.
 */
public class CBCBlockCipher {

    private final DESEngine mEngine;

    public CBCBlockCipher(DESEngine pEngine) {
        mEngine = pEngine;
    }

    public String getAlgorithmName() {
        // Gives "DES/CBC" for a DESEngine; PaddedBlockCipher then appends the padding.
        return mEngine.getAlgorithmName() + "/CBC";
    }
}
