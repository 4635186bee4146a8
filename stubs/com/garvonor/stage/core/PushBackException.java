/*
 * Stand-in for the node server's stage push back: a stage refused work because it is full.
 */
package com.garvonor.stage.core;

import com.emc.centera.exception.GeneralException;

public class PushBackException extends GeneralException {

    public PushBackException(String pMessage) {
        super(pMessage);
    }
}
