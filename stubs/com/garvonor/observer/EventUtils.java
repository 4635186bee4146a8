/*
 * Stand-in for the node server's event helpers: the event manager of the current node.
 */
package com.garvonor.observer;

import com.emc.centera.event.EventManager;
import com.garvonor.agent.Agent;
import com.garvonor.agent.AgentException;

public class EventUtils {

    public static EventManager getEventManager() {
        try {
            return (EventManager) Agent.getComponent(EventManager.class);
        }
        catch (AgentException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
