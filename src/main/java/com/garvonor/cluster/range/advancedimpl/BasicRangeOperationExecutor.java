package com.garvonor.cluster.range.advancedimpl;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;

import com.emc.centera.library.transaction.TransactionType;
import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.range.RangeException;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationExecutor;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.config.BasicParams;
import com.garvonor.config.ConfigurationException;
import com.garvonor.config.Context;
import com.garvonor.library.statistic.Counter;
import com.garvonor.library.statistic.StatUtils;
import com.garvonor.storageserver.BasicStorageServer;
import com.garvonor.storageserver.StorageConstants;
import com.garvonor.storageserver.StorageServer;
import com.garvonor.task.Task;
import com.garvonor.task.TaskContext;
import com.garvonor.task.TaskEvent;
import com.garvonor.task.TaskException;
import com.garvonor.task.TaskManager;
import com.garvonor.task.TaskManagerListener;
import com.garvonor.task.TaskType;
import com.garvonor.task.TaskTypeTaskManagerListener;
import com.garvonor.util.Lock;
import com.garvonor.util.concurrent.Threads;
import com.garvonor.worker.Worker;
import com.garvonor.worker.WorkerClass;
import com.garvonor.worker.WorkerException;

import org.apache.commons.lang.exception.NestableRuntimeException;

/**
 * BasicRangeOperationExecutor
 * 
 *  Generic <code>RangeOperationExecutor</code> which will take upon itself
 *  to group and execute the submitted range operations called on the main thread.
 *  It will also keep track of currently running tasks, and assure there is no
 *  more then 1 executing at a time.
 * 
 * 
 *
 */
public class BasicRangeOperationExecutor implements RangeOperationExecutor, TaskManagerListener {

	public static final long TASK_CANCEL_TIMEOUT = 60000L;

	protected Logger logger;
	
	protected ClusterManager clusterManager;
	
	protected RangeManager rangeManager;
	
	/**
	 * The range operations submitted with the last task
	 */
	protected RangeOperations submittedRangeOperations;

	/**
	 * Currently running task, this need not necessarily be the task referred to by the submittedRangeOperations
	 */
	protected Task task;

	/**
	 * The task type of the task of this executor
	 */
	protected TaskType type;

	/**
	 * The name of the executor, also used as the name of the created tasks
	 */
	protected String name;

	/**
	 * The implementing clazz
	 */
	protected Class clazz;

	/**
	 * Newest timestamp of ranges- which has already entered a task
	 */
	long lastTimestamp = 0L;

	protected TransactionType transactionType;
	
	protected TaskManager taskManager;
	
	protected Counter statRunCount;
	
	protected WorkerClass workerClass;
	
	/**
	 * The main thread only writes newest positioning of ranges into this field, accessed only after locking
	 */
	protected Lock latestRangeOperationsLock = new Lock(LATEST_RANGE_OPERATIONS_LOCK_NAME);

	/**
	 * The main thread only writes newest positioning of ranges into this field (after locking accordingly)
	 * The payload worker reads out (and deletes) this reference when it executes.
	 */
	protected RangeOperations latestRangeOperations;
	
	/**
	 * Only one such worker is active in the system at a time. This only 
	 * managed by the worker itself, which 
	 * in turn can only run in a singleton instance (because of the way
	 * payload workers are scheduled).
	 */
	protected boolean doScheduleWorker = true;

	private static final String LATEST_RANGE_OPERATIONS_LOCK_NAME = "LatestRangeOperations";

	/**
	 * The lock this task will require, registered in the context of the created tasks
	 */
	protected final ReadWriteLock readWriteLock;
	
	
	/**
	 * constructor with parameterlist
	 * @param logger
	 * @param clusterManager
	 * @param rangeManager
	 * @param type
	 * @param name
	 * @param clazz
	 * @param transactionType
	 * @param taskManager
	 * @param workerClass
	 * @param readWriteLock
	 */
	public BasicRangeOperationExecutor(Logger logger, ClusterManager clusterManager, RangeManager rangeManager, TaskType type, String name, Class clazz, TransactionType transactionType, TaskManager taskManager, WorkerClass workerClass, final ReadWriteLock readWriteLock) {
		// Information:
		this.logger = logger;
		this.clusterManager = clusterManager;
		this.rangeManager = rangeManager;
		this.type = type;
		this.name = name;
		this.clazz = clazz;
		this.submittedRangeOperations = new RangeOperations();
		this.task = null;
		this.transactionType = transactionType;
		this.taskManager = taskManager;
		this.workerClass = workerClass;
		this.readWriteLock = readWriteLock;

		// Statistics:
		String statgroup = "ClusterManager.RangeManager." + name;
		Context c = clusterManager.getContext().getPrivateDataContext();
		int totalruncount = c.getParams().getIntValue(this.name + "ExecutorRunCount", 0);
		this.statRunCount = StatUtils.NewCounter(statgroup,"RunCount",null,null);
		this.statRunCount._setValue(totalruncount);
	}
	
