package com.emc.centera.event;

/**
 * A mutable event: the synchronous flag, argument and exception can be changed after construction,
 * so observers can report back through the same instance.
 */
public class SimpleEvent implements Event {

///////////////////////////////////////////////////////////////////////////////
	
	/** the source of the event. */
	private Object 				mSource;
	/** the code for the event. */
	private int 				mCode;
	/** the time stamp. */
	private long 				mTimeStamp;
	/** is this event to be sent synchronously (VETO OBSERVERS). */
	private boolean				mIsSynchro = false;
	/** an exception thrown by an observer. */
	private EventException 		mException;
	/** an argument (example). */
	private Object				mArgument;
	
	///////////////////////////////////////////////////////////////////////////
	
	public SimpleEvent(final Object pSource, final int pCode) {
		mSource 		= pSource;
		mCode			= pCode;
		// The timestamp is fixed at construction, not at dispatch.
		mTimeStamp 		= System.currentTimeMillis();
	}
	
	///////////////////////////////////////////////////////////////////////////

	/* Event (non-Javadoc)
	 * @see com.emc.centera.event.Event#getSource()
	 */
	public Object getSource() {
		return mSource;
	}

	/* Event (non-Javadoc)
	 * @see com.emc.centera.event.Event#getCode()
	 */
	public int getCode() {
		return mCode;
	}

	/* Event (non-Javadoc)
	 * @see com.emc.centera.event.Event#getTimeStamp()
	 */
	public long getTimeStamp() {
		return mTimeStamp;
	}

	/* Event (non-Javadoc)
	 * @see com.emc.centera.event.Event#IsSynchronous()
	 */
	public boolean IsSynchronous() {
		// False unless setSynchronous(true) has been called.
		return mIsSynchro;
	}
	/**
	 @param pIsSynchro whether the event is synchronous
	 @see #IsSynchronous()
	 */
	public void setSynchronous(final boolean pIsSynchro) {
		mIsSynchro = pIsSynchro;
	}

	/**
	 @return an event argument
	 */
	public Object getArg() {
		 return mArgument;
	}
	/**
	 @param pArg an event argument
	 @see #getArg()
	 */
	public void setArg(final Object pArg) {
		 mArgument = pArg;
	}

	/**
	 @return an exception, when dealying with synchro events.
	 	observers can set exceptions
	 @see #setException(EventException)
	 */
	public EventException getException() {
		// Null unless an observer has set an exception.
		return mException;
	}

	/**
	 @param pException an exception to be set
	 */
	public void setException(final EventException pException) {
		mException = pException;
	}
	
	///////////////////////////////////////////////////////////////////////////

	/* Object (non-Javadoc)
	 */
	public String toString() {
		// Prints the numeric code, not its CODE_NAMES entry.
		return new StringBuffer().append(getClass().getName())
			.append("(").append(getCode()).append(")")
			.append(" from ").append(getSource())
			.append(" @ ").append(getTimeStamp())
			.toString();
	}
}
