package com.emc.centera.security.crypt;

/**
 * A buffered block cipher that pads the last block as PKCS #5 says.
 */
public class PaddedBlockCipher extends BufferedBlockCipher {

    public PaddedBlockCipher(CBCBlockCipher pCipher) {
        // Yields the transformation "DES/CBC/PKCS5Padding" for a DES engine in CBC.
        super(pCipher.getAlgorithmName() + "/PKCS5Padding");
    }
}
