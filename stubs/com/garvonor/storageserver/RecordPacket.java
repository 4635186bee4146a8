/*
 * Stand-in for the node server's storage server: a record of the blob location database: the blob ID (field 1) and the IDs of the nodes holding it (field 2).
 */
package com.garvonor.storageserver;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.library.location.LocationService;

import java.util.Arrays;
import java.util.TreeSet;

public class RecordPacket extends SmartPacket {

    public static final int BLOBID = 1;
    public static final int LOCATIONS = 2;

    private static LocationService sLocationService;

    public RecordPacket() {
    }

    public RecordPacket(String pBlobID, String[] pLocations) throws PacketException {
        putStringValue(BLOBID, pBlobID);
        putStringArray(LOCATIONS, pLocations);
    }

    /**
     * Sets the location service records resolve locations with.
     */
    public static void activateLocationService(LocationService pLocationService) {
        sLocationService = pLocationService;
    }

    public String getBlobID() throws PacketException {
        return getStringValue(BLOBID, null);
    }

    public String[] getLocations() throws PacketException {
        return HasField(LOCATIONS) ? getStringArray(LOCATIONS) : new String[0];
    }

    /**
     * @return a record with the locations of both
     */
    public RecordPacket merge(RecordPacket pOther) throws PacketException {
        TreeSet vLocations = new TreeSet(Arrays.asList(getLocations()));
        vLocations.addAll(Arrays.asList(pOther.getLocations()));
        return new RecordPacket(getBlobID(), (String[]) vLocations.toArray(new String[vLocations.size()]));
    }
}
