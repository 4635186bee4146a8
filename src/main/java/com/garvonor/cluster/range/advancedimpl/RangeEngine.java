/*
 * Runs range operations from the cluster's distribution framework as one persistent task that
 * walks a composite key cursor over every submitted range. execute() collapses bursts of calls
 * into at most one queued worker at a time. That worker, holding the engine's monitor, drops
 * operations the latest set no longer holds and adds new ones as pseudo ranges on the cursor. It
 * creates and submits the task once there are target owners. Each drive() call throttles on the
 * gates, advances the cursor and feeds it to the client operation. Finished operations are
 * reported as succeeded to the principal and saved with the cursor checkpoint, and task manager
 * callbacks keep the task field, the pending-removal list and the status stats in step.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.library.transaction.TransactionType;
import com.emc.centera.logging.Logger;
import com.garvonor.agent.Agent;
import com.garvonor.agent.AgentException;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.range.ClusterRangeDomain;
import com.garvonor.cluster.range.ClusterRangeList;
import com.garvonor.cluster.range.PrincipalRangeNode;
import com.garvonor.cluster.range.RangeException;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationExecutor;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationsUtility;
import com.garvonor.config.ConfigurationException;
import com.garvonor.config.Context;
import com.garvonor.library.statistic.Counter;
import com.garvonor.library.statistic.Counter64;
import com.garvonor.library.statistic.Rate;
import com.garvonor.library.statistic.StatUtils;
import com.garvonor.library.statistic.Status;
import com.garvonor.logging.LogUtils;
import com.garvonor.storage.FragmentBlobManager;
import com.garvonor.storageserver.AbstractBlcRangeTask;
import com.garvonor.storageserver.BasicStorageServer;
import com.garvonor.storageserver.LongRangeProgress;
import com.garvonor.storageserver.RangeDomainMD5;
import com.garvonor.storageserver.RangeProgressUtility;
import com.garvonor.storageserver.range.PseudoRange;
import com.garvonor.storageserver.range.RangeClientOperation;
import com.garvonor.task.AddListenerTaskManagerListener;
import com.garvonor.task.CompletePolicy;
import com.garvonor.task.FailPolicy;
import com.garvonor.task.Task;
import com.garvonor.task.TaskContext;
import com.garvonor.task.TaskData;
import com.garvonor.task.TaskEvent;
import com.garvonor.task.TaskException;
import com.garvonor.task.TaskListener;
import com.garvonor.task.TaskManager;
import com.garvonor.task.TaskManagerListener;
import com.garvonor.task.TaskType;
import com.garvonor.task.TaskTypeTaskManagerListener;
import com.garvonor.util.Clock;
import com.garvonor.util.Lock;
import com.garvonor.util.MutableInteger;
import com.garvonor.util.SystemClock;
import com.garvonor.util.gate.GateHandle;
import com.garvonor.util.gate.GateUtils;
import com.garvonor.worker.Worker;
import com.garvonor.worker.WorkerClass;
import com.garvonor.worker.WorkerException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.collections.Buffer;
import org.apache.commons.collections.buffer.UnboundedFifoBuffer;
import org.apache.commons.lang.exception.NestableRuntimeException;

/**
 * Serves three roles at once: executor for range operation sets, listener for task manager events
 * on its task type, and listener for the lifecycle of its own task.
 */
public class RangeEngine implements RangeOperationExecutor, TaskManagerListener, TaskListener {


	/**
	 * Names under which the three task types below are registered.
	 */
	protected static final String NAME_RANGE_INIT = "RangeInit";
	protected static final String NAME_RANGE_COPY = "RangeCopy";
	protected static final String NAME_RANGE_CLEANUP = "RangeCleanup";


	/**
	 * The engine's Class is resolved once through loadClass and cached in classRangeEngine, so the
	 * next two registrations reuse it. Each type gets a null complete policy and a forever fail
	 * policy given 25 * 1000.
	 */
	public static final TaskType TYPE_RANGE_INIT = TaskType.registerTaskType(NAME_RANGE_INIT, (RangeEngine.classRangeEngine == null ? (RangeEngine.classRangeEngine = loadClass("com.garvonor.cluster.range.advancedimpl.RangeEngine")) : RangeEngine.classRangeEngine).getName(), true, CompletePolicy.createNullPolicy(), FailPolicy.createForeverPolicy(25 * 1000));
	public static final TaskType TYPE_RANGE_COPY = TaskType.registerTaskType(NAME_RANGE_COPY, (RangeEngine.classRangeEngine == null ? (RangeEngine.classRangeEngine = loadClass("com.garvonor.cluster.range.advancedimpl.RangeEngine")) : RangeEngine.classRangeEngine).getName(), true, CompletePolicy.createNullPolicy(), FailPolicy.createForeverPolicy(25 * 1000));
	public static final TaskType TYPE_RANGE_CLEANUP = TaskType.registerTaskType(NAME_RANGE_CLEANUP, (RangeEngine.classRangeEngine == null ? (RangeEngine.classRangeEngine = loadClass("com.garvonor.cluster.range.advancedimpl.RangeEngine")) : RangeEngine.classRangeEngine).getName(), true, CompletePolicy.createNullPolicy(), FailPolicy.createForeverPolicy(25 * 1000));



	/**
	 * Builds a hierarchy: the engine type is a child of the range transaction type, and init, copy
	 * and cleanup are children of the engine type.
	 */
	public static final TransactionType TXN_TYPE_RANGE_ENGINE = new TransactionType(TransactionType.TRANSACTION_TYPE_RANGE, "engine");
	public static final TransactionType TXN_TYPE_RANGE_INIT = new TransactionType(TXN_TYPE_RANGE_ENGINE, "init");
	public static final TransactionType TXN_TYPE_RANGE_COPY = new TransactionType(TXN_TYPE_RANGE_ENGINE, "copy");
	public static final TransactionType TXN_TYPE_RANGE_CLEANUP = new TransactionType(TXN_TYPE_RANGE_ENGINE, "cleanup");

	/**
	 * Shared comparator instance; RangeOperationComparator.readResolve maps deserialized copies
	 * back to this object.
	 */
	protected static final Comparator DEFAULT_RANGE_OPERATION_COMPARATOR = new RangeOperationComparator();



