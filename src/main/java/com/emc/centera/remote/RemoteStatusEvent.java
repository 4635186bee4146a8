/*
 * Interface for status events that expose a subject string.
 */
package com.emc.centera.remote;

import com.emc.centera.exception.GeneralException;

public interface RemoteStatusEvent extends RemoteEvent {

    public String getSubject() throws GeneralException;

}
