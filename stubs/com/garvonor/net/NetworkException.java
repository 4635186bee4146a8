/*
 * Stand-in for the node server's network exception: a packet could not be sent or received.
 */
package com.garvonor.net;

import com.emc.centera.exception.GeneralException;

public class NetworkException extends GeneralException {

    public NetworkException(String pMessage) {
        super(pMessage);
    }

    public NetworkException(Throwable pReason, String pMessage) {
        super(pReason, pMessage);
    }
}
