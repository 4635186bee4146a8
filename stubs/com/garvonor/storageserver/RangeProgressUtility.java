/*
 * Stand-in for the node server's storage server: keeps the progress of a range job in its task's step parameters.
 */
package com.garvonor.storageserver;

import com.garvonor.task.Task;

public class RangeProgressUtility {

    public static void saveProgressInTask(LongRangeProgress pProgress, Task pTask) {
        pTask.getTaskData().getStepParams().putLongValue("progress.value", pProgress.getValue());
        pTask.getTaskData().getStepParams().putLongValue("progress.from", pProgress.getFrom());
        pTask.getTaskData().getStepParams().putLongValue("progress.fromTime", pProgress.getFromTime());
    }

    public static void loadProgressFromTask(LongRangeProgress pProgress, Task pTask) {
        pProgress.setValue(pTask.getTaskData().getStepParams().getLongValue("progress.value", pProgress.getValue()));
        pProgress.setFromTime(pTask.getTaskData().getStepParams().getLongValue("progress.fromTime", pProgress.getFromTime()));
    }
}
