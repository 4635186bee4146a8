package com.garvonor.platformsupport.api.impl;

import com.garvonor.platformsupport.api.PhysicalDisk;
import com.garvonor.platformsupport.api.StorageVolume;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * A disk of a Linux node and the volumes on its partitions. Its size is read from
 * /sys/block/NAME/size; where that can't be read, it is the volumes' total.
 */
public class LinuxPhysicalDisk implements PhysicalDisk {

    private final String deviceName;
    private final int slot;
    private final LinuxStorageVolumeInterface[] volumes;

    public LinuxPhysicalDisk(String deviceName, int slot, LinuxStorageVolumeInterface[] volumes) {
        this.deviceName = deviceName;
        this.slot = slot;
        this.volumes = volumes;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** A disk is online while one of its volumes is. */
    public boolean isOnline() {
        // A disk with no volumes, or none online, is offline.
        for (int i = 0; i < volumes.length; i++) {
            if (volumes[i].isOnline()) {
                return true;
            }
        }
        return false;
    }

    public StorageVolume[] getStorageVolumes() {
        // The disk's own array, not a copy.
        return volumes;
    }

    public int getSlot() {
        return slot;
    }

    public long getTotalCapacity() {
        long volumeTotal = getVolumesTotalCapacity();
        // Only the last path element names the /sys entry: "/dev/sda" gives "sda".
        String name = new File(deviceName).getName();
        try {
            BufferedReader in = new BufferedReader(new FileReader("/sys/block/" + name + "/size"));
            try {
                // The /sys size counts 512-byte sectors: 1953525168 sectors give 1000204886016
                // bytes. Taking the maximum keeps the total at least the volumes' total, so
                // getSystemResources is not negative.
                long sectors = Long.parseLong(in.readLine().trim());
                return Math.max(sectors * 512, volumeTotal);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return volumeTotal;
        } catch (RuntimeException e) {
            return volumeTotal;
        }
    }

    /** What the disk holds besides its volumes: partition tables, swap, unmounted space. */
    public long getSystemResources() {
        return getTotalCapacity() - getVolumesTotalCapacity();
    }

    private long getVolumesTotalCapacity() {
        long total = 0;
        for (int i = 0; i < volumes.length; i++) {
            total += volumes[i].getCapacities().getTotalCapacity();
        }
        return total;
    }
}
