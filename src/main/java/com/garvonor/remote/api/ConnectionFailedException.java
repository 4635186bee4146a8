/*
 * A connection-failure subtype of ManageabilityClientException that passes its code and optional
 * cause to the superclass.
 */
package com.garvonor.remote.api;

/**
 * Signals that manageability client connection failed.
 * 
 */
public class ConnectionFailedException extends ManageabilityClientException
{
	public ConnectionFailedException (String pCode)
	{
		super(pCode);
	}

	public ConnectionFailedException (Throwable pReason, String pCode)
	{
		super(pReason, pCode);
	}
}
