package com.garvonor.platformsupport.api.impl;

/**
 * Implementations give the free space, in bytes, a volume can use while keeping its safety buffer.
 */
interface SafeVolumeCapacities {
    /**
     * Returns the size in bytes of the free space buffer for this volume
     * 
     * @return the size in bytes of the free space buffer for this volume
     */
    public long getSafeFreeCapacity();
}
