/*
 * Stand-in for the node server's task framework: a failure of a task or of its data.
 */
package com.garvonor.task;

import com.emc.centera.exception.GeneralException;

public class TaskException extends GeneralException {

    public TaskException(Throwable pReason, String pMessage) {
        super(pReason, pMessage);
    }
}
