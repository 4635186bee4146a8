/*
 * Stand-in for the node server's task framework: a listener to the runs of one task.
 */
package com.garvonor.task;

public interface TaskListener {

    public void taskStarted(TaskEvent pEvent);

    public void taskStopped(TaskEvent pEvent);

    public void taskCompleted(TaskEvent pEvent);

    public void taskFailed(TaskEvent pEvent);

    public void taskError(TaskEvent pEvent);

    public void taskCancelled(TaskEvent pEvent);

    public void taskShutdown(TaskEvent pEvent);
}
