/*
 * Holds a single figure, the safe free capacity, as a long.
 */
package com.garvonor.platformsupport.api;

public interface SafeDiskCapacities
{

    public abstract long getSafeFreeCapacity();
}
