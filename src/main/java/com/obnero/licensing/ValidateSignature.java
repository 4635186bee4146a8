package com.obnero.licensing;

import com.obnero.licensing.util.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Checks a license's digital signature: a SHA1withDSA signature, base64 encoded, over the
 * license's "name+value" strings in sorted order, verified with the licensor's public key. The
 * public key is the X.509 encoded resource <code>com/obnero/licensing/license.pub</code> on the
 * class path; without it, or with a signature that does not verify, the license is refused.
 */
public class ValidateSignature {

    private static final String PUBLIC_KEY_RESOURCE = "com/obnero/licensing/license.pub";

    public ValidateSignature() {
    }

    /**
     * @param propertyStr the sorted "name+value" strings; empty strings are left out
     * @param signature the base64 encoded signature
     * @return true only if the signature verifies with the licensor's public key
     */
    public static boolean validateSignature(String[] propertyStr, String signature) {
	if (signature == null) {
	    return false;
	}
	try {
	    PublicKey key = loadPublicKey();
	    if (key == null) {
		Debug.println("ValidateSignature", "validateSignature(): no public key on the class path");
		return false;
	    }
	    Signature verifier = Signature.getInstance("SHA1withDSA");
	    verifier.initVerify(key);
	    for (int i = 0; i < propertyStr.length; i++) {
		if (propertyStr[i] != null && propertyStr[i].length() > 0) {
		    verifier.update(propertyStr[i].getBytes("UTF-8"));
		}
	    }
	    return verifier.verify(Base64.getMimeDecoder().decode(signature.trim()));
	} catch (GeneralSecurityException e) {
	    Debug.println("ValidateSignature", "validateSignature(): " + e);
	} catch (IllegalArgumentException e) {
	    Debug.println("ValidateSignature", "validateSignature(): signature is not base64: " + e.getMessage());
	} catch (IOException e) {
	    Debug.println("ValidateSignature", "validateSignature(): " + e);
	}
	return false;
    }

    private static PublicKey loadPublicKey() throws IOException, GeneralSecurityException {
	InputStream in = ValidateSignature.class.getClassLoader().getResourceAsStream(PUBLIC_KEY_RESOURCE);
	if (in == null) {
	    return null;
	}
	try {
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    byte[] buffer = new byte[1024];
	    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
		bytes.write(buffer, 0, n);
	    }
	    return KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(bytes.toByteArray()));
	} finally {
	    in.close();
	}
    }
}
