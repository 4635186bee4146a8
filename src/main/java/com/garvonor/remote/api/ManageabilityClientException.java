package com.garvonor.remote.api;

import com.emc.centera.exception.GeneralException;

/**
 * Signals that the manageability client could not carry out a request: no connection, a failed
 * send, a timeout, or a reply that could not be read.
 */
public class ManageabilityClientException extends GeneralException
{
    public ManageabilityClientException(String pCode)
    {
        super(pCode);
    }

    /**
     * Wraps a lower-level failure, as closeStream does when a send fails.
     */
    public ManageabilityClientException(Throwable pReason, String pCode)
    {
        super(pReason, pCode);
    }

    /**
     * The code is the message text itself, so it is what callers see.
     */
    public String getMessage()
    {
        return mCode;
    }
}
