package com.garvonor.analyzer;

import com.emc.centera.remote.RemotePacket;
import com.garvonor.remote.api.RemotePacketHandler;

import java.util.List;

/**
 * RealTimeRemotePacketHandler is a RemotePacketHandler object used in real-time mode.
 */
public class RealTimeRemotePacketHandler
	implements RemotePacketHandler
{
	//
	// Member declarations
	//
	RemotePacketHandler		mToFileSystem = null;
	RemotePacketHandler		mToDAO = null;

	List mTransactionsSids = null;

	//
	// Public methods
	//

	/**
	 * setFileSystemHandler quick way to set the FileSystemHandler object.
	 *
	 * set the RemotePacketHandler by which to forward the RemotePacket to the file system object.
	 *
	 * @param pFS RemotePacketHandler to which to packets are forwarded to the FileSystemHandler.
	 */
	public void setFileSystemHandler(RemotePacketHandler pFS)
	{
		mToFileSystem = pFS;
	}

	/**
	 * setDAOHandler quick way to set the DAO handler.
	 *
	 * set the RemotePacketHandler by which to forward the RemotePacket to the DAO object.
	 * For event types 0 and 4 only packets of the listed transaction streams are forwarded
	 * to the DAO object.
	 *
	 * @param pDAO RemotePacketHandler to which to packets are forwarded to the DAO object.
	 */
	public void setDAOHandler(RemotePacketHandler pDAO)
	{
		mToDAO = pDAO;
	}

	/**
	 * setTransactionSids set the list of Sid objects to which transactions we will pass to the DAO.
	 */
	public void setTransactionSids(List pTransactions)
	{
		mTransactionsSids = pTransactions;
	}

	/**
	 * HandlePacket handles one RemotePacket when received.
	 *
	 * @param pRemotePacket RemotePacket received from the stream.
	 */
	public void HandlePacket(RemotePacket pRemotePacket)
	{
		// If there is nothing to do, forget it
		if(pRemotePacket != null)
		{
			// First pipe to the FileSystem, always.
			if(mToFileSystem != null)
			{
				mToFileSystem.HandlePacket(pRemotePacket);
			}

			// Now "pipe" transaction packets to the DAO
			if(mToDAO != null)
			{
				try
				{
					int vEventType = pRemotePacket.getEventType();

					// Packets which are forwarded only for listed stream ids
					if(vEventType == 0 || vEventType == 4)
					{
                        String vStreamId = pRemotePacket.getStreamID();
                        // A type 0 or 4 packet without a stream id is dropped for the DAO.
                        if (vStreamId != null)
                        {
                            // Only the part before the first '-' is taken as the numeric SID; for
                            // example "12-3" is looked up as 12.
                            int vIndex = vStreamId.indexOf('-');
                            if (vIndex >= 0)
                            {
                                vStreamId = vStreamId.substring(0, vIndex);
                            }
                            // A non-numeric SID throws NumberFormatException, which is caught
                            // below, so that packet never reaches the DAO.
                            Integer vStreamInteger = Integer.valueOf(vStreamId);
                            boolean vDispatch = false;
                            // With no SID list set, packets of types 0 and 4 are never passed to
                            // the DAO.
                            if (mTransactionsSids != null)
                            {
                                // Is the SID in our list of Sids?
                                vDispatch = mTransactionsSids.contains(vStreamInteger);
                            }
                            if (vDispatch)
                            {
                                mToDAO.HandlePacket(pRemotePacket);
                            }
						}
					}
                    else
                    {
                        mToDAO.HandlePacket(pRemotePacket);
                    }
				}
				catch(Exception ignore)
				{
					ViewerUtils.Debug(ignore);
				}
			}
		}
	}

    public void onShutDown()
    {
    }
}
