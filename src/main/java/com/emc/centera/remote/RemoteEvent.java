package com.emc.centera.remote;

import com.emc.centera.exception.GeneralException;

/**
 * What every event of the remote protocol carries: its opcode, its event type, where it comes
 * from and when.
 */
public interface RemoteEvent {

    public int getCode() throws GeneralException;

    public int getEventType() throws GeneralException;

    public String getTargetID() throws GeneralException;

    public long getTimestamp() throws GeneralException;
}
