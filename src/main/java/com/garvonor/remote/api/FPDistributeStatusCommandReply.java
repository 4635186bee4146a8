package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;

/**
 * Class representing the reply of a <code>FPDistributeStatus</code> command.
 *
 */
public class FPDistributeStatusCommandReply
    extends XMLManageabilityCommandReply
{
	/**
	 * Constructor for the <code>FPDistributeStatusCommandReply</code> object.
	 *
	 * @param pSystemID
	 *  The system ID of the system to which the command was sent.
	 * @param pXML
	 *  The response returned by the system.
	 * @exception ManageabilityClientException
	 *  Thrown when the contents of <code>pXML</code> is invalid.
	 */
	public FPDistributeStatusCommandReply(
		String pSystemID,
		String pXML
	) throws ManageabilityClientException
	{
		// The superclass parses the XML; lookup failures below are rethrown as
		// ManageabilityClientException.
		super(pSystemID, pXML);
		try
		{
			mDistributionState = findTagAttribute("distribution", "state", "<no state>");
			// Counts are narrowed from long to int and default to 0 when the tag is missing.
			mCompleteCount = (int) findTagAttribute("complete", "count", 0L);
			mDeadCount = (int) findTagAttribute("dead", "count", 0L);
			mBusyCount = (int) findTagAttribute("busy", "count", 0L);
			mTodoCount = (int) findTagAttribute("todo", "count", 0L);

			// Seconds are converted to milliseconds only for positive values, so a missing date
			// stays -1. For example, 5 becomes 5000.
			mDate = findTagAttribute("report", "date", -1L);
			if (mDate > 0) {
				mDate *= 1000;
			}
			mVersion = findTagAttribute("report", "version", "<no version>");

		}
		catch (XmlException e)
		{
			throw new ManageabilityClientException(
				e,
				"Could not parse XML in reply to FP distribute status command"
			);
		}
	}

	/**
	 * Constructor for the <code>FPDistributeStatusCommandReply</code> object.
	 *
	 * @param pReply
	 *  The <code>ManageabilityCommandReply</code> object that should be
	 *  converted to a <code>FPDistributeStatusCommandReply</code> object.
	 * @exception ManageabilityClientException
	 *  Thrown in case of a faulty XML string.
	 */
	public FPDistributeStatusCommandReply(
		ManageabilityCommandReply pReply
	) throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}

	/**
	 * Get the distribution state.
	 *
	 * @return
	 *  The distribution state.
	 */
	public String getDistributionState(){
		return mDistributionState;
	}

	/**
	 * Get the number of nodes in the completed state.
	 *
	 * @return
	 *  The number of nodes in the completed state.
	 */
	public int getCompleteCount()
	{
		return mCompleteCount;
	}

	/**
	 * Get the number of nodes in the dead state.
	 *
	 * @return
	 *  The number of nodes in the dead state.
	 */
	public int getDeadCount()
	{
		return mDeadCount;
	}

	/**
	 * Get the number of nodes in the busy state.
	 *
	 * @return
	 *  The number of nodes in the busy state.
	 */
	public int getBusyCount()
	{
		return mBusyCount;
	}

	/**
	 * Get the number of nodes in the todo state.
	 *
	 * @return
	 *  The number of nodes in the todo state.
	 */
	public int getTodoCount()
	{
		return mTodoCount;
	}

	/**
	 * Get the date (in milliseconds) when the last event occurred.
	 *
	 * @return
	 *  The date when the last event occurred.
	 */
	public long getDate()
	{
		return mDate;
	}

	/**
	 * Get the version of the FPDistribute utility.
	 *
	 * @return
	 *  The version of the FPDistribute utility.
	 */
	public String getVersion()
	{
		return mVersion;
	}


	/** The distribution state. */
	private String mDistributionState = null;
	/** The number of nodes in the completed state. */
	private int mCompleteCount = 0;
	/** The number of nodes in the dead state. */
	private int mDeadCount = 0;
	/** The number of nodes in the busy state. */
	private int mBusyCount = 0;
	/** The number of nodes in the todo state. */
	private int mTodoCount = 0;
	/** The date when the last event occurred. */
	private long mDate = -1;
	/** The version of the FPDistribute utility. */
	private String mVersion = null;

}
