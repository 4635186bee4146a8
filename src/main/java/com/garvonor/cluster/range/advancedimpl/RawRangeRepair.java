/*
 * Runs a range repair only when the principal range node can be trusted for every local repair
 * range operation. runTask holds the task context's read lock throughout, finds the local repair
 * operations, and compares their earliest timestamp with the shared
 * RangesLostReliableMessage.trustworthyRangeDefinitionTime. If trusted, it runs the inherited TCP
 * repair and reports SUCCEEDED; if not, it skips the repair and reports FAILED. initTargetNodeList
 * relies on the fields that runTask fills in.
 */
package com.garvonor.cluster.range.advancedimpl;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;

import com.emc.centera.exception.GeneralException;
import com.garvonor.agent.Agent;
import com.garvonor.cluster.BasicClusterManager;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.cluster.ranges.distribution.implementation.RepairRangeOperation;
import com.garvonor.storageserver.RangeTaskException;
import com.garvonor.storageserver.range.repair.TcpRangeRepair;
import com.garvonor.task.TaskContext;
import com.garvonor.task.TaskData;
import com.garvonor.task.TaskDataStorageFacade;
import com.garvonor.task.TaskEventDispatcher;
import com.garvonor.task.TaskResult;

import java.util.ArrayList;
import java.util.Iterator;

public class RawRangeRepair extends TcpRangeRepair {

    /**
     * These three fields are assigned only in runTask, so initTargetNodeList must not run before
     * runTask has set them.
     */
    protected RangeManager rangeManager;
    protected RangeOwner localRangeOwner;
    protected RangeOperations rangeOperations;
    
    public RawRangeRepair(final TaskData taskData, final TaskContext taskContext, final TaskEventDispatcher taskEventDispatcher, final TaskDataStorageFacade taskDataStorageFacade) {
        super(taskData, taskContext, taskEventDispatcher, taskDataStorageFacade);
    }

    /**
     * Collects the online nodes owning the destination ranges of the local repair range operations.
     */
    protected void initTargetNodeList () throws RangeTaskException {

        mNodesToRepair = new ArrayList();

        // An empty operation set leaves nothing to repair, so the task fails here and the message
        // names the local owner's range.
        if (rangeOperations.size() == 0) {
            throw new RangeTaskException(new StringBuffer().append("No target repair nodes found for range: <")
                                            .append(rangeManager.getRangeDefinition().getRanges().findWithRangeOwner(localRangeOwner))
                                            .append(">").toString(),
                                         true);
        }

        Iterator ro = rangeOperations.iterator();
        while (ro.hasNext()) {

            // The cast holds because runTask narrowed the set with
            // findOfType(RepairRangeOperation.class).
            RepairRangeOperation rangeOperation = (RepairRangeOperation)ro.next();

            // The target is the node owning each operation's destination range, looked up by id
            // among online nodes; duplicate owners are added once per operation.
            mNodesToRepair.add(mBCM.getOnlineNode(rangeOperation.getDestinationRange().getRangeOwner().getId()));
        }

    }

    public TaskResult runTask() throws GeneralException {

        //----
        // Hold the read lock from the task context for the whole repair.
        //----

        final ReadWriteLock readWriteLock = (ReadWriteLock)getTaskContext().lookup(ReadWriteLock.class);
        // If acquiring the lock is interrupted, the method returns before the try/finally, so it
        // never releases a lock it does not hold.
        try {
            readWriteLock.readLock().acquire();
        }
        catch (InterruptedException e) {
            return TaskResult.FAILED;
        }

        try {


            //----
            // Only repair if the principal is trustworthy for all our repair range operations.
            //----

            mBCM = (BasicClusterManager)Agent.getComponent(BasicClusterManager.class);
            rangeManager = mBCM.getRangeManager();
            localRangeOwner = rangeManager.getLocalRangeNode().getRangeOwner();
            rangeOperations = rangeManager.getRangeDefinition().getRangeOperations().findWithRangeOwner(localRangeOwner)
                                                                                    .findOfType(RepairRangeOperation.class);
            // With no operations the minimum stays Long.MAX_VALUE, so the trust check below always
            // passes.
            long minRangeOperationTime = Long.MAX_VALUE;
            Iterator it = rangeOperations.iterator();
            while (it.hasNext()) {

                final RangeOperation rangeOperation = (RangeOperation)it.next();
                if (rangeOperation.getTimestamp() < minRangeOperationTime) {
                    minRangeOperationTime = rangeOperation.getTimestamp();
                }
            }

            rangeManager.getLogger().Status(new StringBuffer().append("minRangeOperationTime = ").append(minRangeOperationTime)
                                                              .append(", trustworthyRangeOperationTime = ")
                                                              .append(RangesLostReliableMessage.trustworthyRangeDefinitionTime)
                                                              .toString());

            //----
            // Changed state will be used for updating range statuses
            //----
            TaskResult taskResult = null;
            RangeOperationStatus rangeOperationStatus = null;
            // The initial value -1 passes against any timestamp, so repairs run before any
            // lost-ranges reply has arrived. For example, with operation timestamps 500 and 300
            // the minimum is 300: a trust time of 250 runs the repair, and 400 skips it.
            if (RangesLostReliableMessage.trustworthyRangeDefinitionTime <= minRangeOperationTime) {
                taskResult = super.runTask();
                rangeOperationStatus = RangeOperationStatus.SUCCEEDED;
            }
            else {
                //----
                // Report the task as completed without repairing the content,
                // and mark the range operations as failed.
                //----
                taskResult = TaskResult.COMPLETED;
                rangeOperationStatus = RangeOperationStatus.FAILED;
            }

            // A repair that did not complete returns its own result without touching operation
            // statuses, so those operations keep their current status.
            if (taskResult != TaskResult.COMPLETED) {
                return taskResult;
            }

            try {

                //----
                // Update all our range operations to SUCCEEDED/FAILED status.
                //----
                rangeManager.getLogger().Status(new StringBuffer().append("Updating status: <").append(rangeOperationStatus)
                                                                  .append("> for range operations: <").append(rangeOperations)
                                                                  .append(">").toString());
                RawRangeRepair.updateRangeOperationStatuses(rangeManager, rangeOperations, localRangeOwner,
                                                                    rangeOperationStatus);
            }
            catch (ClusterException e) {
                // A failed status update fails the whole task, even when the repair itself
                // completed.
                return TaskResult.FAILED;
            }
            return taskResult;
        }
        finally {

            //----
            // Once we're done our transaction, give up the read lock...
            //----
            readWriteLock.readLock().release();
        }
    }

    /**
     * A new ReliablePrincipalRangeNode is built on each call and reports the status change for the
     * given owner and operations.
     */
    public static void updateRangeOperationStatuses (RangeManager rangeManager, RangeOperations rangeOperations,
                                                                 RangeOwner changeRangeOwner, RangeOperationStatus rangeOperationStatus)
            throws ClusterException {

        new ReliablePrincipalRangeNode(rangeManager)
                    .onRangeOperationsStatusChange(changeRangeOwner, rangeOperations, rangeOperationStatus);
    }

}
