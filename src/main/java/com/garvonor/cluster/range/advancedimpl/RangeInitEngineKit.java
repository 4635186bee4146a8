package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.library.transaction.TransactionType;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.range.ClusterRangeList;
import com.garvonor.cluster.range.RangeException;
import com.garvonor.config.BasicParams;
import com.garvonor.storage.BlobEnumeration;
import com.garvonor.storageserver.range.BIRangeKeyCursor;
import com.garvonor.storageserver.range.PseudoRange;
import com.garvonor.storageserver.range.RangeClientOperation;
import com.garvonor.storageserver.range.RangeKeyCursor;
import com.garvonor.task.Task;
import com.garvonor.task.TaskContext;
import com.garvonor.task.TaskException;
import com.garvonor.task.TaskType;
import com.garvonor.util.gate.GateConstants;
import com.garvonor.util.gate.GateHandle;
import com.garvonor.util.gate.GateHandleClient;
import com.garvonor.util.gate.GateUtils;

/**
 * <p>
 * Description: Complete kit for dealing with range initialisation.
 * </p>
 */
public class RangeInitEngineKit implements EngineKit {

	// Counter for keeping track of task instances, used to build unique task
	// names.
	protected volatile long engineKitCount = System.currentTimeMillis();

	/**
	 * Retrieve the transaction type that is used when reporting engine error
	 * status.
	 * 
	 * @return The transaction type.
	 * @see EngineKit#getTransactionType()
	 */
	public TransactionType getTransactionType() {
		return RangeEngine.TXN_TYPE_RANGE_INIT;
	}

	/**
	 * Retrieve the task type that is used for engine task creation.
	 * 
	 * @return The task type to build for the engine.
	 * @see EngineKit#getTaskType()
	 */
	public TaskType getTaskType() {
		return RangeEngine.TYPE_RANGE_INIT;
	}

	/**
	 * Retrieve the unique engine specific name.
	 * 
	 * @return <STRONG>RangeInit</STRONG>
	 * @see EngineKit#getName()
	 */
	public String getName() {
		return "RangeInit";
	}

	/**
	 * Create the range initialising engine's {@link RangeKeyCursor} instance.
	 * 
	 * @param lowerBound
	 *            The inclusive lower bound.
	 * @param upperBound
	 *            The exclusive upper bound.
	 * @return The cursor used during runs of the engine.
	 * @throws RangeException
	 *             if the cursor could not be created.
	 */
	public RangeKeyCursor createRangeKeyCursor(RangeEngine engine,
			String lowerBound, String upperBound) throws RangeException {
		if (engine.logger.IsDebug()) {
			engine.logger.Debug("Creating a new blob index based range "
					+ "key cursor for engine: <" + engine
					+ "> spanning the pseudo range: <" + new PseudoRange(
					lowerBound, upperBound) + ">");
		}
		// The enumeration starts at the lower bound with no upper limit; the cursor itself stops
		// at the exclusive upper bound.
		BlobEnumeration blobEnum = engine.fragmentBlobManager
				.getFastBlobEnumeration(lowerBound, null);
		// Inside the FBN pseudo range domain the cursor batch is scaled by the engine's range
		// count, so with 4 ranges each batch is four times the base size; any other bound uses a
		// factor of 1.
		int batchSizeFactor = EngineCompositeRangeKeyCursor.FBN_PSEUDO_RANGE_DOMAIN
				.spans(lowerBound) ? engine.rangeCount.intValue() : 1;
		return new BIRangeKeyCursor(engine.logger, blobEnum,
				engine.clusterManager.getLocalNode().getSystemID(), lowerBound,
				upperBound, engine.statCursorRate, batchSizeFactor);
	}

	/**
	 * Create the {@link GateHandle} to use when initialising the local node.
	 * This is a no-service gate handle.
	 * 
	 * @return The appropriate {@link GateHandle} for the engine operating on
	 *         the local node.
	 */
	public GateHandle createLocalGate(RangeEngine engine) {
		// Priority 0 with no service id: local initialisation is not tied to a running service.
		return GateUtils.newGateHandle(new GateHandleClient(this, getName()
				+ "Local"), 0,
				GateConstants.NOSERVICEID);
	}

	/**
	 * Create the {@link GateHandle} to use when initialising the cluster, bound
	 * to the storage server service.
	 * 
	 * @return The appropriate {@link GateHandle} for the engine operating on
	 *         the cluster.
	 */
	public GateHandle createGlobalGate(RangeEngine engine) {
		// Priority 7, bound to the StorageServer service, the same service whose cluster range
		// list areRangesInitialized checks.
		return GateUtils.newGateHandle(new GateHandleClient(this, getName()
				+ "Global"), 7,
				"StorageServer");
	}

	/**
	 * Create the {@link RangeClientOperation} used when initialising the
	 * ranges.
	 * 
	 * @return The range client operation instance for the service class.
	 * @throws RangeException
	 *             if creation of the operation fails.
	 */
	public RangeClientOperation createOperation(RangeEngine engine)
			throws RangeException {
		return new RemoteUpdateRangeEngineOperation(
				engine.logger,
				engine.globalProgress,
				engine.rangeList,
				engine.clusterManager.getRangeManager(),
				engine.clock,
				engine.statProgress,
				engine.statElapsedTime,
				engine.statTimeLeft,
				engine.statLETimeLeft,
				engine.statUpdateRate,
				engine.statUpdateSuccessCount,
				engine.statUpdateFailureCount,
				engine);
	}

