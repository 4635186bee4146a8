package com.emc.centera.event;

import com.emc.centera.exception.GeneralException;

/**
 * Responsible for handling events.
 */
public interface EventHandler {
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Process the event.
     * @param pEvent the event to be processed.
     * @throws GeneralException on an event processing error
     */
    public void HandleEvent(final Event pEvent) throws GeneralException;
}
