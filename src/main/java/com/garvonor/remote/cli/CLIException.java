package com.garvonor.remote.cli;

import com.emc.centera.exception.GeneralException;

/**
 * Superclass for all CLI exceptions.
 */ 
public class CLIException extends GeneralException
{
    /**
     * Constructor for an exception with a reason.
     * @param pReason reason the exception is to be thrown.
     */
    public CLIException(String pReason, String pCode)
    {
        super(pReason, pCode);
    }

    /**
     * Constructor for an exception with a cause.
     * @param pCause Throwable explaining the cause.
     */
    public CLIException(Throwable pCause, String pCode)
    {
        super(pCause, pCode);
    }

    /**
     * Constructor for an exception with a code.
     * @param pCode code of the exception.
     */
    public CLIException(String pCode)
    {
        super(pCode);
    }

    /**
     * Method to retrieve the source module for the exception.
     * @return a String indicating the source module.
     */
    public String getModule() 
    {
        // Every exception of this hierarchy reports the fixed module name "CLI" unless a subclass
        // overrides this.
        return "CLI";
    }
}
