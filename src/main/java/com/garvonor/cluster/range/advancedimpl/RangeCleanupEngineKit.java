/*
 * Registers and drives a range cleanup engine by reusing the copy kit's cursor, gate, readiness
 * and progress logic, and swapping in cleanup-specific identity, task creation and operation. The
 * name returned by getName feeds into the inherited cursor and gate names, so cleanup gets its own
 * cursor and a "RangeCleanupGlobal" gate. Each engine run receives a
 * LocalPruneRangeEngineOperation instead of a copy operation.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.library.transaction.TransactionType;
import com.garvonor.cluster.range.RangeException;
import com.garvonor.config.BasicParams;
import com.garvonor.config.Params;
import com.garvonor.storageserver.range.RangeClientOperation;
import com.garvonor.task.Task;
import com.garvonor.task.TaskContext;
import com.garvonor.task.TaskException;
import com.garvonor.task.TaskType;
import com.garvonor.util.SystemClock;

public class RangeCleanupEngineKit extends RangeCopyEngineKit {
	public TransactionType getTransactionType() {
		return RangeEngine.TXN_TYPE_RANGE_CLEANUP;
	}

	public TaskType getTaskType() {
		return RangeEngine.TYPE_RANGE_CLEANUP;
	}

	public String getName() {
		return "RangeCleanup";
	}

	public Task createTask(RangeEngine rangeEngine) throws RangeException {
		Task task;
		try {
			TaskContext taskData = new TaskContext();
			// The engine is registered in the task context under the RangeEngine class, resolved
			// once and cached in a static field, so RangeEngineTask can look it up by that class.
			taskData.register(rangeEngineClass == null ? (rangeEngineClass = classForName("com.garvonor.cluster.range.advancedimpl.RangeEngine")) : rangeEngineClass, rangeEngine);
			// The task name appends the current engineKitCount value and then increments it, so
			// successive calls get increasing suffixes.
			task = rangeEngine.taskManager.createTask("RangeCleanup-" + engineKitCount++, "RangeCleanup", getTaskType(), new BasicParams(), rangeEngineTaskClass == null ? (rangeEngineTaskClass = classForName("com.garvonor.cluster.range.advancedimpl.RangeEngineTask")) : rangeEngineTaskClass, getTransactionType(), taskData);
			rangeEngine.logger.Profile("Created new range cleanup task: <" + task + ">");
		} catch (TaskException e) {
			throw new RangeException(e, "Could not create new task of type: <" + getTaskType() + ">");
		}
		return task;
	}
	protected Params createParams() {
		return new BasicParams();
	}

	/**
	 * Does nothing, so cleanup never calls the engine's checkFailRangeOperations the way the copy
	 * kit does.
	 */
	public void checkFailRangeOperations(RangeEngine rangeEngine) {
	}

	public RangeClientOperation createOperation(RangeEngine rangeEngine) throws RangeException {
		// The operation is wired to the engine's logger, progress and statistics fields, the
		// cluster range manager and the system clock, and the engine itself.
		return new LocalPruneRangeEngineOperation(rangeEngine.logger, rangeEngine.globalProgress, rangeEngine.clusterManager.getRangeManager(), SystemClock.INSTANCE, rangeEngine.statProgress, rangeEngine.statElapsedTime, rangeEngine.statTimeLeft, rangeEngine.statLETimeLeft, rangeEngine.statUpdateRate, rangeEngine.statUpdateSuccessCount, rangeEngine.statUpdateFailureCount, rangeEngine);
	}

	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError with the original exception as
	 * its cause, so callers need no throws clause.
	 */
	static Class classForName(java.lang.String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}

	static Class rangeEngineClass;

	static Class rangeEngineTaskClass;

}
