/*
 * Stand-in for the node server's range scanning (storage server): makes a range key cursor when it is needed.
 */
package com.garvonor.storageserver.range;

public interface RangeKeyCursorFactory {

    public RangeKeyCursor createRangeKeyCursor() throws RangeException;
}
