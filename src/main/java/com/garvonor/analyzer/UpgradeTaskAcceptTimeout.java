/*
 * A one-shot timer task that cancels its timer and, if the upgrade task still has no accept value,
 * marks it done.
 */
package com.garvonor.analyzer;

import java.util.Timer;
import java.util.TimerTask;

class UpgradeTaskAcceptTimeout extends TimerTask {

	private final Timer mTimer;
	private final UpgradeTask mTask;

	UpgradeTaskAcceptTimeout(UpgradeTask task, Timer timer) {
		mTask = task;
		mTimer = timer;
	}

	public void run() {
		mTimer.cancel();
		if (mTask.mAccept == null)
			// stop the thread
			mTask.mIsDone = true;
	}
}
