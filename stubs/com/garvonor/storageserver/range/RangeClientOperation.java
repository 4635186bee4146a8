/*
 * Stand-in for the node server's range scanning (storage server): what a range job does with each key its cursor reaches.
 */
package com.garvonor.storageserver.range;

import com.emc.centera.exception.GeneralException;

public interface RangeClientOperation {

    /**
     * Handles the key the cursor is at.
     * @return if the job should be throttled by the cluster gate
     */
    public boolean update(RangeKeyCursor pCursor) throws GeneralException;

    public void close() throws GeneralException;
}
