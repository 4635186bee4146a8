/*
 * Stand-in for the node server's range database cleanup task: under the write lock of its task
 * context, removes from the local blob location database the records of the keys that no range
 * of this node owns in its range definition.
 */
package com.garvonor.storageserver;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import com.emc.centera.exception.GeneralException;
import com.garvonor.agent.Agent;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.task.Task;
import com.garvonor.task.TaskContext;
import com.garvonor.task.TaskData;
import com.garvonor.task.TaskDataStorageFacade;
import com.garvonor.task.TaskEventDispatcher;
import com.garvonor.task.TaskResult;

import java.util.Iterator;

public class RangeDatabaseCleanup extends Task {

    public RangeDatabaseCleanup(TaskData pTaskData, TaskContext pTaskContext, TaskEventDispatcher pDispatcher, TaskDataStorageFacade pStorage) {
        super(pTaskData, pTaskContext, pDispatcher, pStorage);
    }

    public TaskResult runTask() throws GeneralException {
        ReadWriteLock vLock = (ReadWriteLock) getTaskContext().lookup(ReadWriteLock.class);
        try {
            vLock.writeLock().acquire();
        }
        catch (InterruptedException e) {
            return TaskResult.FAILED;
        }
        try {
            RangeManager vRangeManager = ((ClusterManager) Agent.getComponent(ClusterManager.class)).getRangeManager();
            StorageServerDB vDB = ((StorageServer) Agent.getComponent(StorageServer.class)).getStorageServerDB();
            RangeOwner vOwner = vRangeManager.getLocalRangeNode().getRangeOwner();
            Ranges vOwned = vOwner != null ? vRangeManager.getRangeDefinition().getRanges().findWithRangeOwner(vOwner) : new Ranges();
            RangeDomainMD5 vDomain = new RangeDomainMD5();
            int vRemoved = 0;
            for (Iterator it = vDB.snapshot().keySet().iterator(); it.hasNext() && !isBreakRequested();) {
                String vKey = (String) it.next();
                if (vOwned.countOwningRanges(vDomain.getNormalizedKey(vKey)) == 0) {
                    vDB.remove(vKey);
                    vRemoved++;
                }
            }
            getLogger().Status("Removed " + vRemoved + " records of keys not owned by: <" + vOwner + ">");
            return isBreakRequested() ? TaskResult.STOPPED : TaskResult.COMPLETED;
        }
        finally {
            vLock.writeLock().release();
        }
    }
}
