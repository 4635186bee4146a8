/*
 * Defines the remote-protocol packet, a NetworkPacket with id 40 whose own fields sit at indices
 * 102 to 120, between MIN_INDEX and MAX_INDEX. That leaves 202 upward for the stat list, stat,
 * status and watch packets that extend it. Constructors stamp the protocol version and, when
 * given, the opcode and event type. The put methods write typed fields, and most get methods read
 * them back with a fixed default when a field is absent. getFields merges this class's field table
 * into the parent's, and two static methods turn event-type and opcode numbers into display names.
 */
package com.emc.centera.remote;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.net.NetworkPacket;
import com.emc.centera.packet.PacketException;

public class RemotePacket extends NetworkPacket implements RemoteConstants, RemoteEvent {

    /**
     * Packet type id that both constructors here pass to the NetworkPacket constructor.
     */
    public static final int PACKET_ID = 40;
    /**
     * Value both constructors write to FRMP_VERSION; getRemoteVersion returns -1 when that field
     * is missing.
     */
    public static final int VERSION = 2;

    // Remote packet field index definitions
    public static final int MIN_INDEX = 101;
    /**
     * Each index below keys one field of the packet. StatListEventPacket, StatPacket, StatusPacket
     * and WatchPacket use 202 and above, so a new field here must stay below MAX_INDEX (201) to
     * keep clear of theirs.
     */
    public static final int STREAMID = 102;
    public static final int CONNID = 103;
    public static final int TARGET_XML = 104;
    public static final int OPCODE = 105;
    public static final int FILTER_XML = 106;
    public static final int EVENT_TYPE = 107;
    public static final int TARGETID = 108;
    public static final int CLUSTERID = 109;
    public static final int TS = 110;
    public static final int USERNAME = 111;
    public static final int PASSWORD = 112;
    public static final int CLUSTERSECRET = 113;
    public static final int MEMBERCHECK = 114;
    public static final int IDLETIMEOUT = 115;
    public static final int FRMP_VERSION = 116;
    public static final int CAN_ACCEPT_COMPRESSED = 117;
    public static final int CHALLENGE = 118;
    public static final int RESPONSE = 119;
    public static final int COMMAND_TYPE = 120;

    // CMD_TYPE_GROUP
    public static final int UNKNOWN_COMMAND_TYPE = -1;
    /**
     * Values for the COMMAND_TYPE field; getCommandType returns UNKNOWN_COMMAND_TYPE when that
     * field is absent.
     */
    public static final int SERIAL_COMMAND = 0;
    public static final int PARALLEL_COMMAND = 1;

    public static final int MAX_INDEX = 201;

    /**
     * The no-argument constructors of the four subclasses call this implicitly, so their packets
     * also carry FRMP_VERSION.
     */
    public RemotePacket() throws PacketException {
        super(PACKET_ID);
	this.putRemoteVersion(VERSION);
    }



    /**
     * Writes OPCODE, then EVENT_TYPE, then FRMP_VERSION. Subclasses pass a fixed event type here;
     * for example, WatchPacket passes 1, which ToEventName maps to WATCH_EVENT.
     */
    public RemotePacket(int pOpcode, int pEventType) throws GeneralException {
        super(PACKET_ID);
		this.putCode(pOpcode);
		this.putEventType(pEventType);
		this.putRemoteVersion(VERSION);
    }

    /**
     * Writes FRMP_VERSION with the literal 2, equal to VERSION, before the opcode. It goes through
     * the inherited StoreInt rather than the putIntValue that putCode uses.
     */
    public final void StoreCode(int pCode) throws PacketException {
		this.StoreInt(FRMP_VERSION,2);
	this.StoreInt(OPCODE,pCode);
    }

    public final void StoreEventType(int pEventType) throws PacketException {
        this.StoreInt(EVENT_TYPE,pEventType);
    }

    /**
     * Stores the four identifier strings in the order stream, connection, target, cluster.
     */
    public final void StoreIDFields(String pStreamID, String pConnID, String pTargetID, String pClusterID) throws PacketException {
        this.StoreString(STREAMID,pStreamID);
        this.StoreString(CONNID,pConnID);
		this.StoreString(TARGETID,pTargetID);
        this.StoreString(CLUSTERID,pClusterID);
    }

	public void putRemoteVersion(int pVersion) throws PacketException {
		this.putIntValue(FRMP_VERSION,pVersion);
	}

	public void putCode(int pCode) throws GeneralException {
		this.putIntValue(OPCODE,pCode);
    }

	public void putStreamID(String pStreamID) throws GeneralException {
		this.putStringValue(STREAMID,pStreamID);
    }

	public void putConnID(String pConnID) throws GeneralException {
		this.putStringValue(CONNID,pConnID);
    }

