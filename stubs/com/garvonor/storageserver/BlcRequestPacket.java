/*
 * Stand-in for the node server's storage server: a request about one blob: its ID in field 5.
 */
package com.garvonor.storageserver;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;

public class BlcRequestPacket extends SmartPacket {

    public static final int BLOBID = 5;

    public BlcRequestPacket() {
    }

    public BlcRequestPacket(String pBlobID) throws PacketException {
        putStringValue(BLOBID, pBlobID);
    }

    public String getBlobID() throws PacketException {
        return getStringValue(BLOBID);
    }
}
