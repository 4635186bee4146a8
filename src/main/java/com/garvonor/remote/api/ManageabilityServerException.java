package com.garvonor.remote.api;

/**
 * Signals that the server sent something the client did not expect: an unknown code or event
 * type, or a packet whose fields could not be read.
 */
public class ManageabilityServerException extends ManageabilityClientException
{
    /**
     * The code is handed to ManageabilityClientException's constructor as it is.
     */
    public ManageabilityServerException(String pCode)
    {
        super(pCode);
    }
}
