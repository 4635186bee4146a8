/*
 * Reports a task's outcome for a fixed set of range operations to the principal range node on
 * behalf of the local node's range owner. Completion reports SUCCEEDED and failure reports FAILED;
 * every other task event is ignored. Each report goes through a new ReliablePrincipalRangeNode,
 * and a ClusterException is logged rather than passed to the task framework.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.task.TaskEvent;
import com.garvonor.task.TaskListener;

public class RangeTaskEventMonitor
implements TaskListener {

	/**
	 * The same collection is reported for every event, so later changes to it by the caller show
	 * up in the report.
	 */
	private RangeOperations rangeOperations;
	private RangeManager rangeManager;

	public RangeTaskEventMonitor(RangeManager rangeManager, RangeOperations rangeOperations) {
		this.rangeOperations = rangeOperations;
		this.rangeManager = rangeManager;
	}

	public void taskStarted(TaskEvent event) {
	}

	public void taskStopped(TaskEvent event) {
	}

	public void taskCompleted(TaskEvent event) {
		updateRangeOperationStatuses(rangeOperations, rangeManager.getLocalRangeNode().getRangeOwner(), RangeOperationStatus.SUCCEEDED);
	}

	public void taskFailed(TaskEvent event) {
		updateRangeOperationStatuses(rangeOperations, rangeManager.getLocalRangeNode().getRangeOwner(), RangeOperationStatus.FAILED);
	}

	public void taskError(TaskEvent event) {
	}

	public void taskCancelled(TaskEvent taskEvent) {
	}

	public void taskShutdown(TaskEvent taskEvent) {
	}

	private void updateRangeOperationStatuses(RangeOperations rangeOps, RangeOwner rangeOwner, RangeOperationStatus status) {
		try {
			new ReliablePrincipalRangeNode(rangeManager).onRangeOperationsStatusChange(rangeOwner, rangeOps, status);
		} catch (ClusterException e) {
			// The failure is only logged, so the task event handling itself never fails here.
			rangeManager.getLogger().Error(e, "Could not update range operation status "
					+ status + " for "+ rangeOperations);
		}

	}

}
