package com.garvonor.platformsupport.api.impl;

import com.garvonor.platformsupport.api.HardwareModel;
import com.garvonor.platformsupport.api.VolumeLayoutVersion;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This configuration serves as a container for information provided by the
 * configuration provider. Note that the provider is replaceable, so if you wish 
 * to use a different source, simply replace the PAPIConfigurationProvider
 * class.
 */
class PAPIConfigurationImpl implements PAPIConfiguration {
    private PAPIConfigurationProvider provider;

    private Properties properties;

    /**
     * Constructor. The provider will be used to load the properties
     * objects as needed.
     * 
     * @param prov the provider used to retrieve properties.
     */
    public PAPIConfigurationImpl(PAPIConfigurationProvider prov) {
        provider = prov;
        // Loading in the constructor means a provider with missing keys makes construction itself
        // fail with an Error.
        loadFromProvider();
    }

    /**
     * Loads the properties object from the provider and 
     * validates that all expected keys are present.
     */
    private void loadFromProvider() {
        // The provider returns its own Properties object, so a later refresh replaces this
        // reference with whatever that provider has reloaded.
        properties = provider.getProperties();
        Keys.validate(properties);
    }

    /**
     * Returns the block index volume ids.
     */
    public long[] getBIVolumeIDs() {
        // The value must already be a long[]; a plain string from the source gives a
        // ClassCastException.
        return (long[]) properties.get(Keys.BI_VOLUME_IDS);
    }

