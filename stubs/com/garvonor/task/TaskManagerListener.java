/*
 * Stand-in for the node server's task framework: a listener to the tasks a task manager creates, submits and removes.
 */
package com.garvonor.task;

public interface TaskManagerListener {

    public void taskCreated(TaskEvent pEvent);

    public void taskSubmitted(TaskEvent pEvent);

    public void taskRemoved(TaskEvent pEvent);
}
