/*
 * Stand-in for the node server's storage server: the blob location database cannot be written.
 */
package com.garvonor.storageserver;

import com.emc.centera.exception.GeneralException;

public class StorageServerDbNotWritableException extends GeneralException {

    public StorageServerDbNotWritableException(String pMessage) {
        super(pMessage);
    }
}
