/*
 * Accepts only RemotePackets whose event type is in a set of allowed types, starting with one.
 * Types can be added or removed later.
 */
package com.garvonor.analyzer;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.remote.RemotePacket;

import java.util.Vector;

public class FilterEventType implements Filter 
{
	private final Vector mType = new Vector();

	public FilterEventType(int pType) 
	{
		Integer vType = new Integer(pType);
		mType.add(vType);
	}

	public void AddFilter(int pFilter) 
	{
		Integer vSeek = new Integer(pFilter);
		// A type already present is not added twice, so one removal clears it.
		if (!mType.contains(vSeek))
			mType.add(vSeek);
	}

	public void RemoveFilter(int pFilter) 
	{
		Integer vSeek = new Integer(pFilter);
		if (mType.contains(vSeek))
			mType.remove(vSeek);
	}

	public boolean accept(Object pObj) 
	{
		boolean vRet = false;
		if (pObj instanceof RemotePacket) 
		{
			RemotePacket vPacket = (RemotePacket) pObj;
			int vType;

			try 
			{
				vType	= vPacket.getEventType();
				// A packet whose event type cannot be read is rejected.
				vRet	= mType.contains(new Integer(vType));
			}
			catch(GeneralException ignore) 
			{
			}
		}
		
		return vRet;
	}
}