	/**
	 * Values shown through statStatus: IDLE when no task runs, PENDING once the task is submitted,
	 * RUNNING once it has started.
	 */
	protected static final String STATUS_IDLE = "IDLE";

	protected static final String STATUS_RUNNING = "RUNNING";

	protected static final String STATUS_PENDING = "PENDING";



	/**
	 * Supplies the name, transaction and task types, the task, both gates, the client operation
	 * and the total progress budget for this engine.
	 */
	protected EngineKit kit;

	protected TaskManager taskManager;

	protected Logger logger;

	protected ClusterManager clusterManager;

	protected BasicStorageServer storageServer;

	/**
	 * Operations whose pseudo ranges the cursor has finished but that are not yet reported; save()
	 * reports them and empties it.
	 */
	protected Buffer pendingFinishedRangeOperationBuffer;

	/**
	 * Operations already reported as succeeded. They are kept so a resubmission with the same
	 * timestamp is ignored, and dropped once the latest set no longer holds them.
	 */
	protected RangeOperations finishedRangeOperationColl;

	/**
	 * Maps each running RangeOperation to its Marker (run id, pseudo range key, timestamp,
	 * progress contribution). Its key set also drives calcRangeCount and the task's failure
	 * checks.
	 */
	protected Map submittedRangeOperationMap;

	/**
	 * Links operations to the pseudo ranges appended to the cursor for them, so removal or
	 * completion can be traced both ways.
	 */
	protected PseudoRangeMap pseudoRangeMap;



	/**
	 * The engine's current task, or null when none. taskCreated sets it; close, taskCancelled and
	 * taskShutdown clear it.
	 */
	protected com.garvonor.task.Task task;

	protected String name;

	/**
	 * Copied, together with currentPseudoRangeKey, into every Marker created by
	 * checkSubmitRangeOperations.
	 */
	protected long currentRunID;

	protected String currentPseudoRangeKey;

	protected EngineCompositeRangeKeyCursor rangeKeyCursor;

	protected FragmentBlobManager fragmentBlobManager;

	/**
	 * Mutable holder shared with the cursor, so updates made by the worker and by load() reach it
	 * without a new reference; -1 until first computed.
	 */
	protected MutableInteger rangeCount;

	/**
	 * Width of the normalized key domain, used as the denominator in calcProgressContribution.
	 */
	protected double domainSize;

	protected Random rand;

	protected Clock clock;

	/**
	 * drive() always waits on the local gate; it waits on the global gate only when the previous
	 * operation update asked for it.
	 */
	protected GateHandle localGate;

	protected GateHandle globalGate;

	protected RangeClientOperation operation;

	protected ClusterRangeDomain domain;

	protected ClusterRangeList rangeList;

	/**
	 * Cluster-wide progress range. Its upper bound grows by each submitted contribution and
	 * shrinks by the contribution of each finished operation.
	 */
	protected LongRangeProgress globalProgress;

	/**
	 * Set whenever the submitted map, the finished list or the pseudo range map changes; save()
	 * writes those three only while it is set.
	 */
	protected boolean isDirty;

	/**
	 * Set by a successful load(). taskCreated then skips the run count increment once and clears
	 * the flag.
	 */
	protected boolean isLoaded;

	/**
	 * Tasks the engine has let go of and still expects removal, completion, failure or error
	 * events for.
	 */
	protected Collection pendingRemovedTaskColl;

	/**
	 * Statistics published under the group "ClusterManager.RangeManager.<name>", created in
	 * init().
	 */
	protected Counter statRunCount;

	protected Rate statUpdateRate;

	protected Counter64 statUpdateSuccessCount;

	protected Counter64 statUpdateFailureCount;

	protected Rate statCursorRate;

	protected Counter64 statCursorAcceptCount;

	protected Counter64 statCursorRejectCount;

	protected Status statStatus;

	protected Counter statProgress;

	protected Status statElapsedTime;

	protected Status statTimeLeft;

	protected Status statLETimeLeft;

	protected Status statCurrentRange;

	protected Status statLastLoadedCheckpoint;

	protected Status statLastSavedCheckpoint;

	protected WorkerClass workerClass;

	/**
	 * Guards latestRangeOperations and doScheduleWorker only. It is separate from the engine's
	 * monitor so execute() never waits on a running worker or drive().
	 */
	protected Lock latestRangeOperationsLock;

	/**
	 * Newest operation set not yet taken by a worker; a later execute() call replaces it.
	 */
	protected RangeOperations latestRangeOperations;

	/**
	 * True when no execute worker is queued; execute() clears it, and the worker sets it back as
	 * soon as it takes the set.
	 */
	protected boolean doScheduleWorker;

	/**
	 * Result of the last operation.update; makes the next drive() also wait on the global gate.
	 */
	protected boolean throttle;

	/**
	 * Class objects resolved lazily through loadClass and cached for reuse.
	 */
	static Class classRangeEngine;
	static Class classTaskManager;
	static Class classClusterManager;
	static Class classFragmentBlobManager;
	static Class classStorageServer;
	static Class classRangeEngineTask;


	/**
	 * init() runs last because it reads name, clusterManager, clock, logger and rangeCount, which
	 * must be assigned first.
	 */
	public RangeEngine(EngineKit kit, TaskManager taskManager, ClusterManager clusterManager, WorkerClass workerClass,
			FragmentBlobManager fragmentBlobManager, BasicStorageServer storageServer, Logger logger, Random rand, Clock clock) {

		latestRangeOperationsLock = new Lock("LatestRangeOperations");
		doScheduleWorker = true;
		throttle = false;

		this.kit = kit;
		this.taskManager = taskManager;
		this.clusterManager = clusterManager;
		this.workerClass = workerClass;
		this.fragmentBlobManager = fragmentBlobManager;
		this.storageServer = storageServer;
		this.logger = logger;
		this.rand = rand;
		this.clock = clock;
		name = kit.getName();
		isLoaded = false;
		pendingRemovedTaskColl = new ArrayList(1);
		submittedRangeOperationMap = new HashMap();
		finishedRangeOperationColl = new RangeOperations();
		// -1 means no range count has been computed yet.
		rangeCount = new MutableInteger(-1);
		domain = new RangeDomainMD5();
		// Span between the normalized lowest and highest keys of the MD5 range domain.
		domainSize = domain.getNormalizedKey(domain.getHighestKey()) - domain.getNormalizedKey(domain.getLowestKey());
		pseudoRangeMap = new PseudoRangeMap();
		pendingFinishedRangeOperationBuffer = new UnboundedFifoBuffer();
		init();
	}

