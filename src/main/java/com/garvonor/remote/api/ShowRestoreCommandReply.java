package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

/**
 * Class represents a ShowRestore reply from a manageability server.
 */

public class ShowRestoreCommandReply extends XMLManageabilityCommandReply
{
    // Status stuff .....
    private String mState = null;
    private String mSubState = null;
    /**
     * Keeps <no address> when the reply has no restore tag.
     */
    private String mRestoreAddress = "<no address>";
    private long mRestoreEnabledDate = -1L;
    private long mRestoreEnabledEndDate = -1L;
    private String mProfileName = null;
    private RestoreStats mRestoreStats = null;
    private String mMode = null;
    private long mRestoreStartDate = -1L;
    private long mRestoreStopDate = -1L;
    private String mPoolIDs = "<unknown>";

    /**
     * Constructs ShowRestoreCommandReply while all the parameters (xml containing server's reply, systemID) are passed as
     * parameters.
     * @param pSystemID
     *            String systemID in this format:
     *            &lt;hostname or IP address&gt;:&lt;port&gt;.
     * @param pXML
     *            String XML containing the reply from a server.
     * @throws ManageabilityClientException
     *             when an error occurs while parsing the XML reply from the server.
     */

    public ShowRestoreCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
    {
        super(pSystemID, pXML);
        // Parse the tag now ..
        try
        {
            // We will now get an XmlTag for restore ....
            XmlTag vRestoreTag = findTag("restore");
            // Without a restore tag every field keeps its initial value: null state, -1 dates and
            // placeholder strings.
            if (vRestoreTag != null)
            {
                mState = vRestoreTag.getString("state", null);
                mSubState = vRestoreTag.getString("substate", null);
                mRestoreAddress = vRestoreTag.getString("address", "<no address>");
                // An empty address attribute is treated the same as a missing one, so callers
                // never see an empty string.
                if (mRestoreAddress.length() == 0)
                {
                    mRestoreAddress = "<no address>";
                }
                // This reported in milliseconds from EPOCH .. when enabled
                mRestoreEnabledDate = vRestoreTag.getLong("enabled_time", -1);
                // All time values are milliseconds from the epoch and stay -1 when absent.
                mRestoreEnabledEndDate = vRestoreTag.getLong("end_time", -1);
                mProfileName = vRestoreTag.getString("profile_name", "<no profile>");
                mMode = vRestoreTag.getString("mode", "<no mode>");
                // This reported in milliseconds from EPOCH .. when restore started/stopped
                mRestoreStartDate = vRestoreTag.getLong("start_time", -1);
                mRestoreStopDate = vRestoreTag.getLong("stop_time", -1);
                // The pool ids ...
                mPoolIDs = vRestoreTag.getString("pool_ids", "<unknown>");
            }

            // We will now get an XmlTag for stats ....
            XmlTag vStatsTag = findTag("stats");
            // Stats stay null when there is no stats tag; they are parsed independently of the
            // restore tag.
            if (vStatsTag != null)
            {
                // Create a status information out of the tag, if found
                mRestoreStats = new RestoreStats(vStatsTag);
            }
        }
        catch (XmlException e)
        {
            // Any attribute that cannot be converted fails the whole reply.
            throw new ManageabilityClientException(e, "Could not parse XML in reply to get capacity command");
        }
    }

    /**
     * Copy Constructor takes ManageabilityCommandReply as an argument.
     *
     * @param pReply
     *            ManageabilityCommandReply Already created ShowRestoreCommandReply.
     * @throws ManageabilityClientException
     *             When the two parm constructor throws an exception.
     */

    public ShowRestoreCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
    {
        // Reparses the XML of the given reply.
        this(pReply.getSystemID(), pReply.getXML());
    }

    /**
     * Returns restore statistics.
     *
     * @return RestoreStats Object.
     */
    public RestoreStats getRestoreStats()
    {
        return mRestoreStats;
    }

    /**
     * Returns restore address.
     *
     * @return Restore address.
     */
    public String getRestoreAddress()
    {
        return mRestoreAddress;
    }

    /**
     * Returns restore enabled date in milliseconds from EPOCH.
     *
     * @return Restore enabled date.
     */
    public long getRestoreEnabledDate()
    {
        return mRestoreEnabledDate;
    }

    /**
     * Returns restore end date in milliseconds from EPOCH.
     *
     * @return Restore end date.
     */
    public long getRestoreEnabledEndDate()
    {
        return mRestoreEnabledEndDate;
    }

    /**
     * Returns profile name used by restore.
     *
     * @return Profile name.
     */
    public String getProfileName()
    {
        return mProfileName;
    }

    /**
     * Returns mode.
     *
     * @return Restore mode.
     */
    public String getMode()
    {
        return mMode;
    }

    /**
     * Returns restore stop date.
     *
     * @return Restore stop date in milliseconds from EPOCH.
     */
    public long getRestoreStopDate()
    {
        return mRestoreStopDate;
    }

    /**
     * Returns restore start date.
     *
     * @return Restore start date in milliseconds from EPOCH.
     */
    public long getRestoreStartDate()
    {
        return mRestoreStartDate;
    }

    /**
     * Returns state.
     *
     * @return State describes restore state such as disabled, enabled etc.
     */
    public String getState()
    {
        return mState;
    }

    /**
     * Returns sub state.
     *
     * @return Restore sub state.
     */
    public String getSubState()
    {
        return mSubState;
    }

    /**
     * Returns the Pool IDs assigned to restore.
     *
     * @return Pool IDs string.
     */
    public String getPoolIDs()
    {
        return mPoolIDs;
    }
}
