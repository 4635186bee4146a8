package com.garvonor.analyzer.ui;

import com.emc.centera.remote.RemotePacket;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.api.RemotePacketHandler;

import java.text.DecimalFormat;

//////////////////////////////////////////////////////////////
/**
 * This handler will track the following packet counts:
 * <br> -log
 * <br> -watch
 * <br> -status
 * <br> -statistics
 * <br> - other
 */
public class ProgressHandler implements RemotePacketHandler
{
	private    long      mWatchCount ;      // 0
	private    long    mStatusCount  ;
	private    long    mLogCount  ;      // 0
	private    long    mStatCount  ;      // 0
	private    long    mUnknownCount  ;  // 0
	private    long    mTotalCount  ;    // 0
	private    long    mStartTime ; // System.currentTimeMillis()
	private DecimalFormat mDblFormatter = new DecimalFormat("#.000");
	/**
	 * constructor
	 */
	public ProgressHandler()
	{
		mWatchCount = 0 ;      // 0
		mStatusCount = 0 ;
		mLogCount  = 0 ;      // 0
		mStatCount  = 0 ;      // 0
		mUnknownCount  = 0 ;  // 0
		mTotalCount  = 0 ;    // 0
		mStartTime = System.currentTimeMillis();
	}
	
	
	
	/**
	 * Counts the packet by its event type.
	 * @param pPacket the packet to count.
	 */
	public void HandlePacket( RemotePacket pPacket )
	{
		// -1 falls to the default case, so a packet that cannot report its type, or a null packet,
		// is counted as unknown.
		int vType = -1;
		try
		{
			vType = pPacket.getEventType();
		}
		catch( Exception ignore )
		{
			ViewerUtils.Log(ignore);
		}
		// The total includes every packet, unknown ones too, so it always equals the sum of the
		// category counts.
		mTotalCount = mTotalCount + 1 ;
		switch( vType )
		{
		// Types 0 and 4 are both counted as log packets.
		case 0 :
		case 4 :
			mLogCount = mLogCount+1;
			break;
		case 1 :
			mWatchCount = mWatchCount+1;
			break;
		case 3 :
			mStatusCount = mStatusCount+1 ;
			break;
		case 5 :
			mStatCount = mStatCount+1;
			break;
		default:
			mUnknownCount = mUnknownCount+1;
		}
	}
	/**
	 * @return number of packets received, this covers all types.
	 */
	public long getTotalCount()
	{
		return mTotalCount;
	}
	/**
	 * @return number of unknown packets received
	 */
	public long getUnknownCount()
	{
		return mUnknownCount;
	}
	/**
	 * @return number of LOG packets received (includes error and app log)
	 */
	public long getLogCount()
	{
		return mLogCount;
	}
	/**
	 * @return number of STATISTICS packets received.
	 */
	public long getStatisticsCount()
	{
		return mStatCount;
	}
	/**
	 * @return number of WATCH packets received.
	 */
	public long getWatchCount()
	{
		return mWatchCount;
	}
	/**
	 * @return number of STATUS packets received.
	 */
	public long getStatusCount()
	{
		return mStatusCount;
	}
	/**
	 * Returns the approximate download speed in packets/sec
	 * @return double representing a rough download speed.
	 */
	public double getDownloadSpeed()
	{
		long vNow = System.currentTimeMillis();
		long vDelta = vNow - mStartTime;
		return mTotalCount * 1000.0 / vDelta;
	}
	/**
	 * string representation of this object.
	 */
	public String toString()
	{
		StringBuffer vBuffer = new StringBuffer();
		vBuffer.append( "  Total Packets:\t" ).append( mTotalCount ).append( '\n' );
		vBuffer.append( "  Unknown Packets:\t" ).append( mUnknownCount ).append( '\n' );
		vBuffer.append( "  Log Packets:\t" ).append( mLogCount ).append( '\n' );
		vBuffer.append( "  Statistics Packets: " ).append( mStatCount ).append( '\n' );
		vBuffer.append( "  Watch Packets:\t" ).append( mWatchCount ).append( '\n' );
		vBuffer.append( "  Status Packets:\t" ).append( mStatusCount ).append( '\n' );
		vBuffer.append( "  DL speed:\t" ).append( mDblFormatter.format( getDownloadSpeed() ) ).append( " packets/sec" );
		return vBuffer.toString();
	}

	/**
	   * Implementation of RemotePacketHandler interface
	   */

	  public void onShutDown()
	  {
	  }     	

}
