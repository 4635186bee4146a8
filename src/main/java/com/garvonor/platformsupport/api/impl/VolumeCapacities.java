package com.garvonor.platformsupport.api.impl;

/**
 * Capacity views in bytes for a group of storage bricks; the interface imposes no relation between
 * used, free and total.
 */
public interface VolumeCapacities {

    /**
     * Returns the total used capacity in this array of storage bricks.
     * 
     * @return the total used capacity in this array of storage bricks
     */
    public abstract long getUsedCapacity();

    /**
     * Returns the total free capacity in this array of storage bricks.
     * 
     * @return the total free capacity (bytes) in this array of storage bricks
     */
    public abstract long getFreeCapacity();

    /**
     * Returns the total capacity in this array of storage bricks.
     * 
     * @return the total capacity in this array of storage bricks
     */
    public abstract long getTotalCapacity();

}
