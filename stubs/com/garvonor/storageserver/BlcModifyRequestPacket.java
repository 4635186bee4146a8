/*
 * Stand-in for the node server's storage server: a request to change the record of one blob: its ID and the change (a packet) in field 6.
 */
package com.garvonor.storageserver;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;

public class BlcModifyRequestPacket extends BlcRequestPacket {

    public static final int MODIFY = 6;

    public BlcModifyRequestPacket() {
    }

    public BlcModifyRequestPacket(String pBlobID, SmartPacket pModifyPacket) throws PacketException {
        super(pBlobID);
        if (pModifyPacket != null) {
            putPacketValue(MODIFY, pModifyPacket);
        }
    }

    public SmartPacket getModifyPacket() throws PacketException {
        return HasField(MODIFY) ? getPacketValue(MODIFY) : null;
    }
}
