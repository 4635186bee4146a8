package com.emc.centera.event;

import java.util.List;

/**
 * Responsible for registering events that are of interest.
 * NO priority mechanism defined here (EventDispatcher's responsability)
 * registering is atomic/nontransactional.
 */
public interface EventObserverRegistrationHandler {

    ///////////////////////////////////////////////////////////////////////////

    /**
     * Register the event observer (veto+regular)
     * @throws EventException if not registered
     */
    public void RegisterObserver(final EventObserver pObs)
        throws EventException;

    /**
     * Register the event observer for one/all events(veto+regular)
     * @throws EventException if not registered
     */
    public void RegisterObserver(
        final EventObserver pObs, final List/*Integer*/ pCodes)
        throws EventException;

    /**
     * Unregister the event observer
     */
    public void UnregisterObserver(final EventObserver pObs);
}
