package com.emc.centera.security.crypt;

import java.nio.charset.StandardCharsets;

/**
 * Base64 encoding of bytes into bytes (standard alphabet, with padding), handed on to
 * java.util.Base64. Decoding skips line breaks and other white space.
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] encode(byte[] pData) {
        return java.util.Base64.getEncoder().encode(pData);
    }

    public static byte[] decode(byte[] pData) {
        // US-ASCII suffices because Base64 text holds only ASCII characters.
        return decode(new String(pData, StandardCharsets.US_ASCII));
    }

    public static byte[] decode(String pData) {
        // The MIME decoder ignores characters outside the alphabet, such as line breaks.
        return java.util.Base64.getMimeDecoder().decode(pData);
    }
}
