/*
 * Stand-in for the node server's stage configuration exception: a stage could not be made.
 */
package com.garvonor.stage.core;

import com.emc.centera.exception.GeneralException;

public class StageConfigurationException extends GeneralException {

    public StageConfigurationException(String pMessage) {
        super(pMessage);
    }
}
