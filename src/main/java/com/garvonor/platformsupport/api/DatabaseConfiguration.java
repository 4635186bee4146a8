/*
 * Describes where a database lives: a home location and a log location, each given as a storage
 * volume plus a path relative to it.
 */
package com.garvonor.platformsupport.api;

public interface DatabaseConfiguration
{

    public abstract StorageVolume homeVolume();

    public abstract String relativeHomePath();

    public abstract StorageVolume logVolume();

    public abstract String relativeLogPath();
}
