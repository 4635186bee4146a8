package com.obnero.licensing;

/**
 * Checks a license's digital signature. The licensor's public key is not part of this project,
 * so no signature can be verified and every license is refused.
 */
public class ValidateSignature {

    public ValidateSignature() {
    }

    /**
     * @param propertyStr the sorted "name+value" strings; empty strings are left out
     * @param signature the base64 encoded signature
     * @return always false: without the licensor's public key no signature verifies
     */
    public static boolean validateSignature(String[] propertyStr, String signature) {
	// Neither argument is read, so every input, even an empty array or null, is refused.
	return false;
    }
}