	/**
	 * Create the task used during the initialisation of a range. The task is
	 * created using the task manager associated with the engine.
	 * 
	 * @return The task responsible for initialising the ranges.
	 * @throws RangeException
	 *             if the task cannot be created.
	 */
	public Task createTask(RangeEngine engine) throws RangeException {
		Task task = null;
		try {
			TaskContext context = new TaskContext();
			// The engine class is loaded lazily and cached in a static field; the engine instance
			// is registered under it so the task can look the engine up from its context.
			context.register(rangeEngineClass != null ? rangeEngineClass
					: (rangeEngineClass = loadClass("com.garvonor.cluster.range.advancedimpl.RangeEngine")), engine);
			// The counter starts at the creation time in milliseconds and is post-incremented, so
			// each task created by this kit gets a distinct name. The increment on a volatile
			// field is not atomic.
			task = engine.taskManager.createTask("RangeInit-"
					+ engineKitCount++, "RangeInit", getTaskType(),
					new BasicParams(), rangeEngineTaskClass != null ? rangeEngineTaskClass
							: (rangeEngineTaskClass = loadClass("com.garvonor.cluster.range.advancedimpl.RangeEngineTask")),
					getTransactionType(), context);
			engine.logger.Profile("Created new range init task: <" + task + ">");
		} catch (TaskException e) {
			// Only task manager failures are wrapped; a missing class surfaces as
			// NoClassDefFoundError from loadClass.
			throw new RangeException(e, "Could not create new task of type: <"
					+ getTaskType() + ">");
		}
		return task;
	}

	/**
	 * Defines the readiness of the engine in terms of the state of the
	 * surrounding components. The ranges must be initialised and the local
	 * fragment blob manager must be locally initialized.
	 * 
	 * @return <CODE>true</CODE> if the engine is ready,
	 *         <CODE>false</CODE> otherwise.
	 * @see #areRangesInitialized(RangeEngine)
	 * @see #isBlobManagerLocallyInitialized(RangeEngine)
	 */
	public boolean isReady(RangeEngine engine) {
		// Short-circuits, so the blob manager is not queried until the ranges are initialised.
		return areRangesInitialized(engine) && isBlobManagerLocallyInitialized(engine);
	}

	/**
	 * Retrieve the total work contribution of this engine: half the number of
	 * used objects of the fragment blob manager.
	 * 
	 * @return The total contribution towards the whole range job.
	 */
	public long getTotalProgressContribution(RangeEngine engine) {
		// Integer division truncates: 7 used objects contribute 3.
		return engine.fragmentBlobManager.getUsedObjectCount() / 2l;
	}

	/**
	 * Does nothing for range initialisation.
	 */
	public void checkFailRangeOperations(RangeEngine engine) {
	}

	/**
	 * Are the ranges initialised in the local range manager?
	 * 
	 * @return <CODE>true</CODE> if the ranges are initialised, <CODE>false</CODE>
	 *         otherwise.
	 */
	protected boolean areRangesInitialized(RangeEngine engine) {
		// The cluster must be started before the range manager is asked; both must hold before the
		// range list lookup is tried.
		boolean areRangesInitialized = engine.clusterManager.IsClusterStarted()
				&& engine.clusterManager.getRangeManager()
						.areRangesInitialized();
		if (areRangesInitialized) {
			try {
				ClusterRangeList rangeList = engine.clusterManager
						.getClusterRangeList("StorageServer");
				// A null range list counts as not initialised, just like a lookup failure.
				areRangesInitialized &= rangeList != null;
			} catch (ClusterException e) {
				engine.logger.Error(e, "Could not retrieve range list for engine: <" + engine
						+ ">");
				// A lookup failure is logged and treated as not ready rather than thrown, so
				// readiness can be polled again later.
				areRangesInitialized = false;
			}
		}
		if (!areRangesInitialized && engine.logger.IsDebug()) {
			engine.logger.Debug("Ranges are not yet initialized for engine: <"
					+ engine + ">");
		}
		return areRangesInitialized;
	}

	/**
	 * Is the local fragment blob manager locally initialized?
	 * 
	 * @return <CODE>true</CODE> if the local fragment blob manager is
	 *         initialized, <CODE>false</CODE> otherwise.
	 */
	protected boolean isBlobManagerLocallyInitialized(RangeEngine engine) {
		boolean isBlobManagerLocallyInitialized = engine.fragmentBlobManager
				.isLocallyInitialized();
		if (!isBlobManagerLocallyInitialized && engine.logger.IsDebug()) {
			engine.logger
					.Debug("Blob manager is not yet locally initialized for engine: <"
							+ engine + ">");
		}
		return isBlobManagerLocallyInitialized;
	}

	static Class rangeEngineClass;

	static Class rangeEngineTaskClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// The checked exception becomes an error that keeps the cause, so callers need no
			// throws clause.
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
}
