package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

/**
 * The replication backlog of one node, as a "node" tag of a replication reply gives it: its
 * system ID (id), name and the number of replications it still has to do (outstanding).
 */
public class NodeReplicationInformation
{
    private String mSystemID = null;
    private String mNodeName = null;
    /**
     * -1 stands for a node tag without an outstanding attribute.
     */
    private long mOutstanding = -1L;

    /**
     * An unreadable count throws XmlException to the caller unwrapped.
     */
    public NodeReplicationInformation(XmlTag pXmlTag) throws XmlException
    {
        mSystemID = pXmlTag.getString("id", "<no id>");
        mNodeName = pXmlTag.getString("name", "<no name>");
        mOutstanding = pXmlTag.getLong("outstanding", -1L);
    }

    public long getNumberOfOutstandingReplications()
    {
        return mOutstanding;
    }
}
