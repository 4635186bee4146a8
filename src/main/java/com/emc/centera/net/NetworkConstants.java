package com.emc.centera.net;

import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.UtilConstants;

/** The <code>NetworkConstants</code> interface defines
    constants that are used by multiple classes in
    the <code>com.emc.centera.net</code> package.
*/
public interface NetworkConstants extends UtilConstants
{
    /**
     * Probe flags are distinct bits, so they can be OR-ed together and tested with a mask.
     * PROBE_ALL is 1|2|4 = 7.
     */
    public static final int PROBE_DIRECT      = 1 << 0;
    public static final int PROBE_TUNNELED    = 1 << 1;
    public static final int PROBE_PROXY       = 1 << 2;
    /**
     * When adding a new PROBE_ bit, also add it here, or PROBE_ALL will not cover it.
     */
    public static final int PROBE_ALL         = (PROBE_DIRECT|PROBE_TUNNELED|PROBE_PROXY);

    /** constants for <code>SmartConnection.mClosePolicy</code> */
    public static final int KEEP_OPEN         = 0;
    /**
     * The close-policy values 0..2 travel on the wire in the CLOSE_POLICY field, and
     * NetworkPacket.getClosePolicy falls back to 0 (KEEP_OPEN) when the field is absent.
     * Renumbering them changes what the other side reads.
     */
    public static final int CLOSE_NOW         = 1;
    public static final int CLOSE_AFTER_WRITE = 2;

    /** constants for <code>Connection.mConnectionType</code> */
    public static final int AUTO_DETECT       = 0;
    /**
     * These are plain enumerated values, not bit flags, so they must not be OR-ed. AUTO_DETECT is
     * 0.
     */
    public static final int FORCE_DIRECT      = 1;
    public static final int FORCE_HTTP        = 2;

    /** used to receive <code>smartPacket</code> objects over a <code>ConnectionHandler</code> */
    public static final int ALL_PACKETS       = -1;

    /** The acknowledgement packet <b>MUST</b> have message ID 0. */
    public static final int ACK_PACKET        =  0;

    /** The server logic passes a reply packet to the <code>ConnectionHandler</code>,
     * which sends it back to the client.
     */
    public static final int REPLY_PACKET      =  1;

    /** The pause packet asks the other party to momentarily pause on the connection. */
    public static final int PAUSE_PACKET      = 6;

    /** The default adapter number for wildcard binding. */
    public static final int DEFAULTADAPTER = 0;

    /** The default IP address for wildcard binding. */
    public static final String DEFAULTADDRESS = "0.0.0.0";

    /** The default port number for wildcard binding. */
    public static final int DEFAULTPORT = -1;

    /** invalid adapter numbers */
    public static final int INVALID_ADAPTER = 0;

    /** The invalid IP address. */
    public static final String INVALID_ADDRESS = "0.0.0.0";

    /** invalid port numbers */
    public static final int INVALID_PORT = -1;

    /** The maximum amount of time to wait for a connection to be created. */
    public static final int DEFAULT_CONNECT_TIMEOUT = 20000;

    /** The sleep time between attempting to reconnect */
    public static final int DEFAULT_CONNECT_SLEEPTIME = 1000;

    /** The number of times to attempt to reconnect */
    public static final int DEFAULT_CONNECT_SLEEPCOUNT = 10;

    /** The maximum amount of time to wait for a pooled connection to be released. */
    public static final int DEFAULT_CONN_IDLE_TIMEOUT = 60000;

    /** The maximum amount of time to wait for an http server response. */
    public static final int DEFAULT_HTTP_TIMEOUT = 5000;

    /** The socket timeout used as a wait state for blocking reads when
     *  for datagramconnection
     */
    public static final int SOCKET_TIMEOUT = 2000;

    /** The default time to wait for an acknowledgement. */
    public static final long DEFAULT_ACK_TIMEOUT = 3000;

    /** The default time to wait for a query resplies */
    public static final long DEFAULT_QRY_TIMEOUT = 3500;

    /** The default number of acknowledgement resends. */
    public static final int DEFAULT_ACK_TRIES = 3;

    /** The default number of query resends. */
    public static final int DEFAULT_QRY_TRIES = 3;

    /** The minimum number of connection handler threads. */
    public static final int MINSTREAMS = 0;

    /** The maximum number of connection handler threads. */
    public static final int MAXSTREAMS = 100;

    /** The maximum number of bytes that a single UDP datagram
     *  packet can contain. */
    public static final int MAXDATAGRAMSIZE = 8192;

    /** The maximum number of bytes that a single FSP fragment
     *  can contain. */
    public static final int MAXFRAGMENTSIZE = 8192;

    /** The maximum number of stream/datagram handler registrations. */
    public static final int MAXREGISTRATION = 50;

    /** length of central dispatch queue. */
    public static final int CENTRALQUEUESIZE = 1000;

    /** The default port number for server stream connection binding. */
    public static final int DEFAULT_STREAMPORT = 10001;

    /** The default port number for multicast to FP nodes. */
    public static final int DEFAULT_DATAGRAMPORT = 10000;

    /** The default backlog of the server connection. */
    public static final int DEFAULT_BACKLOG = 10;

    /** The default multicast group address. */
    public static final String DEFAULT_GROUP = "224.111.111.111";

    /** The default proxy port */
    public static final int DEFAULT_PROXY_PORT = 1080;

