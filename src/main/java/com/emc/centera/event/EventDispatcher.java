package com.emc.centera.event;

import java.util.List;

/**
 * Responsible for dispatching events to observers (internal events).
 */
public interface EventDispatcher
extends EventHandler, EventObserverRegistrationHandler {
///////////////////////////////////////////////////////////////////////////
    
    /**
     * Get the non-veto observers of the specified type.
     * @param pType an observer type from EventConstants (TYPE_...)
     */
    public List getEventObservers(int pType);
    /**
     * Get the veto observers of the specified type.
     * @param pType an observer type from EventConstants (TYPE_...)
     */
    public List getVetoEventObservers(int pType);

    /**
     @return a List of EventObserver
     @see #getEventObservers(int pType)
     */
    public List getEventObservers();
    /**
     @return a List of EventObserver
     @see #getVetoEventObservers(int pType)
     */
    public List getVetoEventObservers();
}
