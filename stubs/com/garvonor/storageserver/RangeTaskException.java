/*
 * Stand-in for the node server's storage server: a range task that cannot go on (and if running it again may help, which is not kept).
 */
package com.garvonor.storageserver;

import com.emc.centera.exception.GeneralException;

public class RangeTaskException extends GeneralException {

    public RangeTaskException(String pMessage, boolean pPermanent) {
        super(pMessage);
    }
}
