/*
 * Stand-in for the node server's worker exception: a worker could not be queued.
 */
package com.garvonor.worker;

import com.emc.centera.exception.GeneralException;

public class WorkerException extends GeneralException {

    public WorkerException(String pMessage) {
        super(pMessage);
    }
}
