/*
 * Stand-in for the node server's task framework: a registered type of task: name, owner, if its data is kept over a restart, and its policies.
 */
package com.garvonor.task;

import java.util.HashMap;
import java.util.Map;

public class TaskType {

    private static final Map sTypes = new HashMap();

    private final String mName;
    private final String mOwner;
    private final boolean mPersistent;
    private final CompletePolicy mCompletePolicy;
    private final FailPolicy mFailPolicy;

    private TaskType(String pName, String pOwner, boolean pPersistent, CompletePolicy pCompletePolicy, FailPolicy pFailPolicy) {
        mName = pName;
        mOwner = pOwner;
        mPersistent = pPersistent;
        mCompletePolicy = pCompletePolicy;
        mFailPolicy = pFailPolicy;
    }

    public static synchronized TaskType registerTaskType(String pName, String pOwner, boolean pPersistent, CompletePolicy pCompletePolicy, FailPolicy pFailPolicy) {
        TaskType vType = new TaskType(pName, pOwner, pPersistent, pCompletePolicy, pFailPolicy);
        sTypes.put(pName, vType);
        return vType;
    }

    public String getName() {
        return mName;
    }

    public boolean isPersistent() {
        return mPersistent;
    }

    public FailPolicy getFailPolicy() {
        return mFailPolicy;
    }

    public String toString() {
        return mName;
    }
}