    /**
     * Returns whether or not the specified volumeID is a block index.
     */
    public boolean isBIVolumeID(long volumeID) {
        // Linear scan; an empty array gives false.
        long[] ids = getBIVolumeIDs();
        for (int i = 0; i < ids.length; i++) {
            if (volumeID == ids[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if this is the volume id for BLC failover
     */
    public boolean isBLCFailoverVolumeID(long volumeID) {
        long[] ids = getBLCFailoverVolumeIDs();
        for (int i = 0; i < ids.length; i++) {
            if (volumeID == ids[i]) {
                return true;
            }
        }
        return false;
    }


    /**
     * Given a path to the 'volume', return the path to access the raw blob.
     */
    public String getDeviceName(String volPath) {

        // Blobs and mounts are parallel arrays: the device at index i belongs to the mount at
        // index i, so both lists must keep the same order and length.
        String[] blobDevices = getBlobs();
        String[] mountDevices = getMounts();

        for (int i = 0; i < mountDevices.length; i++) {
            // Matching is exact string equality, so a trailing slash or different spelling of the
            // path will not match.
            if (mountDevices[i].equals(volPath)) {
                return blobDevices[i];
            }
        }

        // An unknown mount point is an error rather than a null return.
        throw new IllegalArgumentException("Could not find the mount point " + volPath
                + " in the mount points listed in the configuration.");
    }

    /**
     * Returns the volume id associated with the update log.
     */
    public long getUpdateLogVolumeID() {
        // Throws NullPointerException if the value is null and ClassCastException if it is not a
        // Long.
        return ((Long) properties.get(Keys.UPDATE_LOG_VOLUME_ID)).longValue();
    }

    /**
     * Returns the volume id associated with the BLC.
     */
    public long getBLCVolumeID() {
        return ((Long) properties.get(Keys.BLC_VOLUME_ID)).longValue();
    }

    /**
     * Returns the Volume IDs for the BLC Failover volumes
     */
    public long[] getBLCFailoverVolumeIDs() {
        return (long[]) properties.get(Keys.BLC_FAILOVER_VOLUME_IDS);
    }

    public Map getVolumeIDs() {
        return (Map) properties.get(Keys.VOLUME_IDS);
    }

    public String getClusterID() {
        // Always returns an empty string; no property is consulted.
        return "";
    }

    public String[] getDiskNames() {
        return (String[]) properties.get(Keys.DISKS);
    }

    public String[] getBlobs() {
        return (String[]) properties.get(Keys.BLOBS);
    }

    public String[] getBlobSizes() {
        return (String[]) properties.get(Keys.BLOB_SIZES);
    }

    public String[] getMounts() {
        return (String[]) properties.get(Keys.MOUNTS);
    }

    public String[] getDiskSizes() {
        return (String[]) properties.get(Keys.DISKS_SIZES);
    }

    public String[] getDiskSerials() {
        return (String[]) properties.get(Keys.DISK_SERIALS);
    }

    /**
     * Return array of long of BI Failover Volume Ids
     */
    private long[] getBIFailoverVolumeIDs() {
        return (long[]) properties.get(Keys.BI_FAILOVER_VOLUME_IDS);
    }

    public VolumeLayoutVersion getLayoutVersion() {
        return (VolumeLayoutVersion) properties.get(Keys.VOLUME_LAYOUT_VERSION);
    }

    /**
     * Returns a Buffer Configuration.
     * 
     * @return Buffer Configuration object
     */
    public BufferConfiguration retrieveBufferConfiguration() {
        return (BufferConfiguration)properties.get(Keys.BUFFER_CONFIG);
    }

    /**
     * Determines if the given volume id is one of the volumes that has been
     * configured as a Block Index failover candidate
     * 
     * @param volumeID
     *            a long volumeID from the ADE database.
     * 
     * @return true if the volume id failover candidate, false otherwise
     */
    public boolean isBIFailOverVolumeID(long volumeID) {
        // Returns false for an empty list; a null value for the key gives a NullPointerException.
        long[] ids = getBIFailoverVolumeIDs();
        for (int i = 0; i < ids.length; i++) {
            if (volumeID == ids[i])
                return true;
        }
        return false;
    }

    public void refresh() {
        // Reloading re-runs validation, so a refresh against an incomplete source throws an Error
        // and leaves the old properties replaced.
        loadFromProvider();
    }

    public HardwareModel getHardwareModel() {
        return (HardwareModel) properties.get(Keys.HW_VERSION);
    }

    /**
     * Returns the blob size, in bytes, associated with the given device.
     */
    public long getBlobSize(String deviceName) {
        // Sizes and blob names are parallel arrays stored as strings; the size at index i belongs
        // to the device at index i.
        String[] bSizes = (String[]) properties.get(Keys.BLOB_SIZES);
        String[] allDevices = (String[]) properties.get(Keys.BLOBS);
        for (int i = 0; i < allDevices.length; i++) {
            if (allDevices[i].compareTo(deviceName) == 0) {
                // Parsed on each call; a non-numeric entry throws NumberFormatException.
                return Long.parseLong(bSizes[i]);
            }
        }

        // The message lists every known device to help spot a misnamed volume.
        throw new IllegalArgumentException("Could not find " + deviceName + " in " + Arrays.toString(allDevices)
                + ". May be a bad volume name.");
    }

    /**
     * Returns a string representation of the configuration.
     * 
     * @return a string representation of the configuration that lists all
     *         properties.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // Key order follows the Properties hash table, so the output order is not stable.
        for (Iterator itr = properties.keySet().iterator(); itr.hasNext();) {
            String key = (String) itr.next();
            buf.append(key);
            buf.append("=");

            Object o = properties.get(key);

            if (o instanceof String) {
                buf.append((String) o);
            } else if (o instanceof Long) {
                buf.append(((Long) o).longValue());
            } else if (o instanceof long[]) {
                // Array values get a trailing comma after every element, e.g. {1, 2} prints as
                // "1,2,".
                long[] ids = (long[]) o;
                for (int i = 0; i < ids.length; i++) {
                    buf.append(ids[i]);
                    buf.append(",");
                }
            } else if (o instanceof List) {
                List c = (List) o;
                for (int i = 0; i < c.size(); i++) {
                    // Only Long elements of a List are printed; other element types are silently
                    // dropped.
                    Object obj = c.get(i);
                    if (obj instanceof Long) {
                        buf.append(((Long) obj).longValue());
                        buf.append(",");
                    }
                }
            } else if (o instanceof String[]) {
                String[] s = (String[]) o;
                for (int i = 0; i < s.length; i++) {
                    buf.append(s[i]);
                    buf.append(",");
                }
            } else {
                // Any other non-null value uses its own toString; a null value would throw here.
                buf.append(o.toString());
            }
            buf.append("\n");
        }
        return "PAPIConfigurationImpl \n " + buf.toString();
    }

}