	/**
	 * Collapses bursts: if three calls arrive before the queued worker runs, only the first
	 * enqueues a worker, and that worker processes just the third set. The flag is read and
	 * cleared in the same lock so only one caller can win the right to schedule.
	 */
	public void execute(final RangeOperations rangeOperations) {
		boolean doSchedule = true;
		synchronized (latestRangeOperationsLock) {
			doSchedule = doScheduleWorker;
			latestRangeOperations = rangeOperations;
			doScheduleWorker = false;
		}

		// A worker is already queued and will pick up the set just stored.
		if (!doSchedule)
			return;

		Worker worker = new Worker(name, kit.getTransactionType()) {

			// Takes the set and re-arms scheduling before processing, so an execute() call
			// arriving during processing queues a fresh worker instead of being lost.
			public void Work() {
				RangeOperations rangeOperations = null;
				synchronized (latestRangeOperationsLock) {
					rangeOperations = latestRangeOperations;
					latestRangeOperations = null;
					doScheduleWorker = true;	
				}

				// The engine's monitor serializes this with drive(), load() and the synchronized
				// task callbacks, all of which touch the same maps and cursor.
				synchronized(RangeEngine.this) {

					// Stale entries are removed by the cancel check before the submit check adds
					// entries for the new set.
					if (rangeOperations != null) {
						checkCancelRangeOperations(rangeOperations);
						checkSubmitRangeOperations(rangeOperations);
					}

					// Recomputed on every run, so the shared holder follows the submitted map even
					// when no new set arrived.
					int rangeCount = calcRangeCount();
					RangeEngine.this.rangeCount.setValue(rangeCount);
					// A task is created only when none exists and at least one range owner is
					// targeted. Both gates are made before submission because drive() uses them.
					if (task == null && rangeCount > 0) {
						try {

							logger.Profile("Creating range engine task");
							task = kit.createTask(RangeEngine.this);

							globalGate = kit.createGlobalGate(RangeEngine.this);
							localGate = kit.createLocalGate(RangeEngine.this);

							logger.Profile(new StringBuffer().append("Submitting range engine task: <").append(task).append(">").toString());
							taskManager.submit(task);

						} catch (RangeException e) {

							logger.Error(e, new StringBuffer().append("Could not create range task for engine: <").append(RangeEngine.this).append(">").toString());
							task = null;
							fail(rangeOperations);

						} catch (TaskException e) {

							logger.Error(e, new StringBuffer().append("Could not save range operations to task: <").append(task).append(">").toString());
							task = null;
							fail(rangeOperations);

						}
					}
				}
			}
			public String toString() {
				return new StringBuffer().append(String.valueOf(RangeEngine.this)).append(":ExecuteWorker").toString();
			}
		};

		try {
			// Enqueues with a wait argument of 0.
			workerClass.EnqueueWorkerWithWait(worker, 0);
		}
		catch(WorkerException e) {
			// Re-arms scheduling so the next execute() call can enqueue again; the stored set
			// stays until replaced or taken.
			synchronized (latestRangeOperationsLock) {
				doScheduleWorker = true;
			}
			throw new NestableRuntimeException(new StringBuffer().append("Error enqueuing worker: <").append(worker).append(">").toString(), e);
		}
	}

	/**
	 * Counts distinct range owners among submitted operations and returns half rounded up: 0
	 * owners gives (0+1)/2 = 0, 1 gives 1, 3 gives 2, 4 gives 2.
	 */
	private int calcRangeCount() {
		Set targetRangeOwnerSet = new HashSet();
		Set submittedRangeOperationSet = submittedRangeOperationMap.keySet();
		Iterator it = submittedRangeOperationSet.iterator();
		while (it.hasNext()) {
			RangeOperation submittedRangeOperation = (RangeOperation)it.next();
			targetRangeOwnerSet.add(submittedRangeOperation.getRange().getRangeOwner());
		}
		return (targetRangeOwnerSet.size() + 1) / 2;
	}

	/**
	 * Fetches the "StorageServer" range list, has the kit create the client operation, then lets
	 * the kit run its failure check; a ClusterException is wrapped in a RangeException.
	 */
	public void prepare() throws RangeException {
		try {
			rangeList = clusterManager.getClusterRangeList("StorageServer");
		} catch (ClusterException e) {
			throw new RangeException(e, "Could not retrieve cluster range list!");
		}
		operation = kit.createOperation(this);
		kit.checkFailRangeOperations(this);
	}

	/**
	 * Order matters: the cursor is flushed before buffered operations are reported, and the task
	 * is saved last. If reporting throws, nothing is written and the buffer is kept for the next
	 * save; isDirty clears only after task.save() returns.
	 */
	protected void save() throws RangeException {
		try {
			rangeKeyCursor.flush();
			finishRangeOperations(pendingFinishedRangeOperationBuffer);
			// Reached only once every buffered operation is reported; if one throws, the whole
			// buffer stays.
			pendingFinishedRangeOperationBuffer.clear();
			if (isDirty) {
				logger.Status(new StringBuffer().append("Saving range engine state to task: <").append(task).append(">").toString());
				RangeOperationsUtility.writeToTask(task, "SubmittedRangeOperations", submittedRangeOperationMap);
				RangeOperationsUtility.writeToTask(task, "FinishedRangeOperations", finishedRangeOperationColl);
				RangeOperationsUtility.writeToTask(task, "PseudoRangeMap", pseudoRangeMap);
			}
			// The cursor checkpoint is written on every save, dirty or not.
			rangeKeyCursor.saveCheckpointToTask(task);
			task.save();
			isDirty = false;
		} catch (TaskException e) {
			throw new RangeException(e, new StringBuffer().append("Could not save range engine state to task: <").append(task).append(">").toString());
		} catch (com.garvonor.storageserver.range.RangeException e) {
			throw new RangeException(e, new StringBuffer().append("Could not save range engine cursor state to task: <").append(task).append(">").toString());
		}
	}

