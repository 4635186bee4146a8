/*
 * Event exception whose single string argument is passed up as the GeneralException code, which
 * selects its message-map text.
 */
package com.emc.centera.event;

import com.emc.centera.exception.GeneralException;

/**
 * Event exception thrown by observers.
 */
public class EventException
    extends GeneralException 
{
    public EventException(String pMessage) {
        super(pMessage);
    }

    public EventException(Throwable pReason, String pMessage) {
        super(pReason, pMessage);
    }

}
