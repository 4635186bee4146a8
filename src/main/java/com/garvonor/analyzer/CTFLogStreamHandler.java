/*
 * Receives remote packets, keeps only log events, and passes each entry's source ID, timestamp,
 * thread, module and message to an optional ExternalLogFilter. Event type 0 is decoded as one
 * entry. Type 4 is walked sub-packet by sub-packet, each going through the single-entry path.
 * Other types, and packets whose type cannot be read, are dropped. Without a filter, packets are
 * still decoded but nothing is delivered.
 */
package com.garvonor.analyzer;

import com.emc.centera.remote.LogPacket;
import com.emc.centera.remote.RemotePacket;
import com.garvonor.remote.api.RemotePacketHandler;

public class CTFLogStreamHandler implements RemotePacketHandler
{
    private ExternalLogFilter mFilter = null;

	public CTFLogStreamHandler()
	{
		this((ExternalLogFilter) null);
	}

	public CTFLogStreamHandler(ExternalLogFilter pFilter)
	{
		mFilter = pFilter;
	}

	public void setLogFilter(ExternalLogFilter pFilter)
	{
		mFilter = pFilter;
	}

	public void HandlePacket(RemotePacket pRemotePacket)
	{
		// Stays -1 when getEventType throws, so the switch falls to default.
		int vEventType = -1;
		try
		{
			vEventType = pRemotePacket.getEventType();
		}
		catch (Exception ignore)
		{
			ViewerUtils.Debug("Could not get the event type:\n" + ignore.toString());
		}

		switch (vEventType)
		{
			case 0:    // single log packet
				addLogPacket(pRemotePacket);
				break;
			case 4:    // packet holding multiple log events
				addLogMultiPacket(pRemotePacket);
				break;
			default:
				break;
		}
	}

	public void onShutDown()
	{
	}

	private void addLogPacket(RemotePacket pPacket)
	{
		try
		{
			// make sure packet is a LOG packet
			if (pPacket.getEventType() == 0)
			{
				LogPacket vLogPacket = new LogPacket();
				vLogPacket.FromInternalBytes(pPacket.AsInternalBytes(), pPacket.getSizeAsBytes());

				String vSystemID = vLogPacket.getSourceTargetID();
				long vTime = vLogPacket.getTimestamp();
				String vTransID = vLogPacket.getThread();
				String vModule = vLogPacket.getModule();
				String vMessage = vLogPacket.getMessage();

				if (mFilter != null)
				{
					mFilter.LogMessage(vSystemID, vTime, vTransID, vModule, vMessage);
				}
			}
		}
		catch (Exception exception)
		{
			ViewerUtils.Debug(exception);
		}
	}

	private void addLogMultiPacket(RemotePacket pPacket)
	{
		try
		{
			// make sure packet is a LOG MULTI packet
			if (pPacket.getEventType() == 4)
			{
				LogPacket vLogPacket = new LogPacket();
				vLogPacket.CopyFrom(pPacket);

				LogPacket vSubPacket = new LogPacket();
				vSubPacket = vLogPacket.FetchFirstSubPacket(vSubPacket);

				while (vSubPacket != null)
				{
					// Each sub-packet is checked again for type 0 in addLogPacket. An exception
					// ends the walk and drops the remaining sub-packets.
					addLogPacket(vSubPacket);
					vSubPacket = vLogPacket.FetchNextSubPacket(vSubPacket);
				}
			}
		}
		catch (Exception exc)
		{
			ViewerUtils.Debug(exc);
		}
	}
}
