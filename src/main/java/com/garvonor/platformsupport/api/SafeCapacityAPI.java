/*
 * An interface for safe free capacity: all entries at once as a Map, one entry as a long, or one
 * named entry as SafeDiskCapacities.
 */
package com.garvonor.platformsupport.api;

import java.util.Map;

public interface SafeCapacityAPI
{

    public abstract Map getSafeFreeCapacities()
        throws PlatformException;

    public abstract long getSafeFreeCapacity(long l);

    public abstract SafeDiskCapacities getSafeDiskCapacities(String s)
        throws PlatformException;
}
