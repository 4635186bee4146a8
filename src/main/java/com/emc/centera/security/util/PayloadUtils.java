/*
 * Packs a list of byte arrays into one payload with an MD5 trailer and unpacks it again. Encoding
 * writes the element count, then each element's length and bytes, then the digest of everything
 * written before it. Decoding checks the digest first and then parses strictly, rejecting
 * impossible lengths and leftover bytes. Every failure surfaces as PayloadException.
 */
package com.emc.centera.security.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Packs a list of byte arrays into one payload followed by the MD5 digest of it, and unpacks it
 * again, refusing a payload whose digest does not match. The payload is the number of elements,
 * then each element's length and bytes.
 */
public final class PayloadUtils {

    private static final int MD5SIZE = 16;

    private PayloadUtils() {
    }

    /** @param pElements a list of byte[] */
    public static byte[] encodeWithMD5Check(List pElements) throws PayloadException {
        try {
            ByteArrayOutputStream vBytes = new ByteArrayOutputStream();
            DataOutputStream vOut = new DataOutputStream(vBytes);
            vOut.writeInt(pElements.size());
            for (int i = 0; i < pElements.size(); i++) {
                byte[] vElement = (byte[]) pElements.get(i);
                vOut.writeInt(vElement.length);
                vOut.write(vElement);
            }
            // The digest covers the count and all elements, taken from the stream's bytes before
            // the digest itself is written. For example, elements of 3 and 5 bytes give 4+4+3+4+5
            // = 20 data bytes, plus 16 digest bytes, for 36 in all.
            vOut.write(md5(vBytes.toByteArray()));
            return vBytes.toByteArray();
        }
        catch (IOException e) {
            throw new PayloadException("Payload could not be encoded", e);
        }
        catch (ClassCastException e) {
            throw new PayloadException("Payload elements must be byte arrays", e);
        }
    }

    /** @return the list of byte[] that encodeWithMD5Check was given */
    public static List decodeBytesWithMD5Check(byte[] pPayload) throws PayloadException {
        // A payload needs at least 20 bytes: the 4-byte count plus the 16-byte digest. An empty
        // list encodes to exactly 20 bytes.
        if (pPayload == null || pPayload.length < 4 + MD5SIZE) {
            throw new PayloadException("Payload too short");
        }
        int vDataLength = pPayload.length - MD5SIZE;
        byte[] vData = Arrays.copyOf(pPayload, vDataLength);
        if (!Arrays.equals(md5(vData), Arrays.copyOfRange(pPayload, vDataLength, pPayload.length))) {
            throw new PayloadException("Payload MD5 check failed");
        }
        try {
            DataInputStream vIn = new DataInputStream(new ByteArrayInputStream(vData));
            int vCount = vIn.readInt();
            List vElements = new ArrayList();
            for (int i = 0; i < vCount; i++) {
                int vLength = vIn.readInt();
                // Each length is checked against the bytes left before the array is allocated. A
                // negative or oversized length is rejected as malformed instead of causing an
                // over-read or a huge allocation.
                if (vLength < 0 || vLength > vIn.available()) {
                    throw new PayloadException("Payload element " + i + " is malformed");
                }
                byte[] vElement = new byte[vLength];
                vIn.readFully(vElement);
                vElements.add(vElement);
            }
            // Leftover bytes after the counted elements mean the count and the data disagree, so
            // the payload is rejected.
            if (vIn.available() != 0) {
                throw new PayloadException("Payload has trailing bytes");
            }
            return vElements;
        }
        catch (IOException e) {
            throw new PayloadException("Payload is malformed", e);
        }
    }

    private static byte[] md5(byte[] pData) throws PayloadException {
        try {
            return MessageDigest.getInstance("MD5").digest(pData);
        }
        catch (NoSuchAlgorithmException e) {
            throw new PayloadException("MD5 is not available", e);
        }
    }
}
