/*
 * Groups this node's storage volumes into physical disks by cutting the partition number off each
 * volume's device name. getDisks builds the groups afresh on every call from the volume API,
 * numbering the disks in the order their first volume appears. getDisk searches that fresh list by
 * device name and throws PlatformException when none matches.
 */
package com.garvonor.platformsupport.api.impl;

import com.garvonor.platformsupport.api.PlatformException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The disks of this Linux node, found from its storage volumes: volumes on partitions of one
 * device (/dev/sda1 and /dev/sda2, /dev/nvme0n1p1 and /dev/nvme0n1p2) are on one disk.
 */
public class LinuxPhysicalNode {

    private final LinuxVolumeAPI volumeApi;

    public LinuxPhysicalNode(LinuxVolumeAPI volumeApi) {
        this.volumeApi = volumeApi;
    }

    public LinuxPhysicalDisk[] getDisks() {
        // Insertion order keeps disks in the order their first volume was seen.
        Map byDisk = new LinkedHashMap();
        LinuxStorageVolumeInterface[] volumes = volumeApi.getStorageVolumes();
        for (int i = 0; i < volumes.length; i++) {
            String disk = diskOf(volumes[i].getDeviceName());
            List onDisk = (List) byDisk.get(disk);
            if (onDisk == null) {
                onDisk = new ArrayList();
                byDisk.put(disk, onDisk);
            }
            onDisk.add(volumes[i]);
        }
        List disks = new ArrayList();
        for (java.util.Iterator it = byDisk.keySet().iterator(); it.hasNext();) {
            String disk = (String) it.next();
            List onDisk = (List) byDisk.get(disk);
            // The slot is the disk's position in this list: 0, 1, 2 and so on.
            disks.add(new LinuxPhysicalDisk(disk, disks.size(),
                    (LinuxStorageVolumeInterface[]) onDisk.toArray(new LinuxStorageVolumeInterface[onDisk.size()])));
        }
        return (LinuxPhysicalDisk[]) disks.toArray(new LinuxPhysicalDisk[disks.size()]);
    }

    public LinuxPhysicalDisk getDisk(String deviceName) throws PlatformException {
        // Rebuilt on each call, so the result follows the current volumes.
        LinuxPhysicalDisk[] disks = getDisks();
        for (int i = 0; i < disks.length; i++) {
            if (disks[i].getDeviceName().equals(deviceName)) {
                return disks[i];
            }
        }
        throw new PlatformException("No disk " + deviceName + " on this node");
    }

    static String diskOf(String partition) {
        // Names ending in digits, "p", digits, such as "/dev/nvme0n1p2", drop the "p2" and give
        // "/dev/nvme0n1"; others drop trailing digits, so "/dev/sda1" gives "/dev/sda".
        if (partition.matches(".*\\d+p\\d+")) {
            return partition.replaceAll("p\\d+$", "");
        }
        return partition.replaceAll("\\d+$", "");
    }
}
