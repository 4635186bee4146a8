/*
 * A periodic timer task: at each run it ends the query if the last interval passed with no data,
 * and otherwise starts a new interval through init.
 */
package com.garvonor.remote.api.query;

import java.util.TimerTask;

//---------------------------------------------------------------------------
public class QueryResultTimeoutTask extends TimerTask {

	protected QueryTimeout mQueryTimeout = null;

	//-----------------------------------------------------------------------
	public QueryResultTimeoutTask(QueryTimeout pQueryResult) {
		// A null target is rejected at construction, so run() never needs a null check.
		if (pQueryResult == null) {
			throw new IllegalArgumentException("Invalid query timeout");
		}
		mQueryTimeout = pQueryResult;
	}


	//-----------------------------------------------------------------------
	public synchronized void run() {
		if (mQueryTimeout.isTimedOut()) {
			mQueryTimeout.onTimeout();
		} else {
			mQueryTimeout.init();
		}
	}

}
//---------------------------------------------------------------------------
