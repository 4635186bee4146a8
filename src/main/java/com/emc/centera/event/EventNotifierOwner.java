package com.emc.centera.event;

import com.emc.centera.logging.LoggerOwner;

/**
 * Owner of an event notifier.
 */
public interface EventNotifierOwner
extends LoggerOwner {

	/**
	 * SimpleEventNotifier copies this name from its owner when it is constructed.
	 */
	public String getName();
	
    /**
     @return the event notifier for the owner
     */
    public EventNotifier getEventNotifier();
}