    /** The default datagram packet time to live. */
    public static final int DEFAULT_TTL = 1;

    /** The default receive buffer size. */
    public static final int DEFAULT_RECEIVE_BUFFER = 65536;

    /** Return code for a remote network indicating online. */
    public static final int NETWORK_ONLINE = 0;

    /** Return code for a remote network indicating offline. */
    public static final int NETWORK_OFFLINE = 1;

    /** The number of streams has exceeded the maximum. */
    public static final int MAXSTREAMS_EXCEEDED = 2;

    /** A stream is being closed after an acknowledgement. */
    public static final int POST_CONNECTION_KILLED = 3;

    /** A stream is being closed after unsuccessful handshake. */
    public static final int PRE_CONNECTION_KILLED = 4;

    /** A stream is being closed after handshake past. */
    public static final int POST_CONNECTION_HANDSHAKE = 5;

    /** A stream is being closed after handshake failed. */
    public static final int PRE_CONNECTION_HANDSHAKE = 6;

    /** The remote host did not reply. */
    public static final String NO_REPLY = "NoReply";

    /** The remote host sent a bad reply. */
    public static final String BAD_REPLY = "BadReply";

    /** Bad connection handler thread death */
    public static final int CONNECTION_IDLE_TIMEOUT_EXPIRED = 1;

    /** Bad connection handler thread death */
    public static final int DENIAL_OF_SERVICE_ATTACK = 2;

    /** A connection must either be direct or tunnel through an http gateway. */
    public static final int DIRECT_CONNECTION = 0;

    /** A connection tunneled through an http gateway. */
    public static final int HTTP_CONNECTION = 1;

    /** A normal proxy tunnels directly from server to client. */
    public static final int NORMAL_PROXY = 0;

    /** A chunked proxy is one that requires data to be broken into pieces. */
    public static final int CHUNKED_PROXY = 1;

    /** The autosensing icon. */
    public static final String UI_AUTOSENSING_ICON = "Unknown.gif";

    /** The connectiong icon. */
    public static final String UI_CONNECTING_ICON = "Unknown.gif";

    /** The handshaking icon. */
    public static final String UI_HANDSHAKING_ICON = "Unknown.gif";

    /** The established icon. */
    public static final String UI_ESTABLISHED_ICON = "LAN16.gif";

    /** The idle icon. */
    public static final String UI_IDLE_ICON = "LAN16.gif";

    /** The autosensing text. */
    public static final String UI_AUTOSENSING = "autosensing";

    /** The connectiong text. */
    public static final String UI_CONNECTING = "connecting";

    /** The handshaking text. */
    public static final String UI_HANDSHAKING = "handshaking";

    /** The established text. */
    public static final String UI_ESTABLISHED = "established";

    /** The idle text. */
    public static final String UI_IDLE = "idle";

    /** Emit at start of synchronous block in a <code>ConnectionHandler</code> class. */
    public static final String STARTCONNECTIONHANDLER = "StartConnectionHandler";

    /** Emit at end of synchronous block in a <code>ConnectionHandler</code> class. */
    public static final String ENDCONNECTIONHANDLER = "EndConnectionHandler";

    /** Emit at start of synchronous block in a <code>DatagramHandler</code> class. */
    public static final String STARTDATAGRAMHANDLER = "StartDatagramHandler";

    /** Emit at end of synchronous block in a <code>DatagramHandler</code> class. */
    public static final String ENDDATAGRAMHANDLER = "EndDatagramHandler";

    /** Emit at start of connection creation. */
    public static final String STARTCONNECT = "StartConnect";

    /** Emit at end of connection creation. */
    public static final String ENDCONNECT = "EndConnect";

    /** Emit at packet send. */
    public static final String SENDUNICAST = "SendUnicast";

    /** Emit at multicast send. */
    public static final String SENDMULTICAST = "SendMulticast";

    /** Emit at start of send that waits for acknowledgement. */
    public static final String STARTSENDWITACK = "StartSendWithAck";

    /** Emit at end of send that waits for acknowledgement. */
    public static final String ENDSENDWITHACK = "EndSendWithAck";

    /** Emit at start of datagram query. */
    public static final String STARTQUERY = "StartQuery";

    /** Emit before waiting for datagram replies. */
    public static final String QUERYWAITFORREPLIES = "QueryWaitForReplies";

    /** Emit at end of datagram query. */
    public static final String ENDQUERY = "EndQuery";

    /** The invalid reply <code>SmartPacket</code>. */
    public static final SmartPacket INVALID_REPLY = new SmartPacket();

    /** The configuration parameter stating the time after which a connection's ConfigurationObject should be re-loaded. */
    public static final String PARAM_CONNECTIONLOCKUPTIMEOUT = "connectionlockuptimeout";

    /** The default time after which a connection's ConfigurationObject should be re-loaded. */
    public static final long DEFAULT_CONNECTIONLOCKUPTIMEOUT = 900000L;

    /** Error message issued on negative time-to-live */
    public static final String MSG_SYNTAXERROR_TTL = "SyntaxError:TTL";

    /** Error message issued on bad fragment size */
    public static final String MSG_SYNTAXERROR_FRAGSIZE = "SyntaxError:FragSize";

    /** Error message issued by slow network handler */
    public static final String MSG_SLOWNETWORKHANDLER = "DL:SlowNetworkHandler";

} // end interface NetworkConstants
