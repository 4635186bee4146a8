package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;

/**
 * Class representing the reply of a <code>FPActivateStatus</code> command.
 * 
 */
public class FPActivateStatusCommandReply extends XMLManageabilityCommandReply {

    /**
     * Constructor for the <code>FPActivateStatusCommandReply</code> object.
     * 
     * @param pSystemID
     *            The system ID of the system to which the command was sent.
     * @param pXML
     *            The response returned by the system.
     * @exception ManageabilityClientException
     *                Thrown when the contents of <code>pXML</code> is
     *                invalid.
     */
    public FPActivateStatusCommandReply(String pSystemID, String pXML)
            throws ManageabilityClientException {
        // The superclass parses the XML; only the lookups below are wrapped, turning their
        // XmlException into a ManageabilityClientException.
        super(pSystemID, pXML);
        try {
            mActivationState = findTagAttribute("activation", "state",
                    "<no state>");
            // Counts are read as long and narrowed to int, so a value above Integer.MAX_VALUE
            // wraps. A missing tag gives 0.
            mStandbyCount = (int) findTagAttribute("standby", "count", 0L);
            mSkippedCount = (int) findTagAttribute("skipped", "count", 0L);
            mUpgradingCount = (int) findTagAttribute("upgrading", "count", 0L);
            mCompleteCount = (int) findTagAttribute("complete", "count", 0L);
            mRefusedCount = (int) findTagAttribute("refused", "count", 0L);
            mFailedCount = (int) findTagAttribute("failed", "count", 0L);
            mDeadCount = (int) findTagAttribute("dead", "count", 0L);
            mTodoCount = (int) findTagAttribute("todo", "count", 0L);
            mAbortCount = (int) findTagAttribute("abort", "count", 0L);

            // The report date arrives in seconds and is scaled to milliseconds, for example 1000
            // becomes 1000000. Zero and negative values, including the -1 used when the date is
            // absent, are left unscaled, so getDate returns -1 for "no date".
            mDate = findTagAttribute("report", "date", -1L);
            if (mDate > 0) {
                mDate *= 1000;
            }
            // When the tag is absent the version becomes "<no version>", replacing the null field
            // default.
            mVersion = findTagAttribute("report", "version", "<no version>");
        } catch (XmlException e) {
            throw new ManageabilityClientException(e,
                    "Could not parse XML in reply to FP activate status command");
        }
    }


    /**
     * Constructor for the <code>FPActivateStatusCommandReply</code> object.
     * 
     * @param pReply
     *            The <code>ManageabilityCommandReply</code> object that
     *            should be converted to a
     *            <code>FPActivateStatusCommandReply</code> object.
     * @exception ManageabilityClientException
     *                Thrown in case of a faulty XML string.
     */
    public FPActivateStatusCommandReply(ManageabilityCommandReply pReply)
            throws ManageabilityClientException {
        // Reuses the system ID and raw XML of an already received generic reply.
        this(pReply.getSystemID(), pReply.getXML());
    }


    /**
     * Get the activation state.
     * 
     * @return The activation state.
     */
    public String getActivationState() {
        return mActivationState;
    }


    /**
     * Get the number of nodes in the standby state.
     * 
     * @return The number of nodes in the standby state.
     */
    public int getStandbyCount() {
        return mStandbyCount;
    }


    /**
     * Get the number of nodes in the skipped state.
     * 
     * @return The number of nodes in the skipped state.
     */
    public int getSkippedCount() {
        return mSkippedCount;
    }


    /**
     * Get the number of nodes in the upgrading state.
     * 
     * @return The number of nodes in the upgrading state.
     */
    public int getUpgradingCount() {
        return mUpgradingCount;
    }


    /**
     * Get the number of nodes in the completed state.
     * 
     * @return The number of nodes in the completed state.
     */
    public int getCompleteCount() {
        return mCompleteCount;
    }


    /**
     * Get the number of nodes in the refused state.
     * 
     * @return The number of nodes in the refused state.
     */
    public int getRefusedCount() {
        return mRefusedCount;
    }


    /**
     * Get the number of nodes in the failed state.
     * 
     * @return The number of nodes in the failed state.
     */
    public int getFailedCount() {
        return mFailedCount;
    }


    /**
     * Get the number of nodes in the dead state.
     * 
     * @return The number of nodes in the dead state.
     */
    public int getDeadCount() {
        return mDeadCount;
    }


    /**
     * Get the number of nodes in the todo state.
     * 
     * @return The number of nodes in the todo state.
     */
    public int getTodoCount() {
        return mTodoCount;
    }


    /**
     * Get the number of nodes in the abort state.
     * 
     * @return The number of nodes in the abort state.
     */
    public int getAbortCount() {
        return mAbortCount;
    }


    /**
     * Get the date (in milliseconds) when the last event occurred.
     * 
     * @return The date when the last event occurred.
     */
    public long getDate() {
        return mDate;
    }


    /**
     * Get the version of the FPActivate utility.
     * 
     * @return The version of the FPActivate utility.
     */
    public String getVersion() {
        return mVersion;
    }


    /** The activation state. */
    private String mActivationState = null;

    /** The number of nodes in the standby state. */
    private int mStandbyCount = 0;

    /** The number of nodes in the skipped state. */
    private int mSkippedCount = 0;

    /** The number of nodes in the upgrading state. */
    private int mUpgradingCount = 0;

    /** The number of nodes in the completed state. */
    private int mCompleteCount = 0;

    /** The number of nodes in the refused state. */
    private int mRefusedCount = 0;

    /** The number of nodes in the failed state. */
    private int mFailedCount = 0;

    /** The number of nodes in the dead state. */
    private int mDeadCount = 0;

    /** The number of nodes in the todo state. */
    private int mTodoCount = 0;

    /** The number of nodes in the abort state. */
    private int mAbortCount = 0;

    /** The date when the last event occurred. */
    private long mDate = -1;

    /** The version of the FPActivate utility. */
    private String mVersion = null;

}
