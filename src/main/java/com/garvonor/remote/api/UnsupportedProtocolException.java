package com.garvonor.remote.api;

/**
 * This exception is thrown when the Manageability Client API encounters a protocol version to
 * which no there is no appropriate adapter available.
 *
 */
public class UnsupportedProtocolException extends ManageabilityClientException
{
	/**
	 * Creates a UnsupportedProtocolException with a error message parameter.
	 * @param pMessage the error message of the exception.
	 */
    public UnsupportedProtocolException(String pMessage)
    {
        // Only passes the message to the parent exception.
        super(pMessage);
    }

    /**
     * Creates a UnsupportedProtocolException with a <code>Throwable</code> object and
     * an error message parameter.
     * @param pCause the <code>Throwable</code> object that caused this exception.
     * @param pMessage The error message of the exception.
     */
    public UnsupportedProtocolException(Throwable pCause, String pMessage)
    {
        // Passes the cause and the message to the parent exception in that order.
        super(pCause, pMessage);
    }

}
