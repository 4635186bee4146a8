/*
 * Stand-in for the node server's worker helpers: the worker manager of the current node.
 */
package com.garvonor.worker;

import com.garvonor.agent.Agent;
import com.garvonor.agent.AgentException;

public class WorkerUtils {

    private static WorkerManager getManager() {
        try {
            return (WorkerManager) Agent.getComponent(WorkerManager.class);
        }
        catch (AgentException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public static WorkerClass RegisterWorkerClass(String pComponent, String pName, String pMethod) {
        return getManager().RegisterWorkerClass(pComponent, pName, pMethod);
    }

    public static void UnregisterWorkerClass(WorkerClass pClass) {
        getManager().UnregisterWorkerClass(pClass);
    }
}
