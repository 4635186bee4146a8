package com.emc.centera.event;

/**
 * Responsible for the management of the observers (event processors).
 * Delivers the EventDispatchers for the EventNotifiers.
 */
public interface EventManager
extends EventObserverRegistrationHandler {

    ///////////////////////////////////////////////////////////////////////////

    /**
     * Get the EventDispatcher for the EventNotifier.
     */
    public EventDispatcher getDispatcher(final EventNotifier pEventNotifier)
        throws EventException;
}
