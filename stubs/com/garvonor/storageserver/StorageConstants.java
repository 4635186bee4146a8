/*
 * Stand-in for the node server's storage server: its task types of range work.
 */
package com.garvonor.storageserver;

import com.garvonor.task.CompletePolicy;
import com.garvonor.task.FailPolicy;
import com.garvonor.task.TaskType;

public class StorageConstants {

    public static final TaskType RANGE_REPAIR_TASKTYPE = TaskType.registerTaskType("RangeRepair", "StorageServer", true,
            CompletePolicy.createNullPolicy(), FailPolicy.createForeverPolicy(25 * 1000));

    public static final TaskType RANGE_DATABASECLEANUP_TASKTYPE = TaskType.registerTaskType("RangeDatabaseCleanup", "StorageServer", true,
            CompletePolicy.createNullPolicy(), FailPolicy.createForeverPolicy(25 * 1000));
}