	public void putTargetXml(String pTargetXml) throws GeneralException {
		this.putStringValue(TARGET_XML,pTargetXml);
    }

	public void putEventType(int pType) throws GeneralException {
		this.putIntValue(EVENT_TYPE,pType);
    }

	public void putFilterXml(String pFilterXml) throws GeneralException {
		this.putStringValue(FILTER_XML,pFilterXml);
    }

	public void putTargetID(String pTargetID) throws GeneralException {
		this.putStringValue(TARGETID,pTargetID);
    }

	/**
	 * Prepends pTargetID and a slash to the existing TARGETID, so the last segment stays the first
	 * ID stored: "a" followed by AppendTargetID("b") gives "b/a". With no TARGETID yet, the
	 * default "" yields "b/".
	 */
	public void AppendTargetID(String pTargetID) throws GeneralException {
		this.putStringValue(TARGETID,pTargetID + "/" + this.getStringValue(TARGETID,""));
    }

	public void putClusterID(String pClusterID) throws GeneralException {
		this.putStringValue(CLUSTERID,pClusterID);
    }

    public void putClusterSecret(String pSecret) throws GeneralException {
		this.putStringValue(CLUSTERSECRET,pSecret);
    }

	public void putTimestamp(long pTimestamp) throws GeneralException {
		this.putLongValue(TS,pTimestamp);
    }

	public void putUsername(String pUsername) throws GeneralException {
		this.putStringValue(USERNAME,pUsername);
	}

	public void putPassword(String pPassword) throws GeneralException {
		this.putStringValue(PASSWORD,pPassword);
	}

	public void putChallenge(byte pChallenge[]) throws GeneralException {
            this.putByteArray(CHALLENGE,pChallenge);
	}

	public void putCommandType(int pType) throws GeneralException {
            this.putIntValue(COMMAND_TYPE,pType);
	}

	public void putResponse(byte pResponse[]) throws GeneralException {
            this.putByteArray(RESPONSE,pResponse);
	}

    public void putMemberCheck(long pSysuptime) throws GeneralException {
      this.putLongValue(MEMBERCHECK,pSysuptime);
    }

    public void putIdleTimeout(long pTimeout) throws GeneralException {
      this.putLongValue(IDLETIMEOUT,pTimeout);
    }

	public void putCanAcceptCompressed(boolean pCanAcceptCompressed) throws GeneralException {
            this.putBooleanValue(CAN_ACCEPT_COMPRESSED,pCanAcceptCompressed);
	}

	public int getRemoteVersion() throws PacketException {
		return this.getIntValue(FRMP_VERSION,-1);
	}

    /**
     * Returns -3 when OPCODE is absent, which getOpcodeName reports as CONFIG_ERROR.
     */
    public int getCode() throws GeneralException {
        return this.getIntValue(OPCODE,-3);
    }

    public String getStreamID() throws GeneralException {
        return this.getStringValue(STREAMID,"");
    }

    public String getConnID() throws GeneralException {
        return this.getStringValue(CONNID,"");
    }

    /**
     * getStreamID and getConnID default to an empty string. The XML, target, cluster, secret and
     * credential getters instead return null when the field is absent.
     */
    public String getTargetXml() throws GeneralException {
        return this.getStringValue(TARGET_XML,null);
    }

    public int getEventType() throws GeneralException {
		return this.getIntValue(EVENT_TYPE,-1);
    }

    public String getFilterXml() throws GeneralException {
        return this.getStringValue(FILTER_XML,null);
    }

    public String getTargetID() throws GeneralException {
        return this.getStringValue(TARGETID,null);
    }

    /**
     * Returns the text after the last slash of TARGETID, which is the ID stored before any
     * AppendTargetID call: "b/a" gives "a", "b/" gives "", and "a" comes back whole. TARGETID must
     * be present, because its null default is dereferenced.
     */
    public String getSourceTargetID() throws GeneralException {
        String vID = this.getTargetID();
        int idx = vID.lastIndexOf("/");
        if (idx == -1) return vID;
        return vID.substring(idx + 1);
    }

    public String getClusterID() throws GeneralException {
        return this.getStringValue(CLUSTERID,null);
    }

    public String getClusterSecret() throws GeneralException {
        return this.getStringValue(CLUSTERSECRET,null);
    }

    public long getTimestamp() throws GeneralException {
        return this.getLongValue(TS,-1L);
    }

	public String getUsername() throws GeneralException {
		return this.getStringValue(USERNAME,null);
	}

	public String getPassword() throws GeneralException {
		return this.getStringValue(PASSWORD,null);
	}

	public byte[] getChallenge() throws GeneralException {
            return this.getByteArray(CHALLENGE);
	}

	public byte[] getResponse() throws GeneralException {
            return this.getByteArray(RESPONSE);
	}

    public long getMemberCheck() throws GeneralException {
      return this.getLongValue(MEMBERCHECK,0L);
    }

