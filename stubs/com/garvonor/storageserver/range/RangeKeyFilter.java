/*
 * Stand-in for the node server's range scanning (storage server): says if a key belongs to the ranges being scanned.
 */
package com.garvonor.storageserver.range;

public interface RangeKeyFilter {

    public boolean accept(String pKey);
}