	/**
	 * Does nothing for null. Reports FAILED to the principal range node per operation; a
	 * ClusterException is logged and the loop goes on to the rest.
	 */
	void fail(RangeOperations rangeOperations) {
		if (rangeOperations == null) {
			return;
		}
		PrincipalRangeNode prn = clusterManager.getRangeManager().getPrincipalRangeNode();
		for (Iterator it = rangeOperations.iterator(); it.hasNext();) {
			RangeOperation rangeOperation = (RangeOperation)it.next();
			try {
				prn.onRangeOperationStatusChange(rangeOperation.getRangeOwner(), rangeOperation,
						RangeOperationStatus.FAILED, rangeOperation.getRange());
			} catch (ClusterException e) {
				logger.Error(e, "Exception when failing range operations");
			}
		}
	}

	/**
	 * Submits each operation not already handled, credits its progress and appends its range to
	 * the cursor. Operations whose cursor append fails are collected and reported FAILED together
	 * at the end.
	 */
	void checkSubmitRangeOperations(RangeOperations rangeOperations) {
		RangeOperations submitFailedRangeOperations = new RangeOperations();
		Iterator it = rangeOperations.iterator();

		while (it.hasNext()) {

			RangeOperation rangeOperation = (RangeOperation)it.next();
			RangeOperation finishedRangeOperation = finishedRangeOperationColl.find(rangeOperation);
			// An operation already finished with the same timestamp is skipped; one with a
			// different timestamp is submitted again.
			if (finishedRangeOperation != null && rangeOperation.getTimestamp() == finishedRangeOperation.getTimestamp()) {
				logger.Warning(new StringBuffer().append("Ignoring resubmission of finished range operation: <").append(rangeOperation).append(">").toString());
				continue;
			}

			// A running operation is replaced only by a strictly newer timestamp; an equal or
			// older one is skipped.
			if (submittedRangeOperationMap.containsKey(rangeOperation) && ((Marker)submittedRangeOperationMap.get(rangeOperation)).operationTimestamp >= rangeOperation.getTimestamp())
				continue;

			long progressContribution = calcProgressContribution(rangeOperation.getRange());
			logger.Status(new StringBuffer().append("(Re)submitting range operation: <").append(rangeOperation).append("> with progress contribution: <").append(progressContribution).append(">").toString());

			// put returns the previous Marker, so only the difference is added. An old
			// contribution of 40 and a new one of 50 raise the progress bound by 10.
			Marker marker = (Marker)submittedRangeOperationMap.put(rangeOperation, new Marker(currentRunID, currentPseudoRangeKey, rangeOperation.getTimestamp(), progressContribution));
			isDirty = true;
			if (marker != null) {
				progressContribution -= marker.progressContribution;
			}

			if (logger.IsDebug())
				logger.Debug(new StringBuffer().append("Progress _before_ increment: ").append(globalProgress.getFraction()).append("@[").append(globalProgress.getFrom()).append("..").append(globalProgress.getTo()).append(") + ").append(progressContribution).toString());
			globalProgress.setTo(globalProgress.getTo() + progressContribution);
			if (logger.IsDebug()) {
				logger.Debug(new StringBuffer().append("Progress _after_ increment: ").append(globalProgress.getFraction()).append("@[").append(globalProgress.getFrom()).append("..").append(globalProgress.getTo()).append(")").toString());
			}


			try {

				Range range = rangeOperation.getRange();
				// The pseudo range takes the operation's bounds in their string form.
				PseudoRange sbnPseudoRange = new PseudoRange(range.getLowerAsString(), range.getUpperAsString());
				rangeKeyCursor.append(sbnPseudoRange);
				pseudoRangeMap.put(rangeOperation, sbnPseudoRange);

			} catch (com.garvonor.storageserver.range.RangeException e) {
				logger.Error(new StringBuffer().append("Submit failed for range operation: <").append(rangeOperation).append(">").toString());

				submitFailedRangeOperations.add(rangeOperation);

			}
		} 

		if (submitFailedRangeOperations.size() > 0) { 
			fail(submitFailedRangeOperations);
		}
	} 

	/**
	 * Syncs local state with the latest set. Finished operations the set still holds are reported
	 * SUCCEEDED again, and a failed report is only logged for a later retry. Finished ones the set
	 * dropped are forgotten. Running ones it dropped are removed together with their pseudo ranges
	 * on the cursor, but their progress share is not taken back.
	 */
	void checkCancelRangeOperations(RangeOperations rangeOperations) { 

		for (Iterator it = finishedRangeOperationColl.iterator(); it.hasNext();) {

			RangeOperation rangeOperation = (RangeOperation)it.next();
			if (!rangeOperations.contains(rangeOperation)) {
				logger.Status(new StringBuffer().append("Removing finished range operation: <").append(rangeOperation).append(">").toString());
				// Removes through the iterator so the list can be changed while it is being
				// walked.
				it.remove();
				isDirty = true;
				continue;
			}

			logger.Status(new StringBuffer().append("Finishing range operation: <").append(rangeOperation).append("> and notifying principal").toString());

			try {
				getReliablePrincipalRangeNode().onRangeOperationStatusChange(rangeOperation.getRangeOwner(), rangeOperation, RangeOperationStatus.SUCCEEDED, rangeOperation.getRange());
			} catch (ClusterException e) {

				logger.Warning(e, "Unable to finish range operations, will be retried later");
			}
		}

		// Walks the map's key set; it.remove() also removes the map entry.
		for (Iterator it = submittedRangeOperationMap.keySet().iterator(); it.hasNext();) {
			RangeOperation rangeOperation = (RangeOperation)it.next();
			if (!rangeOperations.contains(rangeOperation)) {

				logger.Warning(new StringBuffer().append("Removing unfinished range operation: <").append(rangeOperation).append(">, progress calculation may be off").toString());
				it.remove();
				try {
					Collection removedPseudoRangeColl = pseudoRangeMap.remove(rangeOperation);
					isDirty = true;
					for (Iterator jt = removedPseudoRangeColl.iterator(); jt.hasNext();)
						rangeKeyCursor.remove((PseudoRange)jt.next());
				} catch (com.garvonor.storageserver.range.RangeException e) {
					logger.Error(new StringBuffer().append("Remove failed for range operation: <").append(rangeOperation).append(">").toString());
				}
			}
		}
	}

