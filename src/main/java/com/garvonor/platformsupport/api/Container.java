/*
 * An interface for a container: its ID, an iterator over its storage volumes, its blob index
 * database configuration and an active setting.
 */
package com.garvonor.platformsupport.api;

import java.util.Iterator;

public interface Container
{

    public abstract Iterator storageVolumeIterator();

    public abstract void setActive(long l);

    public abstract DatabaseConfiguration getBlobIndexConfiguration();

    public abstract String getID();
}