	/**
	 * Gets called by the framework when some new range operations should be executed
	 */
	public void execute(RangeOperations rangeOperations) {

		// Overwritten under the lock before use; only the worker that will pick up the latest
		// operations is scheduled.
		boolean runWorker = true;

		// Update registry with latest RangeOperations:
		synchronized(latestRangeOperationsLock) {
			// Only the first call since the last worker run schedules a worker; later calls just
			// replace the pending operations, so intermediate states are dropped and only the
			// newest is handled.
			runWorker = doScheduleWorker;
			latestRangeOperations = rangeOperations;
			// Cleared here and set back only by the worker, so at most one worker is queued or
			// running at a time.
			doScheduleWorker = false;
		}
		
		// Short circuit if the worker is already running:
		if(!runWorker) {
			// The pending worker will read the operations just stored, because it takes the
			// reference under the same lock.
			return;
		}
		
		// Run the executing worker just the once in a while, it should do it's thing and then bugger off, by clearing the latestTask registry reference:
		Worker w = new Worker(this.name, this.transactionType) {
			public void Work() {
				// Wait until there is a trustworthy range configuration:
				while (RangesLostReliableMessage.trustworthyRangeDefinitionTime == -1) {
					// Blocks this worker, not the caller, until a range definition time has been
					// set; while blocked, further execute calls only update the pending
					// operations.
					Threads.SleepMillis(459);
				}

				RangeOperations tmpLatestRangeOperations = null;
				synchronized(latestRangeOperationsLock) {
					tmpLatestRangeOperations = latestRangeOperations;
					latestRangeOperations = null;
					// Re-armed before the operations are handled, so an execute call arriving
					// during this run schedules a new worker instead of being lost.
					doScheduleWorker = true;
				}

				// Handle change:
				if(	tmpLatestRangeOperations == null
					|| tmpLatestRangeOperations.size() == 0
				) {
					// Nothing to do
					return;
				}

				// Guards task and lastTimestamp against the task listener callbacks, which
				// synchronize on this executor.
				synchronized(BasicRangeOperationExecutor.this) {

					// Not running anything, submit a new task:
					if(task == null) {

						// See if we have any new range operations, which were not execute before - and remove them from
						// the current RangeOperations object:
						submittedRangeOperations = new RangeOperations(tmpLatestRangeOperations.findWithStatus(RangeOperationStatus.RUNNING).findWithMoreRecentTimestamp(lastTimestamp));
						
						// Handled timestamps:
						if(submittedRangeOperations.size() > 0) {
							// Only RUNNING operations newer than lastTimestamp are submitted, so
							// advancing it here keeps the same operations out of later tasks.
							long previousTimestamp = lastTimestamp;
							lastTimestamp = submittedRangeOperations.findMostRecentTimestamp();
						
							// Offer the range tasks to the executor & construct the task:
							try {
								TaskContext taskContext = new TaskContext();
								// The created task's context carries the read/write lock under the
								// lock's class, looked up by name once and cached.
								taskContext.register(readWriteLockClass == null ? readWriteLockClass = classForName("EDU.oswego.cs.dl.util.concurrent.ReadWriteLock") : readWriteLockClass, readWriteLock);								
								task = taskManager.createTask(name, name, type, new BasicParams(), clazz, transactionType, taskContext);
								// The monitor is bound to the exact operations submitted with this
								// task.
								taskManager.addListener(task, new RangeTaskEventMonitor(rangeManager, submittedRangeOperations));
								task.save();
								logger.Profile("Submitting new range task: <" + task + ">");
								taskManager.submit(task);
							}
							catch(TaskException t) {
								// On failure the task is cleared and lastTimestamp restored, so
								// these operations can be submitted again.
								task = null;
								lastTimestamp = previousTimestamp;
								logger.Error(t);
							}	
						}
					}
				}
			}
			public String toString() {
				return BasicRangeOperationExecutor.this + ":ExecuteWorker";
			}
		};
		try {
			// Enqueue failures surface to the caller as unchecked exceptions, after
			// doScheduleWorker is set back to true.
			workerClass.EnqueueWorkerWithWait(w,0);
		}
		catch (WorkerException e) {
			synchronized(latestRangeOperationsLock) {
				doScheduleWorker = true;
			}
			throw new NestableRuntimeException("Error enqueuing worker: <" + w + ">",e);
		}
	}
	
	/**
	 * Actual instantiation - creates the range database cleanup executor
	 * @param logger
	 * @param cm
	 * @param rm
	 * @param tm
	 * @param sss
	 * @param wc
	 * @return RangeOperationExecutor
	 */
	public static RangeOperationExecutor createRangeDatabaseCleanUpOperationExecutor(Logger logger, final ClusterManager cm, final RangeManager rm, final TaskManager tm, final StorageServer sss, final WorkerClass wc) {
		TaskType type = StorageConstants.RANGE_DATABASECLEANUP_TASKTYPE;
		// Requires a BasicStorageServer; any other StorageServer fails with ClassCastException.
		final ReadWriteLock readWriteLock = ((BasicStorageServer) sss).getStorageServerDB().getReadWriteLock();
		TransactionType transactionType = new TransactionType(new TransactionType(TransactionType.TRANSACTION_TYPE_RANGE, "executor"), "cleanup");
		// The task class is loaded by name, and a missing class becomes NoClassDefFoundError.
		BasicRangeOperationExecutor ret = new BasicRangeOperationExecutor(logger, cm, rm, type, "RangeDatabaseCleanupTask", rangeDatabaseCleanupClass == null ? rangeDatabaseCleanupClass = classForName("com.garvonor.storageserver.RangeDatabaseCleanup") : rangeDatabaseCleanupClass, transactionType, tm, wc, readWriteLock);
		registerMonitor(logger, tm, ret, type);
		return ret;
	}

