package com.garvonor.platformsupport.api.impl;

import com.garvonor.platformsupport.api.FragmentCount;
import com.garvonor.platformsupport.api.StorageVolumeCapacities;
import com.garvonor.platformsupport.api.VolumeLayoutVersion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes of this Linux node: the file systems on block devices that the mount table
 * lists (the file named by the system property <code>platformsupport.mounts</code>, by default
 * /proc/mounts), numbered from 1 in the table's order.
 */
public class LinuxVolumeAPI {

    private final String mountTable;

    public LinuxVolumeAPI() {
        // Read once, at construction, unlike platformsupport.home, which LinuxPlatform reads at
        // each use.
        mountTable = System.getProperty("platformsupport.mounts", "/proc/mounts");
    }

    /** Reads the mount table again at each call, so volumes mounted since show up. */
    public LinuxStorageVolumeInterface[] getStorageVolumes() {
        List volumes = new ArrayList();
        try {
            BufferedReader in = new BufferedReader(new FileReader(mountTable));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    // Mount table fields are device, mount point, type, options, dump and pass;
                    // only the first two are used.
                    String[] fields = line.trim().split("\\s+");
                    // Only block devices count, so proc, sysfs, tmpfs and the like are left out. A
                    // device mounted twice gives two volumes.
                    if (fields.length >= 2 && fields[0].startsWith("/dev/")) {
                        // the table escapes blanks in paths as \040
                        String mountPoint = fields[1].replaceAll("\\\\040", " ");
                        // The id is the position among kept lines, from 1. Mounting or unmounting
                        // a volume renumbers the volumes after it.
                        volumes.add(new LinuxStorageVolume(volumes.size() + 1, fields[0], mountPoint));
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // no mount table: no volumes
        }
        return (LinuxStorageVolumeInterface[]) volumes.toArray(new LinuxStorageVolumeInterface[volumes.size()]);
    }

    /** @return the volume with that id, or null if there is none */
    public LinuxStorageVolumeInterface getStorageVolumeByID(long volumeID) {
        // Reads the mount table again, so the id refers to the table as it is now.
        LinuxStorageVolumeInterface[] volumes = getStorageVolumes();
        for (int i = 0; i < volumes.length; i++) {
            if (volumes[i].getId() == volumeID) {
                return volumes[i];
            }
        }
        return null;
    }

    /** A mounted file system; its capacities are read from the file system at each call. */
    private static class LinuxStorageVolume implements LinuxStorageVolumeInterface, StorageVolumeCapacities {
        private final long id;
        private final String deviceName;
        private final String mountPoint;

        LinuxStorageVolume(long id, String deviceName, String mountPoint) {
            this.id = id;
            this.deviceName = deviceName;
            this.mountPoint = mountPoint;
        }

        public VolumeLayoutVersion getLayoutVersion() {
            // Every Linux volume reports layout V2.
            return VolumeLayoutVersion.V2;
        }

        public boolean isOnline() {
            File root = new File(mountPoint);
            // Online means the mount point is a readable directory.
            return root.isDirectory() && root.canRead();
        }

        public String getMountPoint() {
            return mountPoint;
        }

        public long getId() {
            return id;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public StorageVolumeCapacities getCapacities() {
            return this;
        }

        /** No fragments have been counted on a plain Linux file system. */
        public FragmentCount getFragmentCounts() {
            return new FragmentCount() {
                public long getCount() {
                    return 0;
                }

                public long getLastFullCountTime() {
                    return 0;
                }
            };
        }

        public long getUsedCapacity() {
            // Free space here includes blocks reserved for root, while getFreeCapacity gives the
            // space this process can use. With a total of 100 GB, 10 GB free and 5 GB usable, used
            // is 90 GB and free 5 GB. All three are 0 when the mount point is gone.
            return getTotalCapacity() - new File(mountPoint).getFreeSpace();
        }

        public long getFreeCapacity() {
            return new File(mountPoint).getUsableSpace();
        }

        public long getTotalCapacity() {
            return new File(mountPoint).getTotalSpace();
        }

        /**
         * These sizes are not tracked on a plain file system; each is 0.
         */
        public long getAuditAndMetadata() {
            return 0;
        }

        public long getBlobIndexSize() {
            return 0;
        }

        public long getBLCSize() {
            return 0;
        }

        public String toString() {
            return deviceName + " on " + mountPoint;
        }
    }
}
