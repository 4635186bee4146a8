/*
 * Stand-in for the node server's task framework: passes the task manager events of the tasks of one type to another listener.
 */
package com.garvonor.task;

public class TaskTypeTaskManagerListener implements TaskManagerListener {

    private final TaskManagerListener mListener;
    private final TaskType mType;

    public TaskTypeTaskManagerListener(TaskManagerListener pListener, TaskType pType) {
        mListener = pListener;
        mType = pType;
    }

    private boolean matches(TaskEvent pEvent) {
        return pEvent.getTask().getTaskData().getTaskType() == mType;
    }

    public void taskCreated(TaskEvent pEvent) {
        if (matches(pEvent)) {
            mListener.taskCreated(pEvent);
        }
    }

    public void taskSubmitted(TaskEvent pEvent) {
        if (matches(pEvent)) {
            mListener.taskSubmitted(pEvent);
        }
    }

    public void taskRemoved(TaskEvent pEvent) {
        if (matches(pEvent)) {
            mListener.taskRemoved(pEvent);
        }
    }
}
