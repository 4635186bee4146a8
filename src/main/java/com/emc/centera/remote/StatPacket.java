/*
 * Stat packet holding a run of stat strings at field indices 204 upward, with field 203 naming
 * where the run begins. Callers walk the run with FetchFirstStatIdx, then FetchNextStatIdx, and
 * read each entry with FetchStatString.
 */
package com.emc.centera.remote;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.PacketException;

public class StatPacket extends RemotePacket implements RemoteStatEvent {

	public static final int MIN_INDEX = 202;

	public static final int FIRST_STAT_INDEX = 203;
	public static final int STAT_START_INDEX = 204;

	public StatPacket(int pOpcode) throws GeneralException {
        super(pOpcode,5);
	}

	public StatPacket() throws GeneralException {
	}

	/**
	 * Returns the first stat's position counted from 204; for example, a stored 206 yields 2.
	 * Returns -1 when either field cannot be fetched or the stored index is below 204.
	 */
	public int FetchFirstStatIdx() throws PacketException {
		// FIRST_STAT_INDEX holds the field index of the first stat entry
		int vSeekFirstIndex = this.Fetch(FIRST_STAT_INDEX);
		if (vSeekFirstIndex == FIRST_STAT_INDEX) {
			int vFirstStatIndex = this.FetchInt();
			if (vFirstStatIndex >= STAT_START_INDEX) {
				int vSeekIndex = this.Fetch(vFirstStatIndex);
				if (vSeekIndex == vFirstStatIndex)
					return vSeekIndex - STAT_START_INDEX;
			}
		}
		return -1;
	}

	/**
	 * Skips fields below 204 and returns the next one counted from 204: a field at 207 yields 3.
	 * When FetchNext reports -1 the result is -205.
	 */
	public int FetchNextStatIdx() throws GeneralException {
		int vIdx = -1;
		do {
			vIdx = this.FetchNext();
		} while (vIdx != -1 && vIdx < STAT_START_INDEX);
		return vIdx - STAT_START_INDEX;
	}

	public String FetchStatString() throws GeneralException {
		return this.FetchString();
	}
}
