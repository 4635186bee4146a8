/*
 * Stand-in for the node server's task framework: what happens to a task that failed: the forever policy runs it again after a delay, every time.
 */
package com.garvonor.task;

public class FailPolicy {

    private final long mRetryDelay;

    private FailPolicy(long pRetryDelay) {
        mRetryDelay = pRetryDelay;
    }

    /**
     * @param pRetryDelay milliseconds before a failed task runs again
     */
    public static FailPolicy createForeverPolicy(long pRetryDelay) {
        return new FailPolicy(pRetryDelay);
    }

    public long getRetryDelay() {
        return mRetryDelay;
    }

    public String toString() {
        return "ForeverPolicy:" + mRetryDelay;
    }
}
