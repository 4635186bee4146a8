/*
 * Stand-in for the node server's agent exception: a component could not be had.
 */
package com.garvonor.agent;

import com.emc.centera.exception.GeneralException;

public class AgentException extends GeneralException {

    public AgentException(String pMessage) {
        super(pMessage);
    }
}
