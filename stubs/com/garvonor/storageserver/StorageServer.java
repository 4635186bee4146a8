/*
 * Stand-in for the node server's storage server: the storage server component.
 */
package com.garvonor.storageserver;

public interface StorageServer {

    public StorageServerDB getStorageServerDB();
}
