package com.emc.centera.remote;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.PacketException;

/**
 * Event type 2: a command sent to a cluster as XML, and the result XML that each answering system
 * sends back; its fields sit between 202 and 252.
 */
public class CommandPacket extends RemotePacket {

    public static final int COMMAND_XML = 203;
    public static final int RESULT_XML = 204;

    public CommandPacket() throws PacketException {
    }

    public CommandPacket(int pOpcode) throws GeneralException {
        // Event type 2 marks the packet as a command.
        super(pOpcode, 2);
    }

    public String[][] getFields() {
        // Adds this packet's two fields to RemotePacket's; each entry is name, field number and
        // value type.
        return getFields(super.getFields(),
            new String[][] {
                {"COMMAND_XML", "" + COMMAND_XML, "string"},
                {"RESULT_XML" , "" + RESULT_XML, "string"}
            });
    }

    public void putCommandXml(String pXml) throws GeneralException {
        this.putStringValue(COMMAND_XML, pXml);
    }

    public void putResultXml(String pXml) throws GeneralException {
        this.putStringValue(RESULT_XML, pXml);
    }

    public String getCommandXml() throws GeneralException {
        return this.getStringValue(COMMAND_XML, null);
    }

    public String getResultXml() throws GeneralException {
        return this.getStringValue(RESULT_XML, null);
    }
}
