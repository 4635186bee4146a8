/*
 * A read-only set of capacity figures, all long values: used, free, total, offline, system
 * resources, and audit and metadata.
 */
package com.garvonor.platformsupport.api;

public interface DiskCapacities
{

    public abstract long getUsedCapacity();

    public abstract long getFreeCapacity();

    public abstract long getTotalCapacity();

    public abstract long getOfflineCapacity();

    public abstract long getSystemResources();

    public abstract long getAuditAndMetadata();
}
