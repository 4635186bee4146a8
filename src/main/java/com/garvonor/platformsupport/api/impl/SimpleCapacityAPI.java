package com.garvonor.platformsupport.api.impl;

import com.garvonor.platformsupport.api.CapacityAPI;
import com.garvonor.platformsupport.api.DiskCapacities;
import com.garvonor.platformsupport.api.FragmentCount;
import com.garvonor.platformsupport.api.PhysicalDisk;
import com.garvonor.platformsupport.api.PlatformException;
import com.garvonor.platformsupport.api.StorageVolumeCapacities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SimpleCapacityAPI is a simple implementation of the Capacity API.
 * 
 */

class SimpleCapacityAPI implements CapacityAPI {

    /**
     * The volume api used for throwing volume-based queries to Linux.
     */
    private LinuxVolumeAPI volumeApi;

    /** The physical node on which this capacity view is based. */
    private LinuxPhysicalNode pNode;

    /**
     * Default constructor
     * 
     * @param vapi
     *            the volume api interface to the linux layer
     * @param phyNode
     *            the PhysicalNode upon which to base the identity info for this
     *            panfs_layout
     * @throws IllegalArgumentException
     */
    SimpleCapacityAPI(LinuxVolumeAPI vapi, LinuxPhysicalNode phyNode) throws IllegalArgumentException {
        // Both collaborators are required, so a bad wiring fails at construction instead of on
        // first query.
        if (null == vapi)
            throw new IllegalArgumentException("NULL VolumeAPI object specified");
        if (null == phyNode)
            throw new IllegalArgumentException("NULL PhysicalLayoutAPI object specified");

        this.volumeApi = vapi;
        this.pNode = phyNode;
    }

    /* ---------------------- BEGIN AGGREGATIVE PROVIDERS ------------------------ */

    /**
     * Gets the summed fragment count of the online volumes on a disk.
     * 
     * @return the fragment count, which includes count and last full count
     *         time.
     */
    public FragmentCount getStoredFragmentCount(String diskName) throws PlatformException {
        PhysicalDisk phyDisk = pNode.getDisk(diskName);
        // The cast requires the disk to return an array created as LinuxStorageVolumeInterface[],
        // not merely one holding such elements.
        LinuxStorageVolumeInterface[] storageVols = (LinuxStorageVolumeInterface[]) phyDisk.getStorageVolumes();

        long totalFragCount = 0;
        long lastCountTime = 0;
        boolean timeSet = false;
        // Only online volumes contribute; offline volumes add nothing to the count.
        for (int i = 0; i < storageVols.length; i++) {
            if (storageVols[i].isOnline()) {
                FragmentCount volFC = storageVols[i].getFragmentCounts();
                totalFragCount += volFC.getCount();
                if (!timeSet) {
                    lastCountTime = volFC.getLastFullCountTime();
                    timeSet = true;
                }
            }
        }
        // The timestamp comes from the first online volume; with no online volumes it stays 0.
        return new SummedFragments(totalFragCount, lastCountTime);
    }

    /**
     * Returns the device-path for each physical disk attached to this
     * PhysicalNode
     * 
     * @return the device-path for each physical disk attached to this
     *         PhysicalNode
     */
    public String[] getDiskNames() {
        List diskNames = new ArrayList();
        PhysicalDisk[] disks = pNode.getDisks();
        for (int i = 0; i < disks.length; i++) {
            diskNames.add(disks[i].getDeviceName());
        }

        // Stick them in order so they're the same between calls
        Collections.sort(diskNames);

        // Sorting makes the order stable for callers that compare or index results between calls.
        return (String[]) diskNames.toArray(new String[diskNames.size()]);
    }

    /**
     * Returns the used capacities for physical disk attached to this
     * PhysicalNode
     * 
     * @return the used capacities for physical disk attached to this
     *         PhysicalNode
     * @throws PlatformException
     */
    public Map getUsedCapacities() throws PlatformException {
        Map sizes = new HashMap();
        String[] diskNames = this.getDiskNames();
        for (int i = 0; i < diskNames.length; i++) {
            // Each disk is queried separately; one failing disk throws PlatformException and no
            // partial map is returned.
            DiskCapacities diskCaps = getDiskCapacities(diskNames[i]);
            sizes.put(diskNames[i], new Long(diskCaps.getUsedCapacity()));
        }
        return sizes;
    }

