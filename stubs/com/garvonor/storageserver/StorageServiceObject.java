/*
 * Stand-in for the node server's storage server: what a node publishes about its storage service: the number of blobs it stores.
 */
package com.garvonor.storageserver;

import java.io.Serializable;

public class StorageServiceObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long mFiles;

    public StorageServiceObject(long pFiles) {
        mFiles = pFiles;
    }

    public long getFiles() {
        return mFiles;
    }
}