    /**
     * Defaults to 60000 when IDLETIMEOUT was never written.
     */
    public long getIdleTimeout() throws GeneralException {
      return this.getLongValue(IDLETIMEOUT,60000L);
    }

	public boolean getCanAcceptCompressed() throws GeneralException {
            return this.getBooleanValue(CAN_ACCEPT_COMPRESSED,false);
	}

	public int getCommandType() throws GeneralException {
            return this.getIntValue(COMMAND_TYPE,UNKNOWN_COMMAND_TYPE);
	}

	/**
	 * Each row gives the field name, its index as text and its value type. The two-argument
	 * getFields combines these rows with the parent's table. CHALLENGE, RESPONSE and COMMAND_TYPE
	 * have no row here.
	 */
	public String[][] getFields() {
		return getFields(super.getFields(),
			new String[][] {
                {"STREAMID"             ,"" +               STREAMID            ,"string"},
                {"CONNID"               ,"" +               CONNID              ,"string"},
                {"TARGET_XML"           ,"" +               TARGET_XML          ,"string"},
                {"OPCODE"               ,"" +               OPCODE              ,"int"},
                {"FILTER_XML"           ,"" +               FILTER_XML          ,"string"},
                {"EVENT_TYPE"           ,"" +               EVENT_TYPE          ,"int"},
                {"TARGETID"             ,"" +               TARGETID            ,"string"},
                {"CLUSTERID"            ,"" +               CLUSTERID           ,"string"},
                {"CLUSTERSECRET"        ,"" +               CLUSTERSECRET       ,"string"},
                {"TS"                   ,"" +               TS                  ,"long"},
                {"USERNAME"             ,"" +               USERNAME            ,"string"},
                {"PASSWORD"             ,"" +               PASSWORD            ,"string"},
                {"MEMBERCHECK"          ,"" +               MEMBERCHECK         ,"long"},
                {"IDLETIMEOUT"          ,"" +               IDLETIMEOUT         ,"long"},
                {"FRMP_VERSION"         ,"" +               FRMP_VERSION        ,"int"},
                {"CAN_ACCEPT_COMPRESSED","" +               CAN_ACCEPT_COMPRESSED,"boolean"}
			});
	}

        /**
         * Maps an event-type number to a name. The gaps at 4, 6 and 7 fall through to "unknown",
         * so StatListEventPacket's type 7 shows as unknown.
         */
        static public String ToEventName(int pEventType) {
		switch (pEventType) {
			case 0: return "LOG_EVENT";
			case 1: return "WATCH_EVENT";
			case 2: return "COMMAND_EVENT";
			case 3: return "STATUS_EVENT";
			case 5: return "STAT_EVENT";
			case 8: return "ALERT_EVENT";
			case 9: return "AUDIT_EVENT";
			default: return "unknown";
		}
        }

	/**
	 * Maps an opcode to its name. The negative codes -5 to -1 name error replies, and any unlisted
	 * value returns UNKNOWN.
	 */
	static public String getOpcodeName(int pOpcode) {
		switch (pOpcode) {
			case 0: return "OPEN";
			case 1: return "OPEN_ACCEPT";
			case 2: return "START_WATCH";
			case 3: return "START_LOG";
			case 26: return "START_STAT";
			case 37: return "START_ALERT";
			case 39: return "START_AUDIT";
			case 4: return "START_COMMAND";
			case 41: return "START_CLOSE";
			case 5: return "CLOSE";
			case 33: return "STAT_STREAM_UPDATE";
			case 6: return "REGISTER_STREAM";
			case 7: return "UNREGISTER_STREAM";
			case 9: return "WATCH_TRIGGER";
			case 11: return "LOG_TRIGGER";
			case 40: return "AUDIT_TRIGGER";
			case 10: return "WATCH_RESET";
			case 15: return "TARGET_UNREACHABLE";
			case 16: return "TARGET_ONLINE";
			case 17: return "TARGET_OFFLINE";
			case 18: return "TARGET_UNKNOWN";
			case 19: return "PING";
			case 8: return "REQUEST_ACK";
			case 20: return "END_OF_STREAM";
                        case 12: return "MEMBERCHECK_REQ";
                        case 13: return "MEMBERCHECK_ACK";
                        case 14: return "MEMBERCHECK_NACK";
                        case 21: return "KEEPALIVE";
                        case -5: return "SECURITY_DENIAL";
                        case -4: return "NOTAUTHORIZED";
                        case -3: return "CONFIG_ERROR";
                        case -2: return "INVALID_PASSWORD";
                        case -1: return "INVALID_USERNAME";
			case 29: return "CHALLENGERESPONSE_REQUEST";
			case 30: return "CHALLENGERESPONSE_REPLY";
			default: return "UNKNOWN";
		}
	}

}
