package com.emc.centera.remote;

/**
 * The opcodes and event types of the remote protocol, as RemotePacket names them in
 * getOpcodeName and ToEventName.
 */
public interface RemoteConstants {

    // opcodes
    int OPEN = 0;
    int OPEN_ACCEPT = 1;
    int START_WATCH = 2;
    int START_LOG = 3;
    int START_COMMAND = 4;
    int CLOSE = 5;
    int REGISTER_STREAM = 6;
    int UNREGISTER_STREAM = 7;
    int REQUEST_ACK = 8;
    int WATCH_TRIGGER = 9;
    int WATCH_RESET = 10;
    int LOG_TRIGGER = 11;
    int MEMBERCHECK_REQ = 12;
    int MEMBERCHECK_ACK = 13;
    int MEMBERCHECK_NACK = 14;
    int TARGET_UNREACHABLE = 15;
    int TARGET_ONLINE = 16;
    int TARGET_OFFLINE = 17;
    int TARGET_UNKNOWN = 18;
    int PING = 19;
    int END_OF_STREAM = 20;
    int KEEPALIVE = 21;
    int START_STAT = 26;
    int CHALLENGERESPONSE_REQUEST = 29;
    int CHALLENGERESPONSE_REPLY = 30;
    int STAT_STREAM_UPDATE = 33;
    int START_ALERT = 37;
    int START_AUDIT = 39;
    int AUDIT_TRIGGER = 40;
    int START_CLOSE = 41;

    // error replies
    int INVALID_USERNAME = -1;
    int INVALID_PASSWORD = -2;
    int CONFIG_ERROR = -3;
    int NOTAUTHORIZED = -4;
    int SECURITY_DENIAL = -5;

    // event types
    int LOG_EVENT = 0;
    int WATCH_EVENT = 1;
    int COMMAND_EVENT = 2;
    int STATUS_EVENT = 3;
    int LOG_LIST_EVENT = 4;
    int STAT_EVENT = 5;
    int STAT_LIST_EVENT = 7;
    int ALERT_EVENT = 8;
    int AUDIT_EVENT = 9;
}
