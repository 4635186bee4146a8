package com.garvonor.cluster.range;

import com.emc.centera.net.NetworkPacket;
import com.emc.centera.packet.PacketException;

/**
 * The network packet of the range module (message 45). Field 101 holds the opcode, 102 the
 * version of the range protocol; the other fields depend on the opcode.
 */
public class RangePacket extends NetworkPacket {

    /**
     * Key requests and their replies; subclasses pass their own message ID through the protected
     * constructor.
     */
    public static final int MESSAGE_ID = 45;

    public static final int OPCODE = 101;

    public static final int VERSION = 102;

    /** names of the opcodes, by opcode */
    private static final String[] OPCODE_NAMES = new String[30];

    static {
        // The array holds opcodes 0 to 29 only; an opcode of 30 or more needs a larger array, else
        // it is named "OPCODE_n".
        OPCODE_NAMES[10] = "UPDATE";
        OPCODE_NAMES[11] = "PRUNE";
        OPCODE_NAMES[12] = "QUERY";
        OPCODE_NAMES[15] = "RANGES_LOST";
        OPCODE_NAMES[20] = "RANGE_STATUS_CHANGE";
        OPCODE_NAMES[21] = "RANGE_OWNER_STATUS_CHANGE";
        OPCODE_NAMES[22] = "RANGE_OPERATION_STATUS_CHANGE";
        OPCODE_NAMES[23] = "RANGE_DEFINITION";
        OPCODE_NAMES[25] = "GET_RANGE_DEFINITION";
        OPCODE_NAMES[26] = "BATCH_UPDATE";
        OPCODE_NAMES[27] = "BATCH_PRUNE";
        OPCODE_NAMES[28] = "BATCH_QUERY";
        OPCODE_NAMES[29] = "RANGE_OPERATIONS_STATUS_CHANGE";
    }

    public RangePacket() {
        this(MESSAGE_ID);
    }

    protected RangePacket(int pMessageID) {
        try {
            putMessageID(pMessageID);
        }
        catch (PacketException e) {
            // A failing putMessageID becomes an unchecked exception, so the constructors need no
            // throws clause.
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Adds the opcode and version fields, as name, field number and type, to the inherited field
     * descriptions.
     */
    protected String[][] getFields() {
        return getFields(super.getFields(), new String[][] {
            { "RANGE_OPCODE", Integer.toString(OPCODE), "int" },
            { "RANGE_VERSION", Integer.toString(VERSION), "int" },
        });
    }

    public void putVersion(int pVersion) throws PacketException {
        putIntValue(VERSION, pVersion);
    }

    /**
     * @return the name of the opcode, or "OPCODE_n" for an unknown one
     */
    public static String getOpcodeAsString(int pOpcode) {
        // Gaps and out-of-range values fall through to the generic name, e.g. 13 gives "OPCODE_13"
        // and -1 gives "OPCODE_-1".
        if (pOpcode >= 0 && pOpcode < OPCODE_NAMES.length && OPCODE_NAMES[pOpcode] != null) {
            return OPCODE_NAMES[pOpcode];
        }
        return "OPCODE_" + pOpcode;
    }
}
