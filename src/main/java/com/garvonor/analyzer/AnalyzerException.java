package com.garvonor.analyzer;

import com.emc.centera.exception.GeneralException;

/**
 * Error raised by the analyzer: a message (or message code), optionally with the cause and the
 * values that the message refers to.
 */
public class AnalyzerException extends GeneralException {

    public AnalyzerException(String pMessage) {
        super(pMessage);
    }

    public AnalyzerException(Throwable pCause, String pMessage) {
        super(pCause, pMessage);
    }

    /**
     * pArguments are the values the message refers to; they are passed with the cause and message
     * to the superclass unchanged.
     */
    public AnalyzerException(Throwable pCause, String pMessage, Object[] pArguments) {
        super(pCause, pMessage, pArguments);
    }
}
