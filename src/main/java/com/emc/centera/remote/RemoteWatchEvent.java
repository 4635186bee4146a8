/*
 * Interface for watch events, exposing the triggering rule's severity and message and the stat's
 * ID and value.
 */
package com.emc.centera.remote;

import com.emc.centera.exception.GeneralException;

public interface RemoteWatchEvent extends RemoteEvent {

	public int getRuleSeverity() throws GeneralException;

	public String getRuleMessage() throws GeneralException;

	public String getStatID() throws GeneralException;

    public String getStatValue() throws GeneralException;
}
