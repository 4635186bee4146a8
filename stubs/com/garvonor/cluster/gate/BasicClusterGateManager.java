/*
 * Stand-in for the node server's cluster gate manager: congestion of worker classes.
 */
package com.garvonor.cluster.gate;

import com.garvonor.worker.WorkerClass;

public class BasicClusterGateManager {

    /**
     * @return the load of the worker classes as a percentage of their threads, at most 100
     */
    public static int getCongestion(WorkerClass[] pClasses, String pName) {
        int vLoad = 0;
        int vThreads = 0;
        for (int i = 0; i < pClasses.length; i++) {
            if (pClasses[i] != null) {
                vLoad += pClasses[i].getLoad();
                vThreads += pClasses[i].getThreadCount();
            }
        }
        if (vThreads == 0) {
            return 0;
        }
        return Math.min(100, vLoad * 100 / vThreads);
    }
}
