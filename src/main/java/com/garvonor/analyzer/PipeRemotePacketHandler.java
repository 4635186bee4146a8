/*
 * Relays each received packet unchanged to one handler given at construction; with a null handler,
 * packets are dropped.
 */
package com.garvonor.analyzer;

import com.emc.centera.remote.RemotePacket;
import com.garvonor.remote.api.RemotePacketHandler;

/**
 * PipeRemotePacketHandler is a "pipe" that relays packets to another handler.
 */
public class PipeRemotePacketHandler
	implements RemotePacketHandler
{
	private RemotePacketHandler mHandler = null;

	public PipeRemotePacketHandler(RemotePacketHandler pHandler)
	{
		mHandler = pHandler;
	}

	public void HandlePacket(RemotePacket pRemotePacket)
	{
		if(mHandler != null)
		{
			mHandler.HandlePacket(pRemotePacket);
		}
	}

    /**
     * Shutdown is not passed on to the wrapped handler.
     */
    public void onShutDown()
    {
    }
}
