/*
 * Stand-in for the node server's network helpers: registrations with the network manager of
 * the current node.
 */
package com.garvonor.net;

import com.garvonor.agent.Agent;
import com.garvonor.agent.AgentException;
import com.garvonor.worker.WorkerClass;

public class NetUtils {

    public static NetworkManager getManager() {
        try {
            return (NetworkManager) Agent.getComponent(NetworkManager.class);
        }
        catch (AgentException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public static void RegisterMessage(int pMessageID, String pName, Class pPacketClass) {
        getManager().getRegistrationManager().registerMessage(pMessageID, pName, pPacketClass);
    }

    public static void RegisterHandler(int pMessageID, NetworkHandler pHandler, WorkerClass pWorkers) {
        getManager().getRegistrationManager().registerHandler(pMessageID, pHandler, pWorkers);
    }

    public static void UnregisterHandler(int pMessageID, NetworkHandler pHandler) {
        getManager().getRegistrationManager().unregisterHandler(pMessageID, pHandler);
    }
}
