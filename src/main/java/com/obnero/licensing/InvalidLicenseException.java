package com.obnero.licensing;

/**
 * Thrown when a license is not valid; the message says why.
 */
public class InvalidLicenseException extends Exception {

    /**
     * The reason is passed as the message, the only detail this exception carries.
     */
    public InvalidLicenseException(String message) {
	super(message);
    }
}
