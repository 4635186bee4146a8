/*
 * Stand-in for the node server's storage server: the blob location database cannot be read.
 */
package com.garvonor.storageserver;

import com.emc.centera.exception.GeneralException;

public class StorageServerDbNotReadableException extends GeneralException {

    public StorageServerDbNotReadableException(String pMessage) {
        super(pMessage);
    }
}
