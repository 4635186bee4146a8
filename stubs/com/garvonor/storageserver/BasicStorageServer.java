/*
 * Stand-in for the node server's storage server: the storage server of a node: its blob location database.
 */
package com.garvonor.storageserver;

public class BasicStorageServer implements StorageServer {

    private final StorageServerDB mDB;

    public BasicStorageServer(StorageServerDB pDB) {
        mDB = pDB;
    }

    public StorageServerDB getStorageServerDB() {
        return mDB;
    }
}
