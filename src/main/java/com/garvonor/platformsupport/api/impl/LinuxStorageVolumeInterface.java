package com.garvonor.platformsupport.api.impl;

import com.garvonor.platformsupport.api.FragmentCount;
import com.garvonor.platformsupport.api.PlatformException;
import com.garvonor.platformsupport.api.StorageVolume;
import com.garvonor.platformsupport.api.StorageVolumeCapacities;

/**
 * A storage volume of a Linux node, with its capacities and the count of fragments stored on it.
 */
public interface LinuxStorageVolumeInterface extends StorageVolume {

    /**
     * The capacities of this volume alone.
     */
    public StorageVolumeCapacities getCapacities();

    /**
     * Callers must handle PlatformException; LinuxVolumeAPI's volumes never throw it and count 0.
     */
    public FragmentCount getFragmentCounts() throws PlatformException;
}