	/**
	 * Fails every running operation stamped before
	 * RangesLostReliableMessage.trustworthyRangeDefinitionTime. It removes their markers and
	 * pseudo ranges first, then reports them FAILED in one batch.
	 */
	void checkFailRangeOperations() { 

		// Allocated only when something must fail; fail() ignores null.
		RangeOperations toBeFailedRangeOperations = null;
		for (Iterator it = submittedRangeOperationMap.keySet().iterator(); it.hasNext();) {
			RangeOperation rangeOperation = (RangeOperation)it.next();
			if (rangeOperation.getTimestamp() < RangesLostReliableMessage.trustworthyRangeDefinitionTime) {
				logger.Warning(new StringBuffer().append("Failing unfinished range operation: <").append(rangeOperation).append("> because principal cannot be trusted to reflect lost range, progress calculation may be off").toString());	
				it.remove();
				if (toBeFailedRangeOperations == null)
					toBeFailedRangeOperations = new RangeOperations();
				toBeFailedRangeOperations.add(rangeOperation);
				try {
					Collection removedPseudoRangeColl = pseudoRangeMap.remove(rangeOperation);
					isDirty = true;
					for (Iterator jt = removedPseudoRangeColl.iterator(); jt.hasNext();)
						rangeKeyCursor.remove((PseudoRange)jt.next());
				} catch (com.garvonor.storageserver.range.RangeException e) {
					logger.Error(new StringBuffer().append("Remove failed for range operation: <").append(rangeOperation).append(">").toString());
				}
			}
		}

		fail(toBeFailedRangeOperations);
	}

	/**
	 * Moves the operations that pseudoRangeMap reports as completed by this pseudo range into the
	 * pending buffer. They are reported to the principal at the next save(), after the cursor is
	 * flushed.
	 */
	protected void finishPseudoRange(PseudoRange pseudoRange) {
		Collection operationColl = pseudoRangeMap.finish(pseudoRange);
		logger.Status(new StringBuffer().append("Finishing pseudo range: <").append(pseudoRange).append("> with operations: <").append(operationColl).append(">").toString());
		pendingFinishedRangeOperationBuffer.addAll(operationColl);
		isDirty = true;
	}

	/**
	 * Per operation, the principal is notified before any local change. If notification throws,
	 * that operation keeps its marker and the exception ends the loop. Otherwise the operation
	 * moves from submitted to finished and its contribution leaves the progress.
	 */
	private void finishRangeOperations(Collection newFinishedRangeOperationColl) throws RangeException {

		for (Iterator it = newFinishedRangeOperationColl.iterator(); it.hasNext();) {

			RangeOperation rangeOperation = (RangeOperation)it.next();
			logger.Status(new StringBuffer().append("Finishing range operation: <").append(rangeOperation).append("> and notifying principal").toString());

			try {
				getReliablePrincipalRangeNode().onRangeOperationStatusChange(rangeOperation.getRangeOwner(), rangeOperation, RangeOperationStatus.SUCCEEDED, rangeOperation.getRange());
			} catch (ClusterException e) {

				throw new RangeException(e, "Unable to finish range operations");
			}

			Marker marker = (Marker)submittedRangeOperationMap.remove(rangeOperation);
			finishedRangeOperationColl.add(rangeOperation);
			isDirty = true;

			// With no marker there is no contribution to subtract, so only the move to the
			// finished list is kept.
			if (marker == null) {
				logger.Bug(new StringBuffer().append("Range operation: <").append(rangeOperation).append("> is not part of the submitted range operation map?!?").toString());
				continue;
			}

			if (logger.IsDebug())
				logger.Debug(new StringBuffer().append("Progress _before_ decrement: ").append(globalProgress.getFraction()).append("@[").append(globalProgress.getFrom()).append("..").append(globalProgress.getTo()).append(") - ").append(marker.progressContribution).toString());
			// Both the done amount and the upper bound drop by the contribution. With a
			// contribution of 200 and a bound of 1000, the bound becomes 800 and the done amount
			// falls by 200.
			globalProgress.increment(-marker.progressContribution);
			globalProgress.setTo(globalProgress.getTo() - marker.progressContribution);
			if (logger.IsDebug()) {
				logger.Debug(new StringBuffer().append("Progress _after_ decrement: ").append(globalProgress.getFraction()).append("@[").append(globalProgress.getFrom()).append("..").append(globalProgress.getTo()).append(")").toString());
			}
		} 
	} 

	/**
	 * Builds a new wrapper around the range manager on each call.
	 */
	PrincipalRangeNode getReliablePrincipalRangeNode() {
		return new ReliablePrincipalRangeNode(clusterManager.getRangeManager());
	}

	/**
	 * Contribution is the range's share of the key domain times the kit's total, rounded. A range
	 * covering a quarter of the domain with a total of 1000 gives 250.
	 */
	long calcProgressContribution(Range range) {
		double progressContributionFraction = (range.getUpper() - range.getLower()) / domainSize;
		return Math.round(progressContributionFraction * kit.getTotalProgressContribution(this));
	}

	/**
	 * Gates are waited on before taking the monitor, so a throttled drive does not block the
	 * worker or task callbacks. Returns true while the cursor has more keys and false once
	 * finish() has run.
	 */
	public boolean drive() throws GeneralException {

		localGate.Throttle();
		if (throttle)
			globalGate.Throttle();

		synchronized(this) {

			try {

				// Each advance is followed by an update. The update's result decides whether the
				// next call also waits on the global gate.
				boolean isNotFinished = rangeKeyCursor.advance();
				if (isNotFinished) {
					throttle = operation.update(rangeKeyCursor);
					return true;
				}
				finish();
				return false;

			} catch (com.emc.centera.exception.GeneralException e) {

				close();
				throw e;

			} catch (Error e) {

				close();
				throw e;

			} catch (RuntimeException e) {

				close();
				throw e;

			}
		}
	}

	/**
	 * Queues the current task for its removal events, then closes the operation and the cursor,
	 * each in its own try. Only an operation close failure makes the result false; a cursor
	 * failure is just logged.
	 */
	boolean close() {
		pendingRemovedTaskColl.add(task);
		boolean success = true;
		try {
			operation.close();
		} catch (Throwable t) {
			success = false;
			logger.Error(t, new StringBuffer().append("Unable to close operation: <").append(operation).append(">").toString());
		}
		try {
			rangeKeyCursor.close();
		} catch (Throwable t) {
			logger.Error(t, new StringBuffer().append("Unable to close range key cursor: <").append(rangeKeyCursor).append(">").toString());
		}
		// The task, the operation and the submitted map are cleared and both gates released. The
		// finished list and the pseudo range map are kept.
		task = null;
		operation = null;
		submittedRangeOperationMap.clear();
		GateUtils.releaseGateHandle(localGate);
		GateUtils.releaseGateHandle(globalGate);
		return success;
	}

