/*
 * Stand-in for the node server's range scanning (storage server): a range job that sends each key's blob location record to the owners of the key through the cluster range list: the record stored locally, or, when there is none (the blob is stored here), a new one naming this node. It keeps progress, statistics and, every checkpoint interval, a checkpoint in its task.
 */
package com.garvonor.storageserver.range;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.ClusterUtils;
import com.garvonor.cluster.ServiceInfo;
import com.garvonor.cluster.range.ClusterRangeList;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.library.statistic.Counter;
import com.garvonor.library.statistic.Counter64;
import com.garvonor.library.statistic.Rate;
import com.garvonor.library.statistic.Status;
import com.garvonor.storageserver.AbstractBlcRangeTask;
import com.garvonor.storageserver.LongRangeProgress;
import com.garvonor.storageserver.RangeProgressUtility;
import com.garvonor.storageserver.RecordPacket;
import com.garvonor.task.Task;
import com.garvonor.task.TaskException;
import com.garvonor.util.Clock;

public class RangeClientUpdateOperation implements RangeClientOperation {

    protected Logger logger;
    protected Task task;
    protected LongRangeProgress progress;
    protected ClusterRangeList rangeList;
    protected RangeManager rangeManager;
    protected Clock clock;
    protected long lastCheckpointTime;
    protected Counter statProgress;
    protected Status statElapsedTime;
    protected Status statTimeLeft;
    protected Status statLETimeLeft;
    protected Rate statUpdateRate;
    protected Counter64 statUpdateSuccessCount;
    protected Counter64 statUpdateFailureCount;

    public RangeClientUpdateOperation(Logger pLogger, Task pTask, LongRangeProgress pProgress, ClusterRangeList pRangeList,
            RangeManager pRangeManager, Clock pClock, Counter pStatProgress, Status pStatElapsedTime, Status pStatTimeLeft,
            Status pStatLETimeLeft, Rate pStatUpdateRate, Counter64 pStatUpdateSuccessCount, Counter64 pStatUpdateFailureCount) {
        logger = pLogger;
        task = pTask;
        progress = pProgress;
        rangeList = pRangeList;
        rangeManager = pRangeManager;
        clock = pClock;
        lastCheckpointTime = pClock.currentTimeMillis();
        statProgress = pStatProgress;
        statElapsedTime = pStatElapsedTime;
        statTimeLeft = pStatTimeLeft;
        statLETimeLeft = pStatLETimeLeft;
        statUpdateRate = pStatUpdateRate;
        statUpdateSuccessCount = pStatUpdateSuccessCount;
        statUpdateFailureCount = pStatUpdateFailureCount;
    }

    public boolean update(RangeKeyCursor pCursor) throws GeneralException {
        String vKey = pCursor.getRangeKey();
        ClusterManager vClusterManager = ClusterUtils.getManager();
        ServiceInfo vStorage = vClusterManager.getServiceManager().getServiceInfo("StorageServer");
        RecordPacket vRecord = new RecordPacket();
        if (vStorage == null || !vStorage.Query(vKey, null, vRecord)) {
            vRecord = new RecordPacket(vKey, new String[] { vClusterManager.getLocalNode().getSystemID() });
        }
        int vResult = rangeList.Update(vKey, vRecord, false);
        if (vResult == 10) {
            updateProgressAndStats(1, 1, 0, pCursor.getPseudoRangeKey());
        }
        else {
            logger.Warning("Update of key: <" + vKey + "> failed with: <" + vResult + ">");
            updateProgressAndStats(1, 0, 1, pCursor.getPseudoRangeKey());
        }
        return true;
    }

    /**
     * Counts keys done (succeeded and failed), updates the progress statistics and saves a
     * checkpoint when the checkpoint interval has passed.
     */
    protected void updateProgressAndStats(long pProcessed, long pSucceeded, long pFailed, String pKey) {
        progress.increment(pProcessed);
        statUpdateRate._Adjust((int) pProcessed);
        statUpdateSuccessCount.Adjust(pSucceeded);
        statUpdateFailureCount.Adjust(pFailed);
        double vFraction = progress.getFraction();
        statProgress._setValue((int) Math.round(vFraction * 100));
        long vNow = clock.currentTimeMillis();
        long vElapsed = (vNow - progress.getFromTime()) / 1000;
        statElapsedTime.setValueString(AbstractBlcRangeTask.toElapsedTimeString(vElapsed));
        long vLeft = vFraction > 0 ? (long) (vElapsed * (1 - vFraction) / vFraction) : 0;
        statTimeLeft.setValueString(AbstractBlcRangeTask.toElapsedTimeString(vLeft));
        statLETimeLeft.setValueString(AbstractBlcRangeTask.toElapsedTimeString(vLeft));
        if (vNow - lastCheckpointTime >= rangeManager.getRangeConfiguration().getCheckpointInterval()) {
            saveCheckpointAndProgress(pKey);
        }
    }

    /**
     * Stores the key reached and the progress in the task.
     */
    protected void saveCheckpointAndProgress(String pCheckpoint) {
        try {
            if (pCheckpoint != null) {
                task.getTaskData().getStepParams().putStringValue("checkpoint", pCheckpoint);
            }
            RangeProgressUtility.saveProgressInTask(progress, task);
            task.save();
            lastCheckpointTime = clock.currentTimeMillis();
        }
        catch (TaskException e) {
            logger.Warning(e, "Checkpoint could not be saved");
        }
    }

    public void close() throws GeneralException {
        saveCheckpointAndProgress(null);
    }
}
