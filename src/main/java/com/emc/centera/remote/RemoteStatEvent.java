/*
 * Interface for events whose stat entries are walked by index, reading each entry's string in
 * turn.
 */
package com.emc.centera.remote;

import com.emc.centera.exception.GeneralException;

public interface RemoteStatEvent extends RemoteEvent {

	public int FetchFirstStatIdx() throws GeneralException;

	public int FetchNextStatIdx() throws GeneralException;

	public String FetchStatString() throws GeneralException;
}
