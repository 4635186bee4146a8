/*
 * Abstract base for observers tied to one notifier owner, which it stores at construction and
 * returns unchanged; subclasses still supply HandleEvent. It fixes the observer type as external
 * non-veto and the lockup timeout as 0.
 */
package com.emc.centera.event;

public abstract class SimpleSourceEventObserver
	implements SourceEventObserver {

	/** owner of the observer. */
	private EventNotifierOwner mEventNotifierOwner;
	
	///////////////////////////////////////////////////////////////////////////
	
	public SimpleSourceEventObserver(final EventNotifierOwner pEventNotifierOwner) {
		// The owner is stored as given, null included, and never replaced.
		mEventNotifierOwner = pEventNotifierOwner;
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	/** SourceEventObserver (non-Javadoc)
	 @see com.emc.centera.event.SourceEventObserver#getEventNotifierOwner()
	 */
	public EventNotifierOwner getEventNotifierOwner() {
		return mEventNotifierOwner;
	}

	/** SourceEventObserver (non-Javadoc)
	 @see com.emc.centera.event.SourceEventObserver#getType()
	 */
	public int getType() {
		return EventConstants.TYPE_EXTERNAL_NONVETO;
	}

	/** SourceEventObserver (non-Javadoc)
	 @see com.emc.centera.event.SourceEventObserver#getLockupTimeOut()
	 */
	public long getLockupTimeOut() {
		return 0;
	}
}
