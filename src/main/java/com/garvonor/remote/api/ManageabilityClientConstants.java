package com.garvonor.remote.api;

/**
 * Settings of the manageability client.
 */
public interface ManageabilityClientConstants
{
    /** Milliseconds to wait for all replies of a command. */
    public final static long COMMAND_TIMEOUT = 10 * 60 * 1000L;
}
