package com.garvonor.analyzer;

import com.emc.centera.remote.RemotePacket;
import com.garvonor.analyzer.data.IndexedCircularStorage;
import com.garvonor.remote.api.RemotePacketHandler;

import javax.swing.SwingUtilities;

/**
 * Replays every stored record, in index order, through the packet handler on its own thread.
 */
public class DiskLoader extends Thread
	{
	private final RemotePacketHandler				mHandler;
	private final IndexedCircularStorage		mStream;
	private Runnable												mExit;
	public DiskLoader(	IndexedCircularStorage pStream,
                        RemotePacketHandler pHandler)
		{
		mHandler = pHandler;
		mStream = pStream;
		}

	public void StopAndWait()
		{
		Stop();
		try
			{
			// Blocks until run() has finished replaying every record, because Stop() itself does
			// nothing.
			join();
			}
		catch (InterruptedException iex)
			{
			ViewerUtils.Log(iex);
			}
		}

	public void Stop()
		{
		}

	public void Start()
		{
		Start(null);
		}

	/**
	 * pExit, if not null, is posted to the Swing event thread after run ends, on success and on
	 * failure alike.
	 */
	public void Start(Runnable pExit)
		{
		mExit = pExit;
		start();
		}

	public void run()
		{
		try
			{
			// Each record gets a packet of its own, so the handler may keep the packets it is given.
			// The record count is read once; records added after the loop starts are not replayed.
			for(	long i = 0,
						n = mStream.NumberOfRecords();
						i < n ; i++)
				{
				byte[] vBytes = mStream.Retrieve(i);
				RemotePacket vPacket = new RemotePacket();
				vPacket.FromInternalBytes(vBytes,vBytes.length);
				mHandler.HandlePacket(vPacket);
				}
			}
		catch (final Exception ignore)
			{
			// The first failure stops the replay, and the message is logged from the event thread.
			SwingUtilities.invokeLater(new Runnable()
				{
				public void run()
					{
					ViewerUtils.Log(ignore.toString());
					}
				});
			return;
			}
		finally
			{
			if (mExit!=null)
				SwingUtilities.invokeLater(mExit);
			}
		}
	}
