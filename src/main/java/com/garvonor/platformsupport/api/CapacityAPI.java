/*
 * An interface for capacity queries. The Map-returning methods cover many entries at once and may
 * throw PlatformException. The String-argument methods ask for one entry named by their argument.
 * The long-argument methods return a plain long and declare no checked exception.
 */
package com.garvonor.platformsupport.api;

import java.util.Map;

public interface CapacityAPI
{

    public abstract String[] getDiskNames();

    public abstract Map getUsedCapacities()
        throws PlatformException;

    public abstract Map getFreeCapacities()
        throws PlatformException;

    public abstract Map getTotalCapacities()
        throws PlatformException;

    public abstract Map getOfflineCapacities()
        throws PlatformException;

    public abstract Map getSystemResources()
        throws PlatformException;

    public abstract Map getMetadataSizes()
        throws PlatformException;

    public abstract DiskCapacities getDiskCapacities(String s)
        throws PlatformException;

    /**
     * This is overloaded with getStoredFragmentCount(long): the String form returns a
     * FragmentCount, and the long form returns a bare long.
     */
    public abstract FragmentCount getStoredFragmentCount(String s)
        throws PlatformException;

    public abstract Map getStoredFragmentCounts()
        throws PlatformException;

    public abstract long getUsedCapacity(long l);

    public abstract long getFreeCapacity(long l);

    public abstract long getTotalCapacity(long l);

    public abstract long getAuditAndMetaData(long l);

    public abstract long getStoredFragmentCount(long l);
}