	public boolean isReady() {
		return kit.isReady(this);
	}

	public String toString() {
		return new StringBuffer().append(kit.getName()).append("Engine").toString();
	}


	/**
	 * Reads the three saved structures from the current task, keeping each in-memory default when
	 * nothing was stored. It then recomputes rangeCount and restores the cursor checkpoint. Any
	 * failure cancels the task and leaves isLoaded false.
	 */
	public void load() {
		try {
			logger.Status(new StringBuffer().append("Loading task state for task: <").append(task).append(">").toString());

			logger.Log("Unmarshalling submitted operations...");
			Map map = (Map)RangeOperationsUtility.readFromTask(task, "SubmittedRangeOperations");
			if (map != null) {
				submittedRangeOperationMap = map;
			} else {
				logger.Log("No submitted operations saved");
			}

			logger.Log("Unmarshalling finished operations...");
			RangeOperations coll = (RangeOperations)RangeOperationsUtility.readFromTask(task, "FinishedRangeOperations");
			if (coll != null) {
				finishedRangeOperationColl = coll;
			} else {

				logger.Log("No finished operations saved");
			}

			logger.Log("Unmarshalling pseudo range map...");
			PseudoRangeMap pseudoMap = (PseudoRangeMap)RangeOperationsUtility.readFromTask(task, "PseudoRangeMap");
			if (pseudoMap != null) {
				pseudoRangeMap = pseudoMap;
			} else {

				logger.Log("No pseudo range map saved");
			}

			// Run after the map is replaced, so the shared holder reflects the restored
			// submissions.
			rangeCount.setValue(calcRangeCount());

			logger.Log("Loading checkpoint & progress...");
			rangeKeyCursor.loadCheckpointFromTask(task);

			logger.Status(new StringBuffer().append("Loaded checkpoint: <").append(rangeKeyCursor).append("> and progress: <").append(globalProgress.getFraction()).append(">").toString());
			isLoaded = true;

		} catch (com.emc.centera.exception.GeneralException e) {
			logger.Error(e, new StringBuffer().append("Could not load range operations from task: <").append(task).append(">").toString());
			logger.Error(new StringBuffer().append("Cancelling range task: <").append(task).append(">").toString());
			taskManager.cancel(task);

		}
	}

	/**
	 * Builds the statistics and restores the run count from the private data key
	 * "<name>EngineRunCount", defaulting to 0. It then creates the progress tracker and the cursor
	 * that share rangeCount and the statistics.
	 */
	protected void init() {
		String groupName = new StringBuffer(50).append("ClusterManager.RangeManager").append(".").append(name).toString();
		int runCount = clusterManager.getContext().getPrivateDataContext().getParams().getIntValue(new StringBuffer().append(name).append("EngineRunCount").toString(), 0);

		statRunCount = StatUtils.NewCounter(groupName, "RunCount", null, null);
		statRunCount._setValue(runCount);
		statUpdateRate = new Rate(groupName, "UpdateCount", "UpdateRate", "records", null);
		// Rate samples are taken over a 60L * 1000L period.
		statUpdateRate.setSamplePeriod(60L * 1000L);
		statUpdateRate.Reset();
		statUpdateSuccessCount = StatUtils.NewCounter64(groupName, "UpdateSuccessCount", "records", null);
		statUpdateSuccessCount.Reset();
		statUpdateFailureCount = StatUtils.NewCounter64(groupName, "UpdateFailureCount", "records", null);
		statUpdateFailureCount.Reset();
		statCursorRate = new Rate(groupName, "CursorCount", "CursorRate", "rangeKeys", null);
		statCursorRate.setSamplePeriod(60L * 1000L);
		statCursorRate.Reset();
		statCursorAcceptCount = StatUtils.NewCounter64(groupName, "CursorAcceptCount", "rangeKeys", null);
		statCursorAcceptCount.Reset();
		statCursorRejectCount = StatUtils.NewCounter64(groupName, "CursorRejectCount", "rangeKeys", null);
		statCursorRejectCount.Reset();

		statStatus = StatUtils.NewStatus(groupName, "Status", "", null);
		statStatus.setValueString(STATUS_IDLE);
		statProgress = StatUtils.NewCounter(groupName, "Progress", "%", null);
		statProgress._Reset();
		// Progress starts at 100 so an engine with nothing pending shows as complete.
		statProgress._setValue(100);
		statElapsedTime = StatUtils.NewStatus(groupName, "ElapsedTime", "", null);
		statElapsedTime.Reset();
		statTimeLeft = StatUtils.NewStatus(groupName, "TimeLeft", "", null);
		statTimeLeft.Reset();
		statLETimeLeft = StatUtils.NewStatus(groupName, "TimeLeftLocalEstimate", "", null);
		statLETimeLeft.Reset();
		statCurrentRange = StatUtils.NewStatus(groupName, "CurrentRange", "", null);
		statCurrentRange.Reset();
		statLastLoadedCheckpoint = StatUtils.NewStatus(groupName, "LastLoadedCheckpoint", "", null);
		statLastLoadedCheckpoint.Reset();
		statLastSavedCheckpoint = StatUtils.NewStatus(groupName, "LastSavedCheckpoint", "", null);
		statLastSavedCheckpoint.Reset();
		// Start time is stamped at construction.
		globalProgress = new LongRangeProgress(logger, statUpdateRate, 0L, 0L, 1L);
		globalProgress.setFromTime(clock.currentTimeMillis());
		rangeKeyCursor = new EngineCompositeRangeKeyCursor(this, kit, logger, clusterManager.getLocalNode().getSystemID(),
				rangeCount, rand, localGate, statCursorRate, statCursorAcceptCount, statCursorRejectCount, statCurrentRange, statLastLoadedCheckpoint, statLastSavedCheckpoint);
	}

	/**
	 * Besides the utility's own record, stores the upper bound as "progress.max" only when it is
	 * positive.
	 */
	public static void writeProgressToTask(Task task, LongRangeProgress progress) throws TaskException, ConfigurationException {
		RangeProgressUtility.saveProgressInTask(progress, task);
		long maxProgress = progress.getTo();
		if (maxProgress > 0L) {
			task.getTaskData().getStepParams().putLongValue("progress.max", maxProgress);
		}
	}

