/*
 * Stand-in for the node server's worker manager: registers worker classes by component and name.
 * A class registered with a method name (e.g. "Execute") has one thread, so its workers run one
 * after the other; the others have four.
 */
package com.garvonor.worker;

import java.util.HashMap;
import java.util.Map;

public class WorkerManager {

    private final Map mClasses = new HashMap();

    public synchronized WorkerClass RegisterWorkerClass(String pComponent, String pName, String pMethod) {
        String vKey = pComponent + "." + pName + (pMethod != null ? "." + pMethod : "");
        WorkerClass vClass = new WorkerClass(vKey, pMethod != null ? 1 : 4);
        mClasses.put(vKey, vClass);
        return vClass;
    }

    public synchronized void UnregisterWorkerClass(WorkerClass pClass) {
        if (pClass != null) {
            mClasses.remove(pClass.getName());
            pClass.stop();
        }
    }
}
