/*
 * Stand-in for the node server's storage server: the answer about one blob: its ID in field 5 and the result code in field 7.
 */
package com.garvonor.storageserver;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;

public class BlcRequestReplyPacket extends SmartPacket {

    public static final int BLOBID = 5;
    public static final int RESULT = 7;

    public BlcRequestReplyPacket() {
    }

    public BlcRequestReplyPacket(String pBlobID, int pResultCode) throws PacketException {
        putRequestBlobID(pBlobID);
        putResultCode(pResultCode);
    }

    public void putRequestBlobID(String pBlobID) throws PacketException {
        putStringValue(BLOBID, pBlobID);
    }

    public void putResultCode(int pResultCode) throws PacketException {
        putIntValue(RESULT, pResultCode);
    }

    public String getRequestBlobID() throws PacketException {
        return getStringValue(BLOBID);
    }

    public int getResultCode() throws PacketException {
        return getIntValue(RESULT);
    }
}
