/*
 * Callbacks for a periodic check: test the interval, end on timeout, or start a new interval.
 */
package com.garvonor.remote.api.query;

public interface QueryTimeout {

	//-----------------------------------------------------------------------
	public void init();


	//-----------------------------------------------------------------------
	public boolean isTimedOut();


	//-----------------------------------------------------------------------
	public void onTimeout();

}
