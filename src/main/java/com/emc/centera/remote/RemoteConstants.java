package com.emc.centera.remote;

/**
 * The opcodes and event types of the remote protocol, as RemotePacket names them in
 * getOpcodeName and ToEventName.
 */
public interface RemoteConstants {
}
