/*
 * Accepts packets by cluster node, log level, transaction prefix and watch flag. A log packet
 * (event type 0) passes when its node matches, its thread starts with the transaction ID and the
 * flag for its level is set. A watch packet (event type 1) passes on the watch flag alone, and
 * every other type is rejected.
 */
package com.garvonor.analyzer;

import com.emc.centera.remote.LogPacket;
import com.emc.centera.remote.RemotePacket;

public final class FilterLogLevels implements Filter 
{
	private boolean mDebug;
	private boolean mVerbose;
	private boolean mProfile;
	private boolean mStatus;
	private boolean mWarning;
	private boolean mError;
	private String  mTransID;
	private String  mNode;
	private boolean mWatches;
	/**
	 * Stored and copied, but not read by accept.
	 */
	private int		mLogLevel;

	/**
	 * Only warnings, errors and watches pass, with no node or transaction check.
	 */
	public FilterLogLevels() 
	{
		this(false, false, false, false, true, true, null, null, true);
	}

	public FilterLogLevels(int pLevel, String pTransID, String pNode,
			boolean pWatches) 
	{
		mLogLevel = pLevel;
		mWatches = pWatches;

		SetTransID(pTransID);
		SetClusterNode(pNode);

		// fall through: a level enables itself and all higher levels
		switch (pLevel) 
		{
		case 1:
			mDebug = true;
		case 2:
			mVerbose = true;
		case 3:
			mProfile = true;
		case 4:
			mStatus = true;
		case 5:
			mWarning = true;
		case 6:
			mError = true;
			break;
		default:
			break;
		}
	}

	public FilterLogLevels(boolean pDebug, boolean pVerbose, boolean pProfile,
			boolean pStatus, boolean pWarning, boolean pError, String pTransID,
			String pNode, boolean pWatches) 
	{
		// mLogLevel is 1 here, whatever flags are given.
		mLogLevel = 1;
		mDebug = pDebug;
		mVerbose = pVerbose;
		mProfile = pProfile;
		mStatus = pStatus;
		mWarning = pWarning;
		mError = pError;
		mWatches = pWatches;

		SetTransID(pTransID);
		SetClusterNode(pNode);
	}

	public boolean accept(Object pObj) 
	{
		// The cast comes before the try, so a non-RemotePacket argument throws ClassCastException
		// instead of returning false.
		RemotePacket vPacket = (RemotePacket) pObj;

		try 
		{
			// check node
			if (mNode != null) 
			{
				String vNode = vPacket.getTargetID();
				// Exact, case-sensitive match; a null target ID fails once a node is set.
				if (!mNode.equals(vNode))
					return false;
			}

			int vEventType = vPacket.getEventType();

			// log packet
			if (vEventType == 0) 
			{
				// check transID
				LogPacket vLogPacket = new LogPacket();
				// The log fields are read from a LogPacket rebuilt from the packet's internal
				// bytes.
				vLogPacket.FromInternalBytes(vPacket.AsInternalBytes(), vPacket
						.getSizeAsBytes());

				if (mTransID != null) 
				{
					String vTransID = vLogPacket.getThread();

					// match on prefix of the thread id
					if (vTransID == null || !vTransID.startsWith(mTransID))
						return false;
				}

				// check level
				int vLevel = vLogPacket.getType();

				switch (vLevel) 
				{
					case 1:
						return mDebug;
					case 2:
						return mVerbose;
					case 3:
						return mProfile;
					case 4:
						return mStatus;
					case 5:
						return mWarning;
					case 6:
						return mError;
					// Level 7 is governed by the error flag as well.
					case 7:
						return mError;
					default:
						return false;
				}
			} 
			// watch packet
			else if (vEventType == 1) 
			{

				return mWatches;
			} 
			else
			{
				return false;
			}

		} 
		catch (Exception exc) 
		{
			// swallow this exception because we cannot do anything useful with it
			return false;
		}

	}

	public boolean IsDebugLevel() 
	{
		return mDebug;
	}

	public void SetDebugLevel(boolean pDebug) 
	{
		mDebug = pDebug;
	}

	public boolean IsVerboseLevel() 
	{
		return mVerbose;
	}

	public void SetVerboseLevel(boolean pVerbose) 
	{
		mVerbose = pVerbose;
	}

	public boolean IsProfileLevel() 
	{
		return mProfile;
	}

	public void SetProfileLevel(boolean pProfile) 
	{
		mProfile = pProfile;
	}

	public boolean IsStatusLevel() 
	{
		return mStatus;
	}

	public void SetStatusLevel(boolean pStatus) 
	{
		mStatus = pStatus;
	}

	public boolean IsWarningLevel() 
	{
		return mWarning;
	}

	public void SetWarningLevel(boolean pWarning) 
	{
		mWarning = pWarning;
	}

	public boolean IsErrorLevel() 
	{
		return mError;
	}

	public void SetErrorLevel(boolean pError) 
	{
		mError = pError;
	}

	public void SetTransID(String pTransID) 
	{
		// An empty string is stored as null, which turns the transaction check off.
		if (pTransID != null && pTransID.length() == 0)
			mTransID = null;
		else
			mTransID = pTransID;
	}

	public String GetTransID() 
	{
		return mTransID;
	}

	public void SetWatches(boolean pWatches) 
	{
		mWatches = pWatches;
	}

	public boolean IsWatches() 
	{
		return mWatches;
	}

	public void SetClusterNode(String pNode) 
	{
		// An empty string is stored as null, which turns the node check off.
		if (pNode != null && pNode.length() == 0)
			mNode = null;
		else
			mNode = pNode;
	}

	public String GetClusterNode() 
	{
		return mNode;
	}

	public void SetLogLevel(int pLevel) 
	{
		mLogLevel = pLevel;
	}

	public int GetLogLevel() 
	{
		return mLogLevel;
	}

	/**
	 * Copies every setting except the watches flag.
	 */
	public void CopyFrom(FilterLogLevels pOther) 
	{
		mDebug = pOther.IsDebugLevel();
		mVerbose = pOther.IsVerboseLevel();
		mProfile = pOther.IsProfileLevel();
		mStatus = pOther.IsStatusLevel();
		mWarning = pOther.IsWarningLevel();
		mError = pOther.IsErrorLevel();
		mTransID = pOther.GetTransID();
		mNode = pOther.GetClusterNode();
		mLogLevel = pOther.GetLogLevel();
	}
}
