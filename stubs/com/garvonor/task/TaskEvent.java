/*
 * Stand-in for the node server's task framework: a change of a task, given to the listeners.
 */
package com.garvonor.task;

public class TaskEvent {

    private final Task mTask;
    private final Throwable mErrorReason;

    TaskEvent(Task pTask, Throwable pErrorReason) {
        mTask = pTask;
        mErrorReason = pErrorReason;
    }

    public Task getTask() {
        return mTask;
    }

    /**
     * @return what the task threw, for an error event
     */
    public Throwable getErrorReason() {
        return mErrorReason;
    }

    public String toString() {
        return "TaskEvent:" + mTask;
    }
}
