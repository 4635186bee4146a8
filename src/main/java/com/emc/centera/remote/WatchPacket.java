/*
 * Watch packet carrying a rule's severity and message and a stat's ID and value at fields 203 to
 * 206, tagged with event type 1 (WATCH_EVENT). The opcode constructor fills severity, message and
 * stat ID. The stat value is set only through putStatValue. ToSeverityName turns the severity
 * number into a label.
 */
package com.emc.centera.remote;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.PacketException;

public class WatchPacket extends RemotePacket implements RemoteWatchEvent {

    public static final int MIN_INDEX = 202;


    public static final int SEVERITY = 203;
    public static final int RULE_MESSAGE = 204;
    public static final int STAT_ID = 205;
    public static final int STAT_VALUE = 206;

    public static final int MAX_INDEX = 252;



    /**
     * Implicitly runs RemotePacket(), so the packet carries FRMP_VERSION before any put method is
     * called.
     */
    public WatchPacket() throws PacketException {
    }

    public WatchPacket(int pOpcode, int pSeverity, String pMessage, String pStatID) throws GeneralException {
        super(pOpcode,1);

        this.putRuleSeverity(pSeverity);
        this.putRuleMessage(pMessage);
        this.putStatID(pStatID);
    }

	/**
	 * Appends the four watch fields to the RemotePacket table.
	 */
	public String[][] getFields() {
		return getFields(super.getFields(),
			new String[][] {
                {"SEVERITY"     , "" + SEVERITY, "int"},
                {"RULE_MESSAGE" , "" + RULE_MESSAGE, "string"},
                {"STAT_ID"      , "" + STAT_ID, "string"},
                {"STAT_VALUE"   , "" + STAT_VALUE, "string"}
			});
	}



    public void putRuleSeverity(int pSeverity) throws GeneralException {
        this.putIntValue(SEVERITY,pSeverity);
    }

    public void putRuleMessage(String pMessage) throws GeneralException {
        this.putStringValue(RULE_MESSAGE,pMessage);
    }

    public void putStatID(String pID) throws GeneralException {
        this.putStringValue(STAT_ID,pID);
    }

    public void putStatValue(String pValue) throws GeneralException {
        this.putStringValue(STAT_VALUE,pValue);
    }



    /**
     * Returns -1 when SEVERITY is absent, which ToSeverityName reports as unknown.
     */
    public int getRuleSeverity() throws GeneralException {
        return this.getIntValue(SEVERITY,-1);
    }

    public String getRuleMessage() throws GeneralException {
        return this.getStringValue(RULE_MESSAGE,null);
    }

    public String getStatID() throws GeneralException {
        return this.getStringValue(STAT_ID,null);
    }

    public String getStatValue() throws GeneralException {
        return this.getStringValue(STAT_VALUE,null);
    }


    /**
     * Maps severities 0 to 3 to labels; any other value gives unknown.
     */
    static public String ToSeverityName(int pSeverity) {
        switch (pSeverity) {
            case 0: return "STATUS";
            case 1: return "WARNING";
            case 2: return "ERROR";
            case 3: return "FATAL";
            default: return "unknown";
        }
    }

}
