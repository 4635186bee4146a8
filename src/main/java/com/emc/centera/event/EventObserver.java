package com.emc.centera.event;

/**
 * Observers of events.
 */
public interface EventObserver
extends EventHandler {

    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Get the observer type
     * @return the type of the observer (TYPE_INTERNAL_VETO,
     * TYPE_INTERNAL_NONVETO etc.)
     */
    public int getType();

    /**
     * Get the timeout associates with HandleEvent
     */
    public long getLockupTimeOut();
}
