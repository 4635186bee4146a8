/*
 * Stand-in for the node server's storage server: maps keys of the blob location database to the keys its clients use (the same text here).
 */
package com.garvonor.storageserver;

import com.garvonor.blobaddress.StringRepresentationKey;

public class BLCKeyMapper {

    public static String getBLCClientRepresentation(StringRepresentationKey pKey) {
        return pKey.asString();
    }
}
