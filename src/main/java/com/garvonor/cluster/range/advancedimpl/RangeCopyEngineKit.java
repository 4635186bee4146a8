/*
 * Supplies the pieces a range copy engine needs: a blob-locations cursor bounded to a pseudo
 * range, a global gate, a task bound to the engine, a readiness check and a progress total. The
 * progress total is the cluster-wide fragment blob count, cached for 60 seconds so repeated
 * progress queries do not poll every storage service each time. Subclasses such as the cleanup kit
 * override the identity methods, and because getName is called here, overriding it also renames
 * the cursor and the gate.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.library.transaction.TransactionType;
import com.emc.centera.logging.Logger;
import com.garvonor.cluster.AllServicesFilter;
import com.garvonor.cluster.BasicClusterNodeList;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.ClusterNode;
import com.garvonor.cluster.ClusterNodeFilter;
import com.garvonor.cluster.ClusterNodeList;
import com.garvonor.cluster.ClusterUtils;
import com.garvonor.cluster.range.RangeException;
import com.garvonor.config.BasicParams;
import com.garvonor.stage.core.PushBackException;
import com.garvonor.stage.db.DatabaseResourceException;
import com.garvonor.storageserver.StorageServiceObject;
import com.garvonor.storageserver.blc.BlobLocationsCursor;
import com.garvonor.storageserver.range.PseudoRange;
import com.garvonor.storageserver.range.RangeKeyCursor;
import com.garvonor.task.Task;
import com.garvonor.task.TaskContext;
import com.garvonor.task.TaskException;
import com.garvonor.task.TaskType;
import com.garvonor.util.gate.GateHandle;
import com.garvonor.util.gate.GateHandleClient;
import com.garvonor.util.gate.GateUtils;

public class RangeCopyEngineKit extends RangeInitEngineKit {
	/** number of fragment blobs in the cluster */
	protected long fragmentBlobCount = -1;
	/** the last time when the blob count was calculated */
	protected long lastCalcFragmentBlobCountTime = -1;

	public TransactionType getTransactionType() {
		return RangeEngine.TXN_TYPE_RANGE_COPY;
	}

	public TaskType getTaskType() {
		return RangeEngine.TYPE_RANGE_COPY;
	}

	public String getName() {
		return "RangeCopy";
	}

	/**
	 * Builds a cursor that begins at startRangeInclusive and stops before endRangeExclusive.
	 * Opening can fail with a push-back or a database resource error; either is rethrown as a
	 * RangeException naming the pseudo range.
	 */
	public RangeKeyCursor createRangeKeyCursor(RangeEngine rangeEngine, String startRangeInclusive, String endRangeExclusive) throws RangeException {
		if (rangeEngine.logger.IsDebug()) {
			rangeEngine.logger.Debug("Creating a new blc based range key cursor for engine: <"+rangeEngine+"> spanning the pseudo range: [" + startRangeInclusive + ", " + endRangeExclusive + "[");
		}
		// The cursor is named after getName, so each kit reads through its own named cursor.
		BlobLocationsCursor blcCursor = rangeEngine.storageServer.getStorageServerDB().getBlobLocationsCursor(getName(), startRangeInclusive);
		try {
			blcCursor.open();
		} catch (PushBackException e) {
			throw new RangeException(e, "Could not create a blc based range key cursor for engine: <"+rangeEngine+"> spanning the pseudo range: <" + new PseudoRange(startRangeInclusive, endRangeExclusive) + ">");
		} catch (DatabaseResourceException e) {
			throw new RangeException(e, "Could not create a blc based range key cursor for engine: <"+rangeEngine+"> spanning the pseudo range: <" + new PseudoRange(startRangeInclusive, endRangeExclusive) + ">");
		}
		// The exclusive end is passed on to BLCRangeKeyCursor, which is given the bound the raw
		// cursor was not.
		return new BLCRangeKeyCursor(rangeEngine.logger, blcCursor, startRangeInclusive, endRangeExclusive, rangeEngine.statCursorRate, 1);
	}

	public GateHandle createGlobalGate(RangeEngine rangeEngine) {
		// The gate client is keyed by this kit and a name ending in "Global".
		return GateUtils.newGateHandle(new GateHandleClient(this, getName() + "Global"), 5, "StorageServer");
	}

	public com.garvonor.task.Task createTask(RangeEngine rangeEngine) throws RangeException {
		Task task;
		try {
			TaskContext taskData = new TaskContext();
			taskData.register(rangeEngineClass == null ? (rangeEngineClass = classForName("com.garvonor.cluster.range.advancedimpl.RangeEngine")) : rangeEngineClass, rangeEngine);
			// The engine is registered under the RangeEngine class, and the task runs as
			// RangeEngineTask; both classes are resolved once and cached in static fields.
			task = rangeEngine.taskManager.createTask("RangeCopy-" + engineKitCount++, "RangeCopy", getTaskType(), new BasicParams(), rangeEngineTaskClass == null ? (rangeEngineTaskClass = classForName("com.garvonor.cluster.range.advancedimpl.RangeEngineTask")) : rangeEngineTaskClass, getTransactionType(), taskData);
			rangeEngine.logger.Profile("Created new range copy task: <" + task + ">");
		} catch (TaskException e) {
			throw new RangeException(e, "Could not create new task of type: <" + getTaskType() + ">");
		}
		return task;
	}
    /**
     * Ready only when both hold: the ranges are initialized and a trustworthy range definition
     * time has been recorded.
     */
    public boolean isReady(RangeEngine rangeEngine){
    	return areRangesInitialized(rangeEngine) && isTrustworthyRangeOperationTimeInitialized();
    }

	/**
	 * Recomputes only when more than 60000 ms have passed since the last count. For example, a
	 * count taken at 100000 is reused at 160000 and refreshed at 160001.
	 */
	public long getTotalProgressContribution(RangeEngine rangeEngine) {
		final long now = rangeEngine.clock.currentTimeMillis();
		if (now - lastCalcFragmentBlobCountTime > 60000) {
			fragmentBlobCount = getClusterFragmentBlobCount(rangeEngine.clusterManager, rangeEngine.logger);
			lastCalcFragmentBlobCountTime = now;
		}
		return fragmentBlobCount;
	}
	public void checkFailRangeOperations(RangeEngine rangeEngine) {
		rangeEngine.checkFailRangeOperations();
	}
	
	protected boolean isTrustworthyRangeOperationTimeInitialized(){
		// A value of -1 means no trustworthy time is set yet; any value of 0 or more counts as
		// set.
		return RangesLostReliableMessage.trustworthyRangeDefinitionTime>-1;
	}
	/**
	 * Calculate the number of fragment blobs in the cluster by
	 * poling all storage service objects in the cluster and 
	 * summing up the results
	 * @param cm the cluster manager used to select the online nodes
	 * @param logger the logger to use
	 * @return the summed fragment blob count of all online storage services
	 */
	public static long getClusterFragmentBlobCount(ClusterManager cm, Logger logger) {
		// The sum starts at 0, so a cluster with no online storage services yields 0.
		long blobCount = 0;
		final ClusterNodeFilter onlineFilter = new AllServicesFilter("StorageServer");
		final ClusterNodeList onlineList = new BasicClusterNodeList(onlineFilter);
		// Fills the list with online nodes that pass the StorageServer service filter.
		cm.SelectOnlineNodes(onlineList);
		final int size = onlineList.getSize();
		for (int i = 0; i != size; i++) {
			final ClusterNode el = onlineList.getNode(i);
			// The service object is looked up through ClusterUtils' manager by the node's system
			// ID, not through cm.
			final StorageServiceObject obj = (StorageServiceObject) ClusterUtils.getManager().getServiceManager().getServiceObject("StorageServer", el.getSystemID());
			// Nodes without a storage service object are skipped and add nothing to the sum.
			if (obj != null) {
				blobCount += obj.getFiles();
			}
		}
		return blobCount;
	}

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
