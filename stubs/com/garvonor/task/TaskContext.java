/*
 * Stand-in for the node server's task framework: objects a task looks up by class.
 */
package com.garvonor.task;

import java.util.HashMap;
import java.util.Map;

public class TaskContext {

    private final Map mObjects = new HashMap();

    public synchronized void register(Class pClass, Object pObject) {
        mObjects.put(pClass, pObject);
    }

    /**
     * @return the object registered under the class, null when none is
     */
    public synchronized Object lookup(Class pClass) {
        return mObjects.get(pClass);
    }
}