	/**
	 * Create an executor for the range repair task.
	 * @param logger
	 * @param cm
	 * @param rm
	 * @param tm
	 * @param sss
	 * @param wc
	 * @return RangeOperationExecutor
	 */
	public static RangeOperationExecutor createRangeRepairOperationExecutor(Logger logger, final ClusterManager cm, final RangeManager rm, final TaskManager tm, final StorageServer sss, final WorkerClass wc) {
		TaskType type = StorageConstants.RANGE_REPAIR_TASKTYPE;
		// Same cast requirement as the cleanup executor.
		final ReadWriteLock readWriteLock = ((BasicStorageServer) sss).getStorageServerDB().getReadWriteLock();
		TransactionType transactionType = new TransactionType(new TransactionType(TransactionType.TRANSACTION_TYPE_RANGE, "executor"), "repair");
		BasicRangeOperationExecutor ret = new BasicRangeOperationExecutor(logger, cm, rm, type, "RangeRepairTask", rawRangeRepairClass == null ? rawRangeRepairClass = classForName("com.garvonor.cluster.range.advancedimpl.RawRangeRepair") : rawRangeRepairClass, transactionType, tm, wc, readWriteLock);
		registerMonitor(logger, tm, ret, type);
		return ret;
	}
	
	/**
	 * Registration -create sthe task listener, and registers the task manager monitor with 
	 * the taskManager- basically forwards new task types to the executor
	 * 
	 * @param logger
	 * @param taskManager
	 * @param el
	 * @param type
	 */
	protected static void registerMonitor(Logger logger, TaskManager taskManager, BasicRangeOperationExecutor el, TaskType type) {
		// Forwards task events of this type only to this executor.
		TaskManagerListener sl = new TaskTypeTaskManagerListener(el, type);
		taskManager.addListener(sl);
	}
	
	/**
	 * Notification bound to arrive -when the scanning tasks hits th eworkqueue
	 * records stats, modifies task lists
	 */
	public void taskCreated(TaskEvent event) {
		// Only one task is tracked; a second creation is logged and replaces the first.
		if(task != null) {
			logger.Bug(new RangeException("Conflicting tasks"), "Task: <" + task  + "> already present, will be overwritten with task: <" + event.getTask() + ">");
		}
		task = event.getTask();

		// Statistics:
		this.statRunCount._Adjust(1);
		
		// save context thru config: 
		Context c = null;
		try {
			c = clusterManager.getContext().getPrivateDataContext();
			// Waits up to 30000 ms for the private data context; Release runs only if the context
			// was obtained.
			c.Lock(this.toString(),30000); // 30 sec time-out			
			// The key here ends in "RunCount", while the constructor reads "ExecutorRunCount".
			c.getParams().putIntValue(this.name + "RunCount",statRunCount._getValue());
			c.Save();
		}
		catch (ConfigurationException ex) {
			logger.Error(ex,"Error saving run count for executor: <" + this + ">");
		}
		finally {
			if(c != null) {
				c.Release();
			} 
		}
	}
	/**
	 * Notification bound to arrive -when the scanning tasks hits th eworkqueue
	 * callback should never be used for thi objects, interface contract requires definition though
	 */
	public synchronized void taskSubmitted(TaskEvent event) {
		//do nothing
	}
	
	/**
	 * Notification bound to arrive -when the scanning tasks hits th eworkqueue
	 */
	public synchronized void taskRemoved(TaskEvent event) {
		// Removal of a task other than the tracked one is logged and leaves the tracked task in
		// place.
		if(task != event.getTask()) {
			logger.Bug("Executor: <" + this + "> expected task: <" + task + "> but was: <" + event.getTask() + ">, ignoring removal of the latter");
			return;
		}
		
		task = null;
	}
	
	public String toString() {
		return this.name;
	}
	
	/**
	 * RangeDatabaseCleanup class, we do not statically link to this class
	 * We require it to be loaded though under this classname in the system.
	 */
	static Class rangeDatabaseCleanupClass;

	/**
	 * RawRangeRepair class, we do not statically link to this class
	 * We require it to be loaded under this classname in the system.
	 */
	static Class rawRangeRepairClass;

	/**
	 * EDU.oswego.cs.dl.util.concurrent.ReadWriteLock class
	 */
	static Class readWriteLockClass;
		
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			// Converts the checked exception to an error, keeping the cause.
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}

}
