/*
 * Stand-in for the node server's configuration exception: a context could not be locked or saved.
 */
package com.garvonor.config;

import com.emc.centera.exception.GeneralException;

public class ConfigurationException extends GeneralException {

    public ConfigurationException(String pMessage) {
        super(pMessage);
    }
}
