package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

/**
 * The node count a node of the cluster reports, as a "cluster" tag of a node count reply gives
 * it: the node's system ID (id), whether it is the principal (isprincipal) and the generation
 * count of its node list (nodegencount).
 */
public class NodeCountInformation
{
    private String mNodeId = null;
    private boolean mIsPrincipal = false;
    /**
     * -1 stands for a reply without a nodegencount attribute.
     */
    private long mNodeGenCount = -1L;

    public NodeCountInformation(XmlTag pXmlTag) throws ManageabilityClientException
    {
        mNodeId = pXmlTag.getString("id", "<no id>");
        mIsPrincipal = pXmlTag.getBoolean("isprincipal", false);
        try
        {
            // Only the generation count is read as a number. One that cannot be read fails the
            // whole construction, wrapped as a client exception.
            mNodeGenCount = pXmlTag.getLong("nodegencount", -1L);
        }
        catch (XmlException e)
        {
            throw new ManageabilityClientException(e, "Bad node generation count");
        }
    }

    public String getNodeId()
    {
        return mNodeId;
    }

    public boolean IsPrincipal()
    {
        return mIsPrincipal;
    }

    public long getNodeGenCount()
    {
        return mNodeGenCount;
    }
}
