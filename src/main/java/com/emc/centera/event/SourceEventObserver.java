package com.emc.centera.event;

/**
 * Observer of source's events.
 */
public interface SourceEventObserver
extends EventObserver {

	/**
	 @return the owner of the event notifier (the source)
	 */
	public EventNotifierOwner getEventNotifierOwner();
}
