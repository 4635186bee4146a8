/*
 * Stand-in for the node server's storage server: the answer to a query about one blob: ID, result code (0 found, 1 not found, 3 failed) and the record found in field 8.
 */
package com.garvonor.storageserver;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;

public class BlcQueryReplyPacket extends BlcRequestReplyPacket {

    public static final int RECORD = 8;

    public BlcQueryReplyPacket() {
    }

    public BlcQueryReplyPacket(String pBlobID, int pResultCode, SmartPacket pRecord) throws PacketException {
        super(pBlobID, pResultCode);
        if (pRecord != null) {
            putPacketValue(RECORD, pRecord);
        }
    }
}