	/**
	 * A stored "progress.max" of 0 or an absent one leaves the current upper bound alone.
	 */
	protected static void readProgressFromTask(Task task, LongRangeProgress progress) {
		RangeProgressUtility.loadProgressFromTask(progress, task);
		long maxProgress = task.getTaskData().getStepParams().getLongValue("progress.max", 0L);
		if (maxProgress > 0L) {
			progress.setTo(maxProgress);
		}
	}

	/**
	 * Looks up the agent components and builds the engine. It registers two listeners filtered to
	 * the kit's task type, restores that type's saved task data, keeps only the newest entry and
	 * resubmits it as a task after loading its state and creating gates.
	 */
	public static RangeEngine createRangeEngine(Logger logger, EngineKit kit, WorkerClass workerClass) throws AgentException, TaskException {

		TaskManager taskManager = (TaskManager)Agent.getComponent(classTaskManager == null ? (classTaskManager = loadClass("com.garvonor.task.TaskManager")) : classTaskManager);
		ClusterManager clusterManager = (ClusterManager)Agent.getComponent(classClusterManager == null ? (classClusterManager = loadClass("com.garvonor.cluster.ClusterManager")) : classClusterManager);
		FragmentBlobManager fragmentBlobManager = (FragmentBlobManager)Agent.getComponent(classFragmentBlobManager == null ? (classFragmentBlobManager = loadClass("com.garvonor.storage.FragmentBlobManager")) : classFragmentBlobManager);
		BasicStorageServer storageServer = (BasicStorageServer)Agent.getComponent(classStorageServer == null ? (classStorageServer = loadClass("com.garvonor.storageserver.StorageServer")) : classStorageServer);

		RangeEngine engine = new RangeEngine(kit, taskManager, clusterManager, workerClass, fragmentBlobManager, storageServer, logger, new Random(), new SystemClock());
		taskManager.addListener(new TaskTypeTaskManagerListener(engine, kit.getTaskType()));
		taskManager.addListener(new TaskTypeTaskManagerListener(new AddListenerTaskManagerListener(engine), kit.getTaskType()));

		TaskData[] taskDatas = taskManager.restoreTaskData(kit.getTaskType());

		// task IDs end in "-<index>"; only the task data with the highest index is kept
		TaskData loadableTaskData = null;
		long loadableTaskDataIndex = -1L;
		int n = taskDatas.length;
		for (int i = 0; i != n; i++) {

			TaskData taskData = taskDatas[i];
			String taskID = taskData.getTaskID();
			// A suffix that is not a number makes Long.parseLong throw NumberFormatException. For
			// IDs ending -3, -7, -5 the first keeps 3, then 7 replaces and removes 3, then 5 is
			// removed.
			long taskDataIndex = Long.parseLong(taskID.substring(taskID.lastIndexOf('-') + 1));

			if (loadableTaskData == null) {
				loadableTaskData = taskData;
				loadableTaskDataIndex = taskDataIndex;
			}
			else if (taskDataIndex > loadableTaskDataIndex) {

				logger.Status("Removing obsolete task data: <".concat(String.valueOf(taskID)).concat(">"));
				taskManager.removeRestoredTaskData(loadableTaskData);
				loadableTaskData = taskData;
				loadableTaskDataIndex = taskDataIndex;

			}
			else {
				logger.Status("Removing obsolete task data: <".concat(String.valueOf(taskID)).concat(">"));
				taskManager.removeRestoredTaskData(taskData);
			}
		}

		if (loadableTaskData != null) {

			logger.Status("Loading task data: <".concat(String.valueOf(loadableTaskData.getTaskID())).concat(">"));

			TaskContext context = new TaskContext();
			// The context maps the engine's class to this engine so the created task can be bound
			// to it.
			context.register(classRangeEngine == null ? (classRangeEngine = loadClass("com.garvonor.cluster.range.advancedimpl.RangeEngine")) : classRangeEngine, engine);
			Task task = taskManager.createTask(classRangeEngineTask == null ? (classRangeEngineTask = loadClass("com.garvonor.cluster.range.advancedimpl.RangeEngineTask")) : classRangeEngineTask, loadableTaskData, context);
			engine.load();

			try {
				engine.globalGate = kit.createGlobalGate(engine);
				engine.localGate = kit.createLocalGate(engine);
			} catch (RangeException e) {
				throw new TaskException(e, "Failed to create cluster gates for engine: <".concat(String.valueOf(engine)).concat(">"));
			}

			taskManager.submit(task);
		}

		return engine;
	}

	/**
	 * Replaces the current task, logging a Bug if one was already set. A new run increments the
	 * run count and persists it under a context lock held up to 30L * 1000L. A run restored by
	 * load() only clears isLoaded.
	 */
	public void taskCreated(TaskEvent event) {
		logger.Status(new StringBuffer().append("Task created: <").append(event.getTask()).append(">").toString());
		if (task != null) {
			logger.Bug(new RangeException("Conflicting tasks"), new StringBuffer().append("Task: <").append(task).append("> already present, will be overwritten with task: <").append(event.getTask()).append(">").toString());
		}
		task = event.getTask();
		if (!isLoaded) {
			statRunCount._Adjust(1);

			Context privateDataContext = null;  
			try {	
				privateDataContext = clusterManager.getContext().getPrivateDataContext();	
				privateDataContext.Lock(String.valueOf(this), 30L * 1000L);	
				privateDataContext.getParams().putIntValue(new StringBuffer().append(name).append("EngineRunCount").toString(), statRunCount._getValue());
				privateDataContext.Save();	
			} catch (ConfigurationException e) {	
				logger.Error(e, new StringBuffer().append("Error saving run count for executor: <").append(this).append(">").toString());
			} finally {	
				// The lock is released whether or not saving succeeded, and only when the context
				// was obtained.
				if (privateDataContext != null)	
					privateDataContext.Release(); 
			}
		} else {

			isLoaded = false;
		}
	}

