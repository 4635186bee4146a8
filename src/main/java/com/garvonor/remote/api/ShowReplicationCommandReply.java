package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Class representing the response to the Show Replication command.
 */

public class ShowReplicationCommandReply extends XMLManageabilityCommandReply
{
    // The replication information of each node in the reply
    private Object[] mNodeReplicationInformationArray = null;
    /**
     * Null until a replication tag is read, so isDisabled and isEnabled throw NullPointerException
     * without one.
     */
    private String mState = null;
    private String mSubState = null;
    private boolean mReplicationEnabled = false;
    private boolean mReplicationPaused = false;
    private long mReplicationEnabledDate = -1L;
    private boolean mReplicateDelete = false;
    private String mReplicationAddress = null;
    private String mProfileName = null;
    private ReplicationStats mReplicationStats = null;
    private String mPoolIDs = "<unknown>";
    /**
     * Defaults to true both with no replication tag and with no isendpoint attribute.
     */
    private boolean mIsEndPoint = true;

    /**
     * Constructor that takes a System ID and an XML reply from the server as a parameter and then sets its
     * instance variables to the the appropriate values.
     * @param pSystemID
     *            System name such as &lt;hostname or IP address&gt;:&lt;port&gt;.
     * @param pXML
     *            XML reply from a server.
     * @throws ManageabilityClientException
     *             When XmlException is passed on.
     */
    public ShowReplicationCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
    {
        super(pSystemID, pXML);
        // Create a set of NodeReplicationInformation for this, kept in the order of the reply's
        // node tags (NodeReplicationInformation has no ordering of its own)
        Set vNodeReplicationInformationTreeSet = new LinkedHashSet();
        // Parse the tag now ..
        try
        {
            // Start at the first child of the pool node tag
            XmlTag vTag = getPoolNodeTag().getChild();
            // Loop over the node, replication and stats tags
            while (vTag != null)
            {
                // We have node tags ..
                String vTagName = vTag.getName();
                // Names are compared without regard to case; a repeated replication or stats tag
                // overwrites the earlier values.
                if (vTagName.equalsIgnoreCase("node"))
                {
                    // We have a node ...
                    NodeReplicationInformation vNodeReplicationInformation = new NodeReplicationInformation(vTag);
                    // Add this to the list
                    vNodeReplicationInformationTreeSet.add(vNodeReplicationInformation);
                }
                else if (vTagName.equalsIgnoreCase("replication"))
                {
                    // We have a replication tag .... so, we will get some info here ..
                    mState = vTag.getString("state", null);
                    // The state and substate default to null, unlike the other fields, which
                    // default to placeholder text.
                    mSubState = vTag.getString("substate", null);
                    // This reported in milliseconds from EPOCH .. when enabled
                    mReplicationEnabledDate = vTag.getLong("enabled_time", -1);
                    // This is the chosen replication address
                    mReplicationAddress = vTag.getString("address", "<no address>");
                    // What to replicate
                    mReplicateDelete = vTag.getBoolean("global_delete", false);
                    // The profile name
                    mProfileName = vTag.getString("profile_name", "<no profile>");
                    // The endpoint flag
                    mIsEndPoint = vTag.getBoolean("isendpoint", true);
                    // The pool ids ...
                    mPoolIDs = vTag.getString("pool_ids", "<unknown>");
                    // Whether replication is enabled
                    mReplicationEnabled = vTag.getBoolean("enabled", false);
                    // Replication may be paused
                    mReplicationPaused = vTag.getBoolean("paused", false);
                }
                else if (vTagName.equalsIgnoreCase("stats"))
                {
                    // We have the stats tag .... so, we will get some info here ..
                    mReplicationStats = new ReplicationStats(vTag);
                }
                // move on to the next tag
                vTag = getNextTag(vTag);
            }
        }
        catch (XmlException e)
        {
            // Any attribute that cannot be converted fails the whole reply.
            throw new ManageabilityClientException(e, "Could not parse XML in reply to get repication command");
        }
        // Now, the NodeReplicationInformation
        mNodeReplicationInformationArray = vNodeReplicationInformationTreeSet.toArray();
    }

