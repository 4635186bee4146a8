/*
 * Status packet adding a subject and a target name at fields 203 and 204. The opcode constructor
 * tags it with event type 3, which ToEventName names STATUS_EVENT.
 */
package com.emc.centera.remote;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.PacketException;

public class StatusPacket extends RemotePacket implements RemoteStatusEvent {

    public static final int MIN_INDEX = 202;


    public static final int SUBJECT = 203;
    public static final int TARGETNAME = 204;

    public static final int MAX_INDEX = 252;



    /**
     * Implicitly runs RemotePacket(), so the packet carries FRMP_VERSION.
     */
    public StatusPacket() throws PacketException {
    }

    public StatusPacket(int pOpcode) throws GeneralException {
        super(pOpcode,3);
    }

	/**
	 * Appends the SUBJECT and TARGETNAME rows to the RemotePacket table.
	 */
	public String[][] getFields() {
		return getFields(super.getFields(),
			new String[][] {
                {"SUBJECT"     , "" + SUBJECT, "string"},
                {"TARGETNAME" , "" + TARGETNAME, "string"}
			});
	}



    public void putSubject(String pSubject) throws GeneralException {
        this.putStringValue(SUBJECT,pSubject);
    }

    public void putTargetName(String pNode) throws GeneralException {
        this.putStringValue(TARGETNAME,pNode);
    }



    public String getSubject() throws GeneralException {
        return this.getStringValue(SUBJECT,null);
    }

    public String getTargetName() throws GeneralException {
        return this.getStringValue(TARGETNAME,null);
    }

    /**
     * Returns the text after the last slash of TARGETNAME, or the whole name when there is no
     * slash: "x/y" gives "y". TARGETNAME must be present, because its null default is
     * dereferenced.
     */
    public String getSourceTargetName() throws GeneralException {
        String vName = this.getTargetName();
        int idx = vName.lastIndexOf("/");
        if (idx == -1) return vName;
        return vName.substring(idx + 1);
    }

}