	/**
	 * Ignores events for other tasks. Restores progress from the task, sets the task's progress
	 * total to 100 with a message, resets the per-run statistics and marks the engine PENDING.
	 */
	public synchronized void taskSubmitted(TaskEvent event) {
		if (event.getTask() != task) {
			logger.Bug(new StringBuffer().append("Engine: <").append(this).append("> expected task: <").append(task).append("> but was: <").append(event.getTask()).append(">").toString());
			return;
		}

		readProgressFromTask(task, globalProgress);
		task.getProgress().setTotal(100);
		task.getProgress().setMessage(name, new StringBuffer().append(task.getTaskData().getTaskName()).append("Progress").toString(), LogUtils.Args(null, String.valueOf(statUpdateRate.getTotal())));
		statProgress._setValue(0);
		statCursorRate.Reset();
		statCursorAcceptCount.Reset();
		statCursorRejectCount.Reset();
		statUpdateRate.Reset();
		statUpdateSuccessCount.Reset();
		statUpdateFailureCount.Reset();
		statStatus.setValueString(STATUS_PENDING);
	}

	/**
	 * Removes one matching entry; a task never handed off is logged as a Bug.
	 */
	public synchronized void taskRemoved(TaskEvent event) {
		if (!pendingRemovedTaskColl.remove(event.getTask())) {
			logger.Bug(new StringBuffer().append("Engine: <").append(this).append("> expected one of tasks: <").append(pendingRemovedTaskColl).append("> but was: <").append(event.getTask()).append(">").toString());
		}
	}

	/**
	 * Both the current task and tasks awaiting removal may start; anything else is logged and
	 * ignored.
	 */
	public synchronized void taskStarted(TaskEvent event) {
		Task localTask = event.getTask();
		if (localTask != task && !pendingRemovedTaskColl.contains(localTask)) {
			Collection taskColl = new ArrayList(pendingRemovedTaskColl);
			taskColl.add(task);
			logger.Bug(new StringBuffer().append("Expected one of tasks: <").append(taskColl).append("> but was: <").append(event.getTask()).append(">").toString());
			return;
		}
		statStatus.setValueString(STATUS_RUNNING);
	}

	public synchronized void taskStopped(TaskEvent event) {
		if (event.getTask() != task) {
			logger.Bug(new StringBuffer().append("Expected task: <").append(task).append("> but was: <").append(event.getTask()).append(">").toString());
			return;
		}
		statStatus.setValueString(STATUS_IDLE);
	}

	/**
	 * Only a task already handed off counts. The status goes to IDLE only when no newer task has
	 * taken its place.
	 */
	public synchronized void taskCompleted(TaskEvent event) {
		if (!pendingRemovedTaskColl.contains(event.getTask())) {
			logger.Bug(new StringBuffer().append("Expected task: <").append(task).append("> but was: <").append(event.getTask()).append(">").toString());
			return;
		}
		if (task == null)
			statStatus.setValueString(STATUS_IDLE);
	}

	/**
	 * Progress is marked complete and the time-left stats set to zero only when close() reports
	 * the operation closed cleanly.
	 */
	private void finish() {
		logger.Status(new StringBuffer().append("Engine: <").append(this).append("> is finishing [").append("rangeKeyCursor=").append(rangeKeyCursor).append(",").append("elapsedTime=").append(statElapsedTime.getValueString()).append(",").append("timeLeft=").append(statTimeLeft.getValueString()).append(",").append("progress=").append(globalProgress.getFraction()).append("]...").toString());

		if (close()) {

			globalProgress.complete();
			statProgress._setValue(100);
			statTimeLeft.setValueString(AbstractBlcRangeTask.toElapsedTimeString(0));
			statLETimeLeft.setValueString(AbstractBlcRangeTask.toElapsedTimeString(0));
		}
	}

	/**
	 * Only logs; engine state was already reset by close() when drive() threw.
	 */
	public synchronized void taskFailed(TaskEvent event) {
		logger.Warning(new StringBuffer().append("Engine: <").append(this).append("> task failed: will be restarted").toString());
		if (!pendingRemovedTaskColl.contains(event.getTask())) {
			logger.Bug(new StringBuffer().append("Engine: <").append(this).append("> expected one of tasks: <").append(pendingRemovedTaskColl).append("> but was: <").append(event.getTask()).append(">").toString());
		}
	}

	public synchronized void taskError(TaskEvent event) {
		logger.Error(event.getErrorReason(), new StringBuffer().append("Engine: <").append(this).append("> task error: uncaught exception").toString());
		if (!pendingRemovedTaskColl.contains(event.getTask())) {
			logger.Bug(new StringBuffer().append("Engine: <").append(this).append("> expected one of tasks: <").append(pendingRemovedTaskColl).append("> but was: <").append(event.getTask()).append(">").toString());
		}
	}

	/**
	 * Hands the current task to the removal list and clears it, so the next execute worker may
	 * create a new task.
	 */
	public synchronized void taskCancelled(TaskEvent taskEvent) {
		logger.Warning(new StringBuffer().append("Engine: <").append(this).append("> task cancelled").toString());
		pendingRemovedTaskColl.add(task);
		task = null;
	}

	public synchronized void taskShutdown(TaskEvent taskEvent) {
		logger.Warning(new StringBuffer().append("Engine: <").append(this).append("> task shutdown").toString());
		pendingRemovedTaskColl.add(task);
		task = null;
	}

	/**
	 * Wraps ClassNotFoundException in a NoClassDefFoundError with it as the cause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}

	
	/**
	 * Orders by lower bound, then by upper bound. It returns only the sign of each long
	 * difference, so the result is never truncated to an int.
	 */
	protected static class RangeOperationComparator implements Comparator, Serializable {

		public int compare(Object o, Object p) {

			long d;
			d = ((RangeOperation)o).getRange().getLower() - ((RangeOperation)p).getRange().getLower();
			if (d < 0L) {
				return -1;
			}
			if (d > 0L) {
				return 1;
			}
			d = ((RangeOperation)o).getRange().getUpper() - ((RangeOperation)p).getRange().getUpper();
			if (d < 0L) {
				return -1;
			}
			if (d > 0L) {
				return 1;
			}
			return 0;
		}

		/**
		 * Fixed so serialized forms keep matching.
		 */
		private static final long serialVersionUID = 0L;

		/**
		 * Collapses every deserialized comparator into the shared default instance.
		 */
		private Object readResolve() {
			return DEFAULT_RANGE_OPERATION_COMPARATOR;
		}
	}
}
