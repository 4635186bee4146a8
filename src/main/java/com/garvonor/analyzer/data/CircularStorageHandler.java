/*
 * Takes in remote packets, keeps the system id and name of each sender of status events, and
 * queues every packet for a background thread that appends it to the circular storage.
 * HandlePacket runs on the caller's thread and only adds to the shared packets vector under that
 * vector's lock. run drains the vector while holding both the vector and storage locks, then
 * sleeps. The constructor starts that thread at once, and it loops until the storage is null or
 * closed.
 */
package com.garvonor.analyzer.data;

import com.emc.centera.remote.RemotePacket;
import com.emc.centera.remote.StatusPacket;
import com.garvonor.analyzer.Notifier;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.api.RemotePacketHandler;

import java.util.Vector;

public class CircularStorageHandler implements RemotePacketHandler, Runnable
{
  private IndexedCircularStorage  mStorage 		= null;
  /**
   * Parallel to mNodeNames: index i of each list describes the same system, because both are
   * appended together in HandlePacket.
   */
  private Vector    							mSystemIds	= null;
  private Vector                  mNodeNames  = null;

  private Notifier mNotify = null;

  final Thread mThread; // this thread dispatches packets
  
  Vector packets = new Vector();  // packet queue
  
  /**
   * run treats any value below 10 as 10, so the default of -1 gives a 10 ms pause.
   */
  long
  	mInterval 		= -1; // how long to wait between queue flushes, at least 10 ms

  public CircularStorageHandler(IndexedCircularStorage pStorage)
  {
    mSystemIds = new Vector();
    mNodeNames = new Vector();
    mStorage = pStorage;
    mThread = new Thread(this, "PacketHandlerDelayerThread");
    mThread.start();
  }

  public IndexedCircularStorage getStorage()
  {
    return mStorage;
  }

  public void setInterval(long pInterval)
  {
    mInterval = pInterval;
  }
  
  public String getNodesXml()
  {
  	String vResult="<nodes>\n";	
  	for(int i = 0; i < mSystemIds.size(); i++)
  	{
  		// One node element per known system, in the order the systems were first seen.
  		vResult += "<node systemid=\"" + mSystemIds.get(i) + "\" name=\"" + mNodeNames.get(i) + "\"/>\n";
  	}
  	vResult += "</nodes>";
  	return vResult;
  }

  public void setNotify(Notifier pNotify)
  {
    mNotify = pNotify;
  }

  public Notifier getNotify()
  {
    return mNotify;
  }
  
  public void HandlePacket(RemotePacket pRemotePacket)
  {
    if ( pRemotePacket != null && mStorage != null )
    {
    	int vEventType = -1;
    	
    	try
    	{
    		vEventType = pRemotePacket.getEventType();
				if( vEventType == 3 ) // status event
				{
					StatusPacket vPacket = new StatusPacket();
					vPacket.CopyFrom(pRemotePacket);

					String vSystemID = vPacket.getSourceTargetID();
					String vSystemName = vPacket.getSourceTargetName();
					int vCode = vPacket.getCode();
					// Only negative status codes reach the notifier, and only if one has been set.
					if (vCode < 0 && mNotify != null)
					{
						mNotify.Notify(vCode);
					}
					// Only the first name seen for a system id is kept; a later status packet with
					// a new name does not update it.
					if (!mSystemIds.contains(vSystemID))
					{
						mSystemIds.add(vSystemID);
						mNodeNames.add(vSystemName);
					}
				}
    	}
    	catch ( Exception  ignore)
  		{
  			ViewerUtils.Debug(ignore);
  		}    			
    	
    	// queue the packet, the dispatcher thread writes it to the storage
    	try
    	{
    	  synchronized (packets)
    	  {
    			// Packets that arrive while the storage is closed or paused are dropped, not held
    			// for later.
    			if (!mStorage.IsClosed() && !mStorage.IsPaused())
    				packets.add(pRemotePacket);
    	  }
    	}
    	catch ( Exception ignore )
    	{
     		ViewerUtils.Debug(ignore);
    	}
    }
  }
  
  public void onShutDown()
  {
  }

  // our own thread for getting packets from the queue
  public void run()
  {   
    while (mStorage != null && !mStorage.IsClosed())
    {
    	synchronized (packets)
    	{
	      synchronized( mStorage )
	      {
		  		while (!packets.isEmpty())
		  		{
		  			// Removing from index 0 writes packets in arrival order.
		  			RemotePacket packet = (RemotePacket) packets.remove(0);
		
		  			try
		  			{
			  			// Checked again because the storage may have been paused or closed after
			  			// the packet was queued.
			  			if (!mStorage.IsClosed() && !mStorage.IsPaused())
				  				mStorage.Add(packet.AsInternalBytes(), packet.getSizeAsBytes());
			  		}
			  		catch ( Exception ignore )
			  		{
			  			ViewerUtils.Debug(ignore);
			  		}
		  		}
	      }
    	}      
      
      // For example, an interval of 5 sleeps 10 ms, while 250 sleeps 250 ms.
      if (mInterval < 10)
			{
      	try
    	  {
    			Thread.sleep(10);
    	  }
    	  catch ( InterruptedException ignore )
    	  { /* ignore */ 		}	
			}
			else
			{
				try
    	  {
    			Thread.sleep(mInterval); 	
    	  }
    	  catch ( InterruptedException ignore )
    	  { /* ignore */ }				
			}

    	
    } // while
   
  }    

}