    /**
     * Returns the free capacities for physical disk attached to this
     * PhysicalNode
     * 
     * @return the free capacities for physical disk attached to this
     *         PhysicalNode
     * @throws PlatformException
     */
    public Map getFreeCapacities() throws PlatformException {
        Map sizes = new HashMap();
        String[] diskNames = this.getDiskNames();
        for (int i = 0; i < diskNames.length; i++) {
            DiskCapacities diskCaps = getDiskCapacities(diskNames[i]);
            sizes.put(diskNames[i], new Long(diskCaps.getFreeCapacity()));
        }
        return sizes;
    }

    /**
     * Returns the total capacities for physical disk attached to this
     * PhysicalNode
     * 
     * @return the total capacities for physical disk attached to this
     *         PhysicalNode
     * @throws PlatformException
     */
    public Map getTotalCapacities() throws PlatformException {
        Map sizes = new HashMap();
        String[] diskNames = this.getDiskNames();
        for (int i = 0; i < diskNames.length; i++) {
            DiskCapacities diskCaps = getDiskCapacities(diskNames[i]);
            sizes.put(diskNames[i], new Long(diskCaps.getTotalCapacity()));
        }
        return sizes;
    }

    /**
     * Returns the offline capacities for physical disk attached to this
     * PhysicalNode
     * 
     * @return the offline capacities for physical disk attached to this
     *         PhysicalNode
     * @throws PlatformException
     */
    public Map getOfflineCapacities() throws PlatformException {
        Map sizes = new HashMap();
        String[] diskNames = this.getDiskNames();
        for (int i = 0; i < diskNames.length; i++) {
            DiskCapacities diskCaps = getDiskCapacities(diskNames[i]);
            sizes.put(diskNames[i], new Long(diskCaps.getOfflineCapacity()));
        }
        return sizes;
    }

    /**
     * Returns the system resources for physical disk attached to this
     * PhysicalNode
     * 
     * @return the system resources for physical disk attached to this
     *         PhysicalNode
     * @throws PlatformException
     */
    public Map getSystemResources() throws PlatformException {
        Map sizes = new HashMap();
        String[] diskNames = this.getDiskNames();
        for (int i = 0; i < diskNames.length; i++) {
            DiskCapacities diskCaps = getDiskCapacities(diskNames[i]);
            sizes.put(diskNames[i], new Long(diskCaps.getSystemResources()));
        }
        return sizes;
    }

    /**
     * Returns the metadata sizes for physical disk attached to this
     * PhysicalNode
     * 
     * @return the metadata sizes for physical disk attached to this
     *         PhysicalNode
     * @throws PlatformException
     */
    public Map getMetadataSizes() throws PlatformException {
        Map sizes = new HashMap();
        String[] diskNames = this.getDiskNames();
        for (int i = 0; i < diskNames.length; i++) {
            DiskCapacities diskCaps = getDiskCapacities(diskNames[i]);
            sizes.put(diskNames[i], new Long(diskCaps.getAuditAndMetadata()));
        }
        return sizes;
    }

    /* ---------------------- END AGGREGATIVE PROVIDERS ------------------------ */

