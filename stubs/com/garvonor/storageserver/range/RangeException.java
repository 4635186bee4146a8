/*
 * Stand-in for the node server's range scanning (storage server): a failure while scanning keys.
 */
package com.garvonor.storageserver.range;

import com.emc.centera.exception.GeneralException;

public class RangeException extends GeneralException {

    public RangeException(Throwable pReason, String pMessage) {
        super(pReason, pMessage);
    }
}
