/*
 * Wraps another packet handler. Each packet is passed on only when the filter accepts it;
 * otherwise a debug message naming this handler is logged.
 */
package com.garvonor.analyzer;

import com.emc.centera.remote.RemotePacket;
import com.garvonor.remote.api.RemotePacketHandler;

public class FilterRemotePacketHandler implements RemotePacketHandler 
{
	private final String mName;
	private final Filter mFilter;
	private final RemotePacketHandler mHandler;
	public FilterRemotePacketHandler(String pName, Filter pFilter, RemotePacketHandler pHandler) 
	{
		mName = pName;
		mFilter = pFilter;
		mHandler = pHandler;
	}

	public void HandlePacket(RemotePacket pRemotePacket) 
	{
		if (mFilter.accept(pRemotePacket))
			mHandler.HandlePacket(pRemotePacket);
		else
			ViewerUtils.Debug("FilterRemotePacketHandler "+mName+": HandlePacket () refused");
	}

	/**
	 * Shutdown is not forwarded to the wrapped handler.
	 */
	public void onShutDown() 
	{
	}
}
