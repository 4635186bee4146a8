/*
 * Stand-in for the node server's range repair task: sends every record of the local blob
 * location database to each node to repair (which initTargetNodeList chooses), through the
 * range node of that node.
 */
package com.garvonor.storageserver.range.repair;

import com.emc.centera.exception.GeneralException;
import com.garvonor.agent.Agent;
import com.garvonor.cluster.BasicClusterManager;
import com.garvonor.cluster.ClusterNode;
import com.garvonor.cluster.ServiceInfo;
import com.garvonor.cluster.range.RangeNode;
import com.garvonor.storageserver.RecordPacket;
import com.garvonor.storageserver.RangeTaskException;
import com.garvonor.storageserver.StorageServer;
import com.garvonor.task.Task;
import com.garvonor.task.TaskContext;
import com.garvonor.task.TaskData;
import com.garvonor.task.TaskDataStorageFacade;
import com.garvonor.task.TaskEventDispatcher;
import com.garvonor.task.TaskResult;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class TcpRangeRepair extends Task {

    protected BasicClusterManager mBCM;

    /** the cluster nodes to send the records to */
    protected List mNodesToRepair;

    public TcpRangeRepair(TaskData pTaskData, TaskContext pTaskContext, TaskEventDispatcher pDispatcher, TaskDataStorageFacade pStorage) {
        super(pTaskData, pTaskContext, pDispatcher, pStorage);
    }

    /**
     * Fills mNodesToRepair.
     */
    protected abstract void initTargetNodeList() throws RangeTaskException;

    public TaskResult runTask() throws GeneralException {
        if (mBCM == null) {
            mBCM = (BasicClusterManager) Agent.getComponent(BasicClusterManager.class);
        }
        initTargetNodeList();
        StorageServer vStorage = (StorageServer) Agent.getComponent(StorageServer.class);
        ServiceInfo vInfo = mBCM.getServiceManager().getServiceInfo("StorageServer");
        Map vRecords = vStorage.getStorageServerDB().snapshot();
        boolean vAllDone = true;
        for (Iterator it = mNodesToRepair.iterator(); it.hasNext();) {
            ClusterNode vNode = (ClusterNode) it.next();
            RangeNode vRangeNode = findRangeNode(vNode);
            if (vRangeNode == null) {
                getLogger().Warning("Node to repair not reachable: <" + vNode + ">");
                vAllDone = false;
                continue;
            }
            for (Iterator jt = vRecords.entrySet().iterator(); jt.hasNext() && !isBreakRequested();) {
                Map.Entry vEntry = (Map.Entry) jt.next();
                byte[] vBytes = (byte[]) vEntry.getValue();
                RecordPacket vRecord = new RecordPacket();
                vRecord.FromBytes(vBytes, vBytes.length);
                if (vRangeNode.onUpdate(vInfo, (String) vEntry.getKey(), vRecord) != 10) {
                    vAllDone = false;
                }
            }
        }
        if (isBreakRequested()) {
            return TaskResult.STOPPED;
        }
        return vAllDone ? TaskResult.COMPLETED : TaskResult.FAILED;
    }

    private RangeNode findRangeNode(ClusterNode pNode) {
        if (pNode == null) {
            return null;
        }
        for (Iterator it = mBCM.getRangeManager().getRangeNodes().iterator(); it.hasNext();) {
            RangeNode vRangeNode = (RangeNode) it.next();
            if (vRangeNode != null && vRangeNode.getId().equals(pNode.getSystemID())) {
                return vRangeNode;
            }
        }
        return null;
    }
}
