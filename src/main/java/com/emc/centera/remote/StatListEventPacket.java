/*
 * Remote packet carrying a stat list string and a stat ID in fields 202 and 203, just above the
 * parent's MAX_INDEX of 201.
 */
package com.emc.centera.remote;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.PacketException;

public class StatListEventPacket extends RemotePacket {

    public static final int STAT_LIST_INDEX = 202;
    public static final int STAT_ID_INDEX = 203;

    public StatListEventPacket(int pOpcode, String pStatList, String pStatId) throws GeneralException {
        // Event type 7 has no name in ToEventName, which reports it as unknown.
        super(pOpcode,7);

        this.putStringValue(STAT_LIST_INDEX,pStatList);
        this.putStringValue(STAT_ID_INDEX,pStatId);
    }

    /**
     * Implicitly runs RemotePacket(), so even an empty packet carries FRMP_VERSION.
     */
    public StatListEventPacket() throws GeneralException {
    }

    public String getStatList() throws PacketException {
        return this.getStringValue(STAT_LIST_INDEX);
    }

    public void setStatList(String pStatList) throws PacketException {
        this.putStringValue(STAT_LIST_INDEX,pStatList);
    }

    public String getStatId() throws PacketException {
        return this.getStringValue(STAT_ID_INDEX);
    }

    public void setStatId(String pStatId) throws PacketException {
        this.putStringValue(STAT_ID_INDEX,pStatId);
    }
}
