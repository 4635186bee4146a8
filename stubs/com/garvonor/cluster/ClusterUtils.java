/*
 * Stand-in for the node server's cluster helpers: the cluster manager of the current node.
 */
package com.garvonor.cluster;

import com.garvonor.agent.Agent;
import com.garvonor.agent.AgentException;

public class ClusterUtils {

    public static ClusterManager getManager() {
        try {
            return (ClusterManager) Agent.getComponent(ClusterManager.class);
        }
        catch (AgentException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
