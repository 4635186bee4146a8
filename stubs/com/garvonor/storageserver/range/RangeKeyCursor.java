/*
 * Stand-in for the node server's range scanning (storage server): walks the keys of a key range in order.
 */
package com.garvonor.storageserver.range;

public interface RangeKeyCursor {

    /**
     * Moves to the next key.
     * @return false when there is none
     */
    public boolean advance() throws RangeException;

    /**
     * Deletes the entry of the current key.
     * @return if it was deleted
     */
    public boolean delete() throws RangeException;

    /**
     * Hands on what the cursor has done so far.
     */
    public void flush() throws RangeException;

    public void close() throws RangeException;

    /**
     * @return the current key as the services know it
     */
    public String getRangeKey();

    /**
     * @return the current key as stored, in the key space of the pseudo ranges
     */
    public String getPseudoRangeKey();
}
