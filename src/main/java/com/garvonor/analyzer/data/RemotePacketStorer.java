/*
 * Acts as a RemotePacketHandler that appends incoming packets to an IndexedCircularStorage in
 * their internal byte form. It stores only codes 9, 10 and 11; null packets and other codes are
 * dropped.
 */
package com.garvonor.analyzer.data;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.remote.LogPacket;
import com.emc.centera.remote.RemotePacket;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.api.RemotePacketHandler;

import java.io.IOException;

public class RemotePacketStorer
	implements RemotePacketHandler
{
	private IndexedCircularStorage mStorage;

	public RemotePacketStorer (IndexedCircularStorage pStorage)
	{
		mStorage = pStorage;
	}

	public void onShutDown()
	{
	}
	
	public void HandlePacket (RemotePacket pRemotePacket)
	{
		try
		{
			if (pRemotePacket != null)
				switch (pRemotePacket.getCode ())
				{
					case 9:
					case 10:
					{
						mStorage.Add (pRemotePacket.AsInternalBytes());
						break;
					}

					case 11:
					{
						// Consolidated log packets are stored as their individual sub-packets
						if (pRemotePacket.getEventType() == 4)
						{
							LogPacket vLogPacket = new LogPacket ();

							pRemotePacket.CopyTo (vLogPacket);

							// One scratch packet is handed to every fetch call while stepping
							// through the sub-packets, and each sub-packet is turned into bytes
							// before the next fetch.
							LogPacket vScratchPacket = new LogPacket();
							LogPacket vCurrentSubPacket = vLogPacket.FetchFirstSubPacket (vScratchPacket);

							while (vCurrentSubPacket != null)
							{
								mStorage.Add (vCurrentSubPacket.AsInternalBytes());
								vCurrentSubPacket = vLogPacket.FetchNextSubPacket (vScratchPacket);
							}
						}
						else
							mStorage.Add (pRemotePacket.AsInternalBytes());
						break;
					}
				}
		}

		catch (IllegalArgumentException ignore)
		{
			// These failures are logged and the packet is skipped rather than passed back to the
			// caller.
			ViewerUtils.Log(ignore);
		}
		
		catch (IOException ignore)
		{
			ViewerUtils.Log(ignore);
		}
		
		catch (GeneralException ignore)
		{
			ViewerUtils.Log(ignore);
		}
	}
}
