/*
 * Stand-in for the node server's task framework: the result of a task run.
 */
package com.garvonor.task;

public class TaskResult {

    public static final TaskResult COMPLETED = new TaskResult("COMPLETED");
    public static final TaskResult STOPPED = new TaskResult("STOPPED");
    public static final TaskResult FAILED = new TaskResult("FAILED");

    private final String mName;

    private TaskResult(String pName) {
        mName = pName;
    }

    public String toString() {
        return mName;
    }
}
