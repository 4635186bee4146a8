package com.garvonor.cluster.range.reliable;

import com.emc.centera.exception.GeneralException;

/**
 * A reliable message could not be sent or stored.
 */
public class ReliableMessagingException extends GeneralException {

    public ReliableMessagingException(String message) {
        super(message);
    }

    public ReliableMessagingException(String message, Throwable cause) {
        // GeneralException takes the cause first, then the message.
        super(cause, message);
    }
}
