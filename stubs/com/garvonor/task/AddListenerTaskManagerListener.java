/*
 * Stand-in for the node server's task framework: adds a task listener to each task created.
 */
package com.garvonor.task;

public class AddListenerTaskManagerListener implements TaskManagerListener {

    private final TaskListener mListener;

    public AddListenerTaskManagerListener(TaskListener pListener) {
        mListener = pListener;
    }

    public void taskCreated(TaskEvent pEvent) {
        pEvent.getTask().addListener(mListener);
    }

    public void taskSubmitted(TaskEvent pEvent) {
    }

    public void taskRemoved(TaskEvent pEvent) {
    }
}
