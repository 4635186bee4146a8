/*
 * Stand-in for the node server's database key helpers: keys are stored as UTF-8 bytes.
 */
package com.garvonor.db;

import java.io.UnsupportedEncodingException;

public class DatabaseKeyUtils {

    public static String AsString(byte[] pKey) {
        try {
            return new String(pKey, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            return new String(pKey);
        }
    }

    public static byte[] AsBytes(String pKey) {
        try {
            return pKey.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            return pKey.getBytes();
        }
    }
}
