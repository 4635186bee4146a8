package com.garvonor.platformsupport.api.impl;

import com.garvonor.platformsupport.api.HardwareModel;
import com.garvonor.platformsupport.api.VolumeLayoutVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * PAPI Configuration provides configuration information that
 * ADE needs to correctly work with the Platform.
 */
interface PAPIConfiguration {

    /**
     * Returns the hardware model number.
     * 
     * @return hardware type
     */
    HardwareModel getHardwareModel();

    /**
     * Returns the Volume IDs for the BLC Failover volumes.
     * 
     * @return An array of BLC Failover Volume Ids
     */
    long[] getBLCFailoverVolumeIDs();

    /**
     * Returns the Block Index Volume IDs for the node.
     * 
     * @return An Array of Block Index Volume IDs
     */
    long[] getBIVolumeIDs();

    /**
     * Determines if the given volume ID corresponds to a block index volume
     * 
     * @param volumeID -
     *            A 64-bit volume ID
     * @return True if volumeID is a Block Index Volume, False otherwise.
     */
    boolean isBIVolumeID(long volumeID);

    /**
     * Returns true if the volume id is one of the BLC Failover volumes
     * 
     * @param volumeID -
     *            A 64-bit volume ID
     * @return True if volumeID is the volume id associated with BLC Failover
     */
    boolean isBLCFailoverVolumeID(long volumeID);

    /**
     * Returns the blob size from a given device name.
     * 
     * @param deviceName
     *            device reference for the volume in question
     * @return blobSize for the given volume
     */
    long getBlobSize(String deviceName);

    /**
     * Gets the volume ID for the Update Log
     * 
     * @return the volume ID associated with the update log.
     */
    long getUpdateLogVolumeID();

    /**
     * Gets the volume ID for the BLC associated with this node
     * 
     * @return a 64-bit volume ID associated with the BLC volume on this node.
     */
    long getBLCVolumeID();
    
    /**
     * Get the version of the layout
     * 
     * @return The layout version for a given node
     */
    VolumeLayoutVersion getLayoutVersion();
    
    /**
     * Get the map of the Volume names to their corresponding VolumeIDs
     * 
     * @return a Map with Device Name Strings as keys and Volume ID Longs as values
     */
    Map getVolumeIDs();
    
    /**
     * Gets the device name from a mount point
     * 
     * @param mountPoint
     *            the mount point associated with the desired device.
     * 
     * @return the device name associated with the mountPoint.
     */
    String getDeviceName(String mountPoint);

    /**
     * Refresh the configuration.
     */
    void refresh();

    /**
     * Return a bufferConfiguration associated with this configuration provider
     * 
     * @return a BufferConfiguration
     */
    BufferConfiguration retrieveBufferConfiguration();
    
    /**
     * Determines if a given volume ID is a block index fail over volume
     * 
     * @param volumeID -
     *            A 64-bit volume ID
     * @return True if volumeID is a Block Index fail over Volume
     *          False otherwise.
     */
    public boolean isBIFailOverVolumeID(long volumeID);

    /*
     * The keys are designed to allow new configurations to be added.
     */
    static class Keys {

        /**
         * Unlike the other keys, this one holds a BufferConfiguration object rather than a string,
         * so the provider must put that object in directly.
         */
        public static final String BUFFER_CONFIG = "BufferConfig";

        /** Key to retrieve the cluster hardware version. */
        public static final String HW_VERSION = "HWVersion";
        /** Key to retrieve the disks. */
        public static final String DISKS = "CFG_DISKS";
        /** Key to retrieve the blobs. */
        public static final String BLOBS = "CFG_BLOBS";
        /** Key to retrieve the blob sizes. */
        public static final String BLOB_SIZES = "CFG_BLOBSIZES";
        /** Key to retrieve the mount points. */
        public static final String MOUNTS = "CFG_MOUNTS";
        /** Key to retrieve the disk sizes. */
        public static final String DISKS_SIZES = "CFG_DISKSIZES";
        /** Key to retrieve the disk serial numbers. */
        public static final String DISK_SERIALS = "CFG_DISKSERIALS";
        /** Key to retrieve BI Failover Volumes. */
        public static final String BI_FAILOVER_VOLUME_IDS = "BI_FAILOVER_VOLUME_IDS";
        /** Key to retrieve BI Volumes. */
        public static final String BI_VOLUME_IDS = "BI_VOLUME_IDS";
        /** Key to retrieve Update Log Volume ID. */
        public static final String UPDATE_LOG_VOLUME_ID = "UPDATE_LOG_VOLUME_ID";
        /** Key to retrieve BLC Failover Volume IDs. */
        public static final String BLC_FAILOVER_VOLUME_IDS = "BLC_FAILOVER_VOLUME_IDS";
        /** Key to retrieve BLC Volume ID. */
        public static final String BLC_VOLUME_ID = "BLC_VOLUME_ID";

        /** Key to retrieve VolumeName->VolumeID mappings */
        public static final String VOLUME_IDS = "CFG_VOLUMES";

        /** Key to retrieve the Volume Layout Version */
        public static final String VOLUME_LAYOUT_VERSION = "VOLUME_LAYOUT_VERSION";
        
        /** Key to retrieve the EMC model number */
        public static final String EMC_MODEL = "CFG_EMCMODEL";
        

        /**
         * Every key listed here must be present for validate to pass; a key constant that is
         * declared but not added is never checked.
         */
        private static List keys = new ArrayList();

        static {
            keys.add(HW_VERSION);
            keys.add(DISKS);
            keys.add(BLOBS);
            keys.add(BLOB_SIZES);
            keys.add(MOUNTS);
            keys.add(DISKS_SIZES);
            keys.add(DISK_SERIALS);
            keys.add(BI_FAILOVER_VOLUME_IDS);
            keys.add(BI_VOLUME_IDS);
            keys.add(UPDATE_LOG_VOLUME_ID);
            keys.add(BLC_VOLUME_ID);
            keys.add(BLC_FAILOVER_VOLUME_IDS);
            keys.add(VOLUME_IDS);
            keys.add(VOLUME_LAYOUT_VERSION);
            keys.add(BUFFER_CONFIG);
            keys.add(EMC_MODEL);
        }

        /**
         * Verifies that the provided properties are complete with respect to 
         * keys in this Configuration API. An error will be thrown if the properties
         * are missing a key (indicating that the config file is corrupted or missing).
         * 
         * @param props the properties to be verified.
         */
        public static void validate(Properties props) {
            // Only the presence of each key is checked, not the type or content of its value, so a
            // wrongly typed value surfaces later as a ClassCastException in a getter.
            for (int i = 0; i < keys.size(); i++) {
                String key = (String) keys.get(i);
                if(!props.containsKey(key)) {
                    // Error rather than an exception is thrown, so ordinary catch (Exception)
                    // handlers will not stop a missing key from propagating.
                    throw new Error("Missing key in PAPIConfiguration: " + key);
                }
            }
        }
    }
}
