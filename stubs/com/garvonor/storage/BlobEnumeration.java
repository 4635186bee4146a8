/*
 * Stand-in for the node server's enumeration of the blobs a node stores, in name order.
 */
package com.garvonor.storage;

import java.util.Iterator;
import java.util.List;

public class BlobEnumeration {

    private final Iterator mNames;

    BlobEnumeration(List pNames) {
        mNames = pNames.iterator();
    }

    public boolean hasMoreElements() {
        return mNames.hasNext();
    }

    /**
     * @return the name of the next blob
     */
    public String nextElement() {
        return (String) mNames.next();
    }
}
