package com.emc.centera.remote;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.PacketException;

/**
 * Event type 0, one log message; its fields sit between 202 and 252. Event type 4 carries a list
 * of log messages instead: each one is a LogPacket stored as a sub-packet from field 253 up.
 */
public class LogPacket extends RemotePacket {

    public static final int TYPE = 203;
    public static final int THREADGROUP = 204;
    public static final int THREAD = 205;
    public static final int MODULE = 206;
    public static final int MESSAGE = 207;

    /**
     * List entries start above the range of a single message's fields (202 to 252), so the two
     * kinds never share a field number.
     */
    public static final int SUBPACKET_START_INDEX = 253;

    public LogPacket() throws PacketException {
    }

    public LogPacket(int pOpcode) throws GeneralException {
        super(pOpcode, 0);
    }

    public String[][] getFields() {
        return getFields(super.getFields(),
            new String[][] {
                {"TYPE"       , "" + TYPE, "int"},
                {"MODULE"     , "" + MODULE, "string"},
                {"MESSAGE"    , "" + MESSAGE, "string"},
                {"THREAD"     , "" + THREAD, "string"},
                {"THREADGROUP", "" + THREADGROUP, "string"}
            });
    }

    public void putType(int pType) throws GeneralException {
        this.putIntValue(TYPE, pType);
    }

    public void putModule(String pModule) throws GeneralException {
        this.putStringValue(MODULE, pModule);
    }

    public void putMessage(String pMessage) throws GeneralException {
        this.putStringValue(MESSAGE, pMessage);
    }

    public void putThread(String pThread) throws GeneralException {
        this.putStringValue(THREAD, pThread);
    }

    public int getType() throws GeneralException {
        return this.getIntValue(TYPE, -1);
    }

    public String getModule() throws GeneralException {
        return this.getStringValue(MODULE, null);
    }

    public String getMessage() throws GeneralException {
        return this.getStringValue(MESSAGE, null);
    }

    public String getThread() throws GeneralException {
        return this.getStringValue(THREAD, null);
    }

    public String getThreadGroup() throws GeneralException {
        return this.getStringValue(THREADGROUP, null);
    }

    /**
     * Reads the first log message of the list into pPacket and returns it, or null when the list
     * is empty.
     */
    public LogPacket FetchFirstSubPacket(LogPacket pPacket) throws GeneralException {
        // The list counts as empty unless field 253 itself is present; the first message must sit
        // exactly at the start index.
        if (this.Fetch(SUBPACKET_START_INDEX) != SUBPACKET_START_INDEX) {
            return null;
        }
        // pPacket is filled and returned, so one instance can be reused for every message of the
        // list.
        return (LogPacket) this.FetchPacket(pPacket);
    }

    /**
     * Reads the log message after the one fetched last into pPacket and returns it, or null when
     * there is none.
     */
    public LogPacket FetchNextSubPacket(LogPacket pPacket) throws GeneralException {
        // A field number under 253 is not a list entry, so the walk ends there.
        if (this.FetchNext() < SUBPACKET_START_INDEX) {
            return null;
        }
        return (LogPacket) this.FetchPacket(pPacket);
    }
}
