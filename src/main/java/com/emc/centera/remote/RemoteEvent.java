package com.emc.centera.remote;

/**
 * What every event of the remote protocol carries: its opcode, its event type, where it comes
 * from and when.
 */
public interface RemoteEvent {
}
