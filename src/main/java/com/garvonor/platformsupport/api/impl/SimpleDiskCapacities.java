package com.garvonor.platformsupport.api.impl;

import com.garvonor.platformsupport.api.DiskCapacities;
import com.garvonor.platformsupport.api.StorageVolumeCapacities;

/**
 * SimpleDiskCapacities is a simple implementation of the DiskCapacities
 * interface. It provides pass-through access to calls on the given
 * StorageVolumeCapacities object.
 * 
 */
class SimpleDiskCapacities implements DiskCapacities {

    private StorageVolumeCapacities sVolCap = null;

    private LinuxPhysicalDisk pDisk = null;

    /**
     * Constructor.
     * 
     * @param currentPhysicalDisk
     *            the physical disk that this DiskCapacity object represents
     * @param currentStorageVolCap
     *            the storage volume capacity of the single storage volume on
     *            this physical disk
     */
    public SimpleDiskCapacities(LinuxPhysicalDisk currentPhysicalDisk, StorageVolumeCapacities currentStorageVolCap) {
        // Both arguments are checked so that later pass-through calls cannot fail on null.
        if (null == currentPhysicalDisk) {
            throw new IllegalArgumentException("NULL PhysicalDisk object specified");
        }
        if (null == currentStorageVolCap) {
            throw new IllegalArgumentException("NULL StorageVolumeCapacities object specified");
        }

        this.pDisk = currentPhysicalDisk;
        this.sVolCap = currentStorageVolCap;
    }

    /** {@inheritDoc} */
    public long getAuditAndMetadata() {
        return sVolCap.getAuditAndMetadata();
    }

    /** {@inheritDoc} */
    public long getFreeCapacity() {
        return sVolCap.getFreeCapacity();
    }

    /** {@inheritDoc} */
    public long getOfflineCapacity() {
        // An offline disk counts everything except its system resources as offline.
        if (pDisk.isOnline()) {
            // An online disk reports no offline capacity, even if its volume is offline.
            return 0;
        } else {
            // Matches the offline figure SimpleCapacityAPI uses for an offline disk: total minus
            // system resources.
            return pDisk.getTotalCapacity() - pDisk.getSystemResources();
        }
    }

    /** {@inheritDoc} */
    public long getSystemResources() {
        return this.pDisk.getSystemResources();
    }

    /** {@inheritDoc} */
    public long getTotalCapacity() {
        // Total and system resources come from the physical disk; used, free and metadata come
        // from the single volume.
        return this.pDisk.getTotalCapacity();
    }

    /** {@inheritDoc} */
    public long getUsedCapacity() {
        return sVolCap.getUsedCapacity();
    }

}
