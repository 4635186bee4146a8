package com.garvonor.platformsupport.api;

/**
 * An interface to accept or reject maintenance mode, given an int argument. Both methods may throw
 * PlatformException.
 */
public interface MaintenanceAPI
{

    public abstract void acceptMaintenanceMode(int i)
        throws IllegalArgumentException, PlatformException;

    public abstract void rejectMaintenanceMode(int i)
        throws IllegalArgumentException, PlatformException;
}