    /**
     * Copy constructor used to create an instance of the class from an already-existing class instance.
     *
     * @param pReply
     *            Already created ShowReplicationCommandReply.
     * @throws ManageabilityClientException
     *             When the two parm constructor throws an exception.
     */
    public ShowReplicationCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
    {
        // Reparses the XML of the given reply.
        this(pReply.getSystemID(), pReply.getXML());
    }

    /**
     * Returns the number of nodes.
     *
     * @return Number of nodes.
     */
    public int getNumberOfNodes()
    {
        return mNodeReplicationInformationArray.length;
    }

    /**
     * Returns the node replication information.
     *
     * @param pIndex
     *            Index of the node.
     * @return NodeReplicationInformation object.
     * @throws ArrayIndexOutOfBoundsException
     *             when pIndex is negative or greater than number of nodes.
     */
    public NodeReplicationInformation getNodeReplicationInformation(int pIndex) throws ArrayIndexOutOfBoundsException
    {
        // Array indexing throws ArrayIndexOutOfBoundsException for a negative index or one not
        // less than the node count.
        return (NodeReplicationInformation) mNodeReplicationInformationArray[pIndex];
    }

    /**
     * Returns replication enabled date in milliseconds from EPOCH.
     *
     * @return Replication enabled date in milliseconds from EPOCH.
     */
    public long getReplicationEnabledDate()
    {
        return mReplicationEnabledDate;
    }

    /**
     * Returns replication address.
     *
     * @return Replication address.
     */
    public String getReplicationAddress()
    {
        return mReplicationAddress;
    }

    /**
     * Returns the chosen profile name.
     *
     * @return Replication profile name such as &lt;profile name&gt;.
     */
    public String getProfileName()
    {
        return mProfileName;
    }

    /**
     * Returns true if deletes are replicated.
     *
     * @return True if deletes are replicated and false otherwise.
     */
    public boolean getReplicateDelete()
    {
        return mReplicateDelete;
    }

    /**
     * Returns replication statistics.
     *
     * @return ReplicationStats object.
     */
    public ReplicationStats getReplicationStats()
    {
        // Null when the reply had no stats tag.
        return mReplicationStats;
    }

    /**
     * Returns state of replication.
     *
     * @return String containing replication state.
     */
    public String getState()
    {
        return mState;
    }

    /**
     * Returns true if replication state is disabled or cancelled.
     *
     * @return True if Replication State is disabled or cancelled. False, otherwise.
     */
    public boolean isDisabled()
    {
        // Throws NullPointerException when no state was parsed.
        return (mState.equalsIgnoreCase("disabled") || mState.equalsIgnoreCase("cancelled"));
    }

    /**
     * Returns true if replication state is enabled.
     *
     * @return True if Replication State is enabled. False, otherwise.
     */
    public boolean isEnabled()
    {
        // Throws NullPointerException when no state was parsed.
        return mState.equalsIgnoreCase("enabled");
    }

    /**
     * Returns the replication sub state string.
     *
     * @return Replication sub state string.
     */
    public String getSubState()
    {
        return mSubState;
    }

    /**
     * Returns the replication enabled boolean.
     *
     * @return True if replication is enabled.
     */
    public boolean getReplicationEnabled()
    {
        return mReplicationEnabled;
    }

    /**
     * Returns true if replication is paused.
     *
     * @return True if replication is paused.
     */
    public boolean getReplicationPaused()
    {
        return mReplicationPaused;
    }

    /**
     * Returns the Pool IDs assigned to replication.
     *
     * @return Pool IDs string.
     */
    public String getPoolIDs()
    {
        return mPoolIDs;
    }

    /**
     * Returns the endpoint boolean.
     * @return EndPoint boolean.
     */
    public boolean isEndPoint()
    {
        return(mIsEndPoint);
    }

}
