/*
 * Reads the capacity figures of one node from an XML tag in the constructor and has no setters of
 * its own. A size the tag leaves out stays -1, and MirrorGroupCapacityInformation.AddSizes skips
 * such values when it sums a group. The detailed CapacityInformation falls back on the plain free,
 * used, faulted and files figures where its own attribute is missing. Instances sort by node name,
 * then system ID.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

/**
 * The capacity of one node, as a "node" tag of a capacity reply gives it; it uses the attribute
 * names of the node status tag (id, name, status, roles, rail, free, used, faulted, files and
 * the *_capacity figures).
 */
public class NodeCapacityInformation implements Comparable
{
    private String mSystemID = null;
    private String mNodeName = null;
    private String mStatus = null;
    private String mNodeRoles = null;
    private String mNodeType = null;
    private String mMirrorGroup = null;
    /**
     * Sizes start at -1, the value kept when the tag leaves the attribute out, so callers can tell
     * "not reported" from a real 0.
     */
    private long mFree = -1L;
    private long mUsed = -1L;
    private long mFaulted = -1L;
    private long mFiles = -1L;
    private CapacityInformation mCapacityInformation = new CapacityInformation();

    public NodeCapacityInformation(XmlTag pXmlTag) throws ManageabilityClientException
    {
        try
        {
            mSystemID = pXmlTag.getString("id", "<no id>");
            mNodeName = pXmlTag.getString("name", "<no name>");
            mStatus = pXmlTag.getString("status", "<no status>");
            // A node without a roles attribute gets NodeStatusInformation.kSPARE_NODE_ROLE, and
            // the next line also uses that value when no type attribute is present.
            mNodeRoles = pXmlTag.getString("roles", NodeStatusInformation.kSPARE_NODE_ROLE);
            mNodeType = FormattingUtils.ConvertFrontBack(pXmlTag.getString("type", mNodeRoles));
            mMirrorGroup = pXmlTag.getString("rail", "");
            mFree = pXmlTag.getLong("free", -1L);
            mUsed = pXmlTag.getLong("used", -1L);
            mFaulted = pXmlTag.getLong("faulted", -1L);
            mFiles = pXmlTag.getLong("files", -1L);
            mCapacityInformation.setTotalRawCapacity(pXmlTag.getLong("total_capacity", -1L));
            // These fallbacks read fields set just above, so these lines must stay after the plain
            // reads: free="500" with no free_capacity gives a free raw capacity of 500, and with
            // neither attribute it is -1.
            mCapacityInformation.setFreeRawCapacity(pXmlTag.getLong("free_capacity", mFree));
            mCapacityInformation.setUsedCapacity(pXmlTag.getLong("used_capacity", mUsed));
            mCapacityInformation.setOfflineCapacity(pXmlTag.getLong("offline_capacity", mFaulted));
            mCapacityInformation.setUsedObjectCount(pXmlTag.getLong("used_object_count", mFiles));
            mCapacityInformation.setTotalObjectCount(pXmlTag.getLong("total_object_count", -1L));
            mCapacityInformation.setSystemResources(pXmlTag.getLong("system_resources", -1L));
            mCapacityInformation.setSpareCapacity(pXmlTag.getLong("spare_capacity", -1L));
            mCapacityInformation.setProtectedUserData(pXmlTag.getLong("protected_user_data", -1L));
            mCapacityInformation.setAuditMetaData(pXmlTag.getLong("audit_and_meta_data", -1L));
        }
        catch (XmlException e)
        {
            // Any unreadable number aborts the whole node: the XmlException is wrapped with its
            // cause, and no partly filled object reaches the caller.
            throw new ManageabilityClientException(e, "Bad capacity figure in node tag");
        }
    }

    public String getSystemID()
    {
        return mSystemID;
    }

    public String getNodeName()
    {
        return mNodeName;
    }

    public String getStatus()
    {
        return mStatus;
    }

    public String getNodeRoles()
    {
        return mNodeRoles;
    }

    /**
     * The node type as older clusters report it (attribute type), else its roles.
     */
    public String getNodeType()
    {
        return mNodeType;
    }

    public String getMirrorGroup()
    {
        return mMirrorGroup;
    }

    public long getFree()
    {
        return mFree;
    }

    public long getUsed()
    {
        return mUsed;
    }

    public long getFaulted()
    {
        return mFaulted;
    }

    public long getFiles()
    {
        return mFiles;
    }

    public CapacityInformation getCapacityInformation()
    {
        return mCapacityInformation;
    }

    /**
     * Nodes are ordered by name, then system ID.
     */
    public int compareTo(Object pOther)
    {
        NodeCapacityInformation vOther = (NodeCapacityInformation) pOther;
        // Compares names case-sensitively and uses the system ID only to break ties, so two nodes
        // with the same name still get a fixed order.
        int vResult = mNodeName.compareTo(vOther.mNodeName);
        return (vResult != 0) ? vResult : mSystemID.compareTo(vOther.mSystemID);
    }
}
