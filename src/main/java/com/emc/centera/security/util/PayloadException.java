package com.emc.centera.security.util;

/**
 * A payload could not be encoded, or a decoded payload is malformed or fails its MD5 check.
 */
public class PayloadException extends Exception {

    public PayloadException(String pMessage) {
        // For checks that fail without an underlying exception.
        super(pMessage);
    }

    public PayloadException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }
}
