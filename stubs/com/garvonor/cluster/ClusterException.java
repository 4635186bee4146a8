/*
 * Stand-in for the node server's cluster exception.
 */
package com.garvonor.cluster;

import com.emc.centera.exception.GeneralException;

public class ClusterException extends GeneralException {

    public ClusterException(String pMessage) {
        super(pMessage);
    }

    public ClusterException(String pCode, Object[] pArgs) {
        super(pCode, pArgs);
    }

    public ClusterException(Throwable pReason, String pMessage) {
        super(pReason, pMessage);
    }
}
