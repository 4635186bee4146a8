package com.emc.centera.event;

import com.emc.centera.logging.Logger;

/**
 * Responsible for keeping track of the events the
 * observers are interested in.
 */
public class SimpleEventNotifier implements EventNotifier {

    ///////////////////////////////////////////////////////////////////////////
    
    /** logger. */
    private Logger				mLogger;

    private String                      mName;
    /** lock-up timeout. */
    private long				mLockupTimeOut;
    /** max queue size. */
    private int				mMaxQueuedEvents;

    /** the notifier owner. */
    private EventNotifierOwner		        mEventNotifierOwner;

    ///////////////////////////////////////////////////////////////////////////

    /*
     * @param pName the notifier name
     */
    public SimpleEventNotifier(String pName) {
        mName                  = pName;
	// The lockup timeout is not set here and stays 0 until setLockupTimeOut is called, although
	// LOCKUPTIMEOUT_DEFAULT exists.
	mMaxQueuedEvents       = EventConstants.MAX_QUEUE_SIZE_DEFAULT;
	// With no separate owner, the notifier acts as its own owner, so getEventNotifierOwner() never
	// returns null from this constructor.
	mEventNotifierOwner    = this;
    }
    public SimpleEventNotifier(EventNotifierOwner pOwner) {
	// The owner must be non-null and must have its name ready at this point, because getName() is
	// called during construction.
	this(pOwner.getName());
        mEventNotifierOwner    = pOwner;
        // The logger is only taken from an owner; a notifier built from a name alone returns a
        // null logger.
        mLogger = pOwner.getLogger();
    }

    /**
     * @return the event notifier owner
     */
    public EventNotifierOwner getEventNotifierOwner() {
	return mEventNotifierOwner;
    }

    /**
     @return the lockup timeout
     @see #setLockupTimeOut(long)
     */
    public long getLockupTimeOut() {
	return mLockupTimeOut;
    }
    /**
     @param pTimeOut a timeout value
     @see #getLockupTimeOut()
     */
    public void setLockupTimeOut(final long pTimeOut) {
	mLockupTimeOut = pTimeOut;
    }

    /**
     @return the max. nb of queued events
     @see #getMaxQueuedEvents(int)
     */
    public int getMaxQueuedEvents() {
	return mMaxQueuedEvents;
    }
    /**
     @param pMaxQueuedEvents max. queue size
     @see #getMaxQueuedEvents()
     */
    public void getMaxQueuedEvents(final int pMaxQueuedEvents) {
	mMaxQueuedEvents = pMaxQueuedEvents;
    }
    
    ///////////////////////////////////////////////////////////////////////////

    /* EventNotifierOwner (non-Javadoc)
     */
    public EventNotifier getEventNotifier() {
	// Returns itself, which is what lets the notifier serve as its own EventNotifierOwner.
	return this;
    }

    /**
     @return the notifier name
     */
    public String getName() {
        return mName;
    }
    
    /* LoggerOwner (non-Javadoc)
     */
    public Logger getLogger() {
        return mLogger;
    }
}
