package com.emc.centera.event;

/**
 * Responsible for keeping track of the Event handlers (observers),
 * and eventually distributing responsability for event processing to
 * a set of EventDispatchers.
 */
public interface EventNotifier
extends EventNotifierOwner {

    ///////////////////////////////////////////////////////////////////////////
    
    public long getLockupTimeOut();
    /**
     * Upper bound on events waiting to be dispatched; SimpleEventNotifier defaults it to
     * MAX_QUEUE_SIZE_DEFAULT (1000).
     */
    public int getMaxQueuedEvents();
}
