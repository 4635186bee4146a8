package com.emc.centera.event;

import java.io.Serializable;

/**
 * Encapsulate the notion of an event.
 */
public interface Event 
extends Serializable {

    ///////////////////////////////////////////////////////////////////////////

    /**
     * @return the source of the event
     */
    public Object getSource();

    /**
     * @return the code of the event
     */
    public int getCode();

    /**
     * @return the timestamp
     */
    public long getTimeStamp();
    
    /**
     * @return if the event is synchronous (VETO OBSERVERS)
     */
    public boolean IsSynchronous();

    /**
     * @return the eventual exception raised by an observer
     */
    public EventException getException();
    /**
     * set the exception
     * @param pException an observer exception
     * @see #getException
     */
    public void setException(final EventException pException);
}
