/*
 * Stand-in for the node server's task framework: a task: a piece of work the task manager runs, with its data, context and listeners.
 */
package com.garvonor.task;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.logging.Logger;
import com.emc.centera.logging.StdOutErrLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class Task {

    private final TaskData mTaskData;
    private final TaskContext mTaskContext;
    private final TaskEventDispatcher mDispatcher;
    private final TaskDataStorageFacade mStorage;
    private final List mListeners = new ArrayList();
    private final TaskProgress mProgress = new TaskProgress();
    private volatile boolean mBreakRequested = false;
    private final Logger mLogger;

    public Task(TaskData pTaskData, TaskContext pTaskContext, TaskEventDispatcher pDispatcher, TaskDataStorageFacade pStorage) {
        mTaskData = pTaskData;
        mTaskContext = pTaskContext;
        mDispatcher = pDispatcher;
        mStorage = pStorage;
        mLogger = new StdOutErrLogger("Task." + pTaskData.getTaskName(), Boolean.getBoolean("ranges.debug"));
    }

    /**
     * The work of the task.
     */
    public abstract TaskResult runTask() throws GeneralException;

    public TaskData getTaskData() {
        return mTaskData;
    }

    public TaskContext getTaskContext() {
        return mTaskContext;
    }

    public TaskProgress getProgress() {
        return mProgress;
    }

    public Logger getLogger() {
        return mLogger;
    }

    /**
     * @return if the task was asked to stop
     */
    public boolean isBreakRequested() {
        return mBreakRequested;
    }

    void requestBreak() {
        mBreakRequested = true;
    }

    /**
     * Stores the task's data.
     */
    public void save() throws TaskException {
        mStorage.save(mTaskData);
    }

    synchronized void addListener(TaskListener pListener) {
        if (!mListeners.contains(pListener)) {
            mListeners.add(pListener);
        }
    }

    synchronized List getListeners() {
        return new ArrayList(mListeners);
    }

    public String toString() {
        return mTaskData.getTaskID();
    }
}
