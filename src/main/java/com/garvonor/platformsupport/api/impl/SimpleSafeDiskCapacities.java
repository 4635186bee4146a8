/*
 * Presents a single volume's safe free capacity as the disk's safe free capacity by delegating
 * each query to the wrapped SafeVolumeCapacities, which the constructor rejects if null.
 */
package com.garvonor.platformsupport.api.impl;

import com.garvonor.platformsupport.api.SafeDiskCapacities;

class SimpleSafeDiskCapacities implements SafeDiskCapacities {

    private SafeVolumeCapacities mVolCaps;
    
    public SimpleSafeDiskCapacities(SafeVolumeCapacities volCaps) {
        if (volCaps == null) {
            throw new IllegalArgumentException("Given a null SafeVolumeCapacities object");
        }
        mVolCaps = volCaps;
    }

    public long getSafeFreeCapacity() {
        return mVolCaps.getSafeFreeCapacity();
    }

}
