/*
 * Stand-in for the node server's command exception: a command's parameter is missing or wrong.
 */
package com.garvonor.library.command;

import com.emc.centera.exception.GeneralException;

public class CommandException extends GeneralException {

    public CommandException(String pMessage) {
        super(pMessage);
    }
}
