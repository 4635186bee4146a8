/*
 * Stand-in for the node server's database stage exception: a database could not be used.
 */
package com.garvonor.stage.db;

import com.emc.centera.exception.GeneralException;

public class DatabaseResourceException extends GeneralException {

    public DatabaseResourceException(String pMessage) {
        super(pMessage);
    }
}
