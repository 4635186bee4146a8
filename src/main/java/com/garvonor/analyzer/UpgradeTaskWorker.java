/*
 * Produces the upgrade task's LongRunningTask as the result of this worker's construct callback.
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.SwingWorker;

class UpgradeTaskWorker extends SwingWorker {
	
	private final UpgradeTask mTask;

	UpgradeTaskWorker(UpgradeTask task) {
		mTask = task;
	}

	public Object construct() {
		return mTask.new LongRunningTask();
	}
}
