package com.emc.centera.logging;

public interface MessageMapOwner
{
    /**
     * Returns the name of the module this class logs for.
     */
    String getModule();

    /**
     * Name of the message map used to look up this class's message codes.
     */
    String getMessageMap();
}