    /**
     * Returns the DiskCapacities for the given disk. If the disk is offline,
     * only its total capacity, offline capacity and system resources are
     * filled in.
     * 
     * @param diskName
     *            The string-name of one of the physical disks attached to this
     *            StorageNode
     * @return The Capacities object representing the current disk state
     * @throws PlatformException
     *             if a reason occurred that the Capacity object could not be
     *             constructed.
     */
    public DiskCapacities getDiskCapacities(String diskName) throws PlatformException {
        LinuxPhysicalDisk phyDisk = pNode.getDisk(diskName);
        LinuxStorageVolumeInterface[] storVols = (LinuxStorageVolumeInterface[]) phyDisk.getStorageVolumes();

        long summedUsedCap = 0;
        long summedFreeCap = 0;
        // The total is the physical disk's, not a sum of volume totals, so it also covers system
        // resources and offline volumes.
        long summedTotalCap = phyDisk.getTotalCapacity();
        long summedOfflineCap = 0; // Summed total capacity of the offline
                                   // volumes; if the whole disk is offline
                                   // it is the physical disk's total
                                   // capacity minus its system resources

        long systemRes = phyDisk.getSystemResources(); // This are approximations

        long summedAuditAndMeta = 0;

        // An online disk can still have offline volumes, which count toward offline capacity
        // instead of used or free.
        if (phyDisk.isOnline()) {
            // Sum up all of the used, free, and total capacities (so as to include
            // capacities for offline volumes)
            for (int i = 0; i < storVols.length; i++) {
                StorageVolumeCapacities storVolCaps = storVols[i].getCapacities();

                if (storVols[i].isOnline()) {
                    // Kept as an explicit no-op so each branch shows how every sum is affected.
                    summedOfflineCap += 0; // This volume is online, so it is not
                                           // offline capacity
                    summedUsedCap += storVolCaps.getUsedCapacity();
                    summedFreeCap += storVolCaps.getFreeCapacity();
                    summedAuditAndMeta += storVolCaps.getAuditAndMetadata();
                } else { // Offline
                    // An offline volume's whole size becomes offline capacity; its data counts as
                    // neither used nor free.
                    summedOfflineCap += storVolCaps.getTotalCapacity();
                    summedUsedCap += 0; // Any data that was on that volume is now
                                        // missing and considered neither used
                                        // nor free
                    summedFreeCap += 0;
                }
            }
            // Used plus free plus offline need not equal the total, because system resources and
            // metadata are reported separately.
            return new SummedCapacities(summedUsedCap, summedFreeCap, summedTotalCap, summedOfflineCap, systemRes,
                    summedAuditAndMeta);
        } else { // The disk is completely offline; it still provides its
                 // disk capacity and system resources, everything else
                 // except the offline capacity is 0.
            return new SummedCapacities(0, 0, phyDisk.getTotalCapacity(), phyDisk.getTotalCapacity()
                    - phyDisk.getSystemResources(), phyDisk.getSystemResources(), 0);
        }
    }

    /**
     * Returns all of the fragment counts for disks in the StorageNode.
     * 
     * @return the fragment counts for the storage node.
     * @throws PlatformException
     */
    public Map getStoredFragmentCounts() throws PlatformException {
        Map counts = new HashMap();
        String disks[] = this.getDiskNames();

        for (int i = 0; i < disks.length; i++) {
            // A failure on any disk aborts the whole map with PlatformException.
            counts.put(disks[i], this.getStoredFragmentCount(disks[i]));
        }

        return counts;
    }

    /**
     * Aggregation class for StorageVolumeCapacities objects. Its capacity
     * values are the sum of all of the objects it was created with.
     */
    private static class SummedCapacities implements DiskCapacities {
        /** Used capacity in bytes. */
        private long usedCap;
        /** Free capacity in bytes. */
        private long freeCap;
        /** Total available capacity in bytes. */
        private long totalCap;
        /** Offline capacity in bytes. */
        private long offlineCap;
        /** System Resources in bytes. */
        private long systemRes;
        /** AuditAndMetadata in bytes. */
        private long auditAndMeta;

        /**
         * Construct an object given all of the DiskCapacities params.
         * 
         * @param uc
         *            Used capacity
         * @param fc
         *            Free capacity
         * @param tc
         *            Total capacity
         * @param oc
         *            Offline capacity
         * @param sr
         *            System resources
         * @param am
         *            Total audit and metadata capacity
         */
        public SummedCapacities(long uc, long fc, long tc, long oc, long sr, long am) {
            // Values are stored as given; no checks tie them together.
            usedCap = uc;
            freeCap = fc;
            totalCap = tc;
            offlineCap = oc;
            systemRes = sr;
            auditAndMeta = am;
        }

        /** {@inheritDoc} */
        public long getUsedCapacity() {
            return this.usedCap;
        }

        /** {@inheritDoc} */
        public long getFreeCapacity() {
            return this.freeCap;
        }

        /** {@inheritDoc} */
        public long getTotalCapacity() {
            return this.totalCap;
        }

        /** {@inheritDoc} */
        public long getOfflineCapacity() {
            return this.offlineCap;
        }

        /** {@inheritDoc} */
        public long getSystemResources() {
            return this.systemRes;
        }

        /** {@inheritDoc} */
        public long getAuditAndMetadata() {
            return this.auditAndMeta;
        }
    }

    /**
     * Aggregation class for fragment counts. Its count is the sum
     * of all of the counts it was created with.
     */
    private static class SummedFragments implements FragmentCount {

        /**
         * Constructor
         * 
         * @param count
         *            the current count of fragments.
         * @param timestamp
         *            the timestamp when the full count was last performed.
         */
        SummedFragments(long count, long timestamp) {
            // Field initializers of 0 run before this body, so the constructor values always win.
            this.summedCount = count;
            this.countTime = timestamp;
        }

        /** The summed fragment count. */
        private long summedCount = 0;

        /** The last time full count was completed. */
        private long countTime = 0;

        /** {@inheritDoc} */
        public long getCount() {
            return summedCount;
        }

        /** {@inheritDoc} */
        public long getLastFullCountTime() {
            return countTime;
        }
    }

    /**
     * Returns the used capacity for the specified volume.
     * 
     * @param volumeID
     *            a 64-bit volume ID
     * @return the used capacity for the specified volume as retrieved by the
     *         PlatformSupport framework
     */
    public long getUsedCapacity(long volumeID) {
        // Per-volume queries assume the ID exists; an unknown ID depends on what
        // getStorageVolumeByID returns.
        LinuxStorageVolumeInterface storVol = volumeApi.getStorageVolumeByID(volumeID);
        return storVol.getCapacities().getUsedCapacity();
    }

    /**
     * Returns the free capacity for the specified volume.
     * 
     * @param volumeID
     *            a 64-bit volume ID
     * @return the free capacity, in bytes, for the specified volume as
     *         retrieved by the PlatformSupport framework
     */
    public long getFreeCapacity(long volumeID) {
        LinuxStorageVolumeInterface storVol = volumeApi.getStorageVolumeByID(volumeID);
        return storVol.getCapacities().getFreeCapacity();
    }

    /**
     * Returns the total capacity for the specified volume.
     * 
     * @param volumeID
     *            a 64-bit volume ID
     * @return the total capacity, in bytes, for the specified volume as
     *         retrieved by the PlatformSupport framework
     */
    public long getTotalCapacity(long volumeID) {
        LinuxStorageVolumeInterface storVol = volumeApi.getStorageVolumeByID(volumeID);
        return storVol.getCapacities().getTotalCapacity();
    }

    /**
     * Returns audit and metadata information for the specified volume.
     * 
     * @param volumeID
     *            a 64-bit volume ID
     * @return the used audit and metadata space, in bytes, for the specified
     *         volume as retrieved by the PlatformSupport framework
     */
    public long getAuditAndMetaData(long volumeID) {
        LinuxStorageVolumeInterface storVol = volumeApi.getStorageVolumeByID(volumeID);
        StorageVolumeCapacities storVolCaps = storVol.getCapacities();
        return storVolCaps.getAuditAndMetadata();
    }

    /**
     * Returns the fragment count for the specified volume.
     * 
     * @param volumeID
     *            a 64-bit volume ID
     * @return the fragment count for the specified volume as retrieved by the
     *         PlatformSupport framework
     */
    public long getStoredFragmentCount(long volumeID) {
        LinuxStorageVolumeInterface storVol = volumeApi.getStorageVolumeByID(volumeID);
        long count = 0;
        // Unlike the disk-level variant, failures are logged and reported as a count of 0, so 0
        // can mean either empty or unreadable.
        try {
            count = storVol.getFragmentCounts().getCount();
        } catch (PlatformException e) {
            System.err.println("Platform exception while retreving " + "fragment counts for " + volumeID + " : "
                    + e.getMessage());
            e.printStackTrace();
        }
        return count;
    }

}
