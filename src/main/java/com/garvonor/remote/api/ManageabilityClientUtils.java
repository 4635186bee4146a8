package com.garvonor.remote.api;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.remote.RemotePacket;
import com.emc.centera.xml.XmlTag;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers that combine manageability commands into the answers several callers need.
 */
public class ManageabilityClientUtils
{
    /**
     * Splits a target ID "route/.../source" into two parts: [0] the route the reply came along
     * ("" when there is none) and [1] the system that sent it (as getSourceTargetID gives it).
     * A null ID gives two empty parts.
     */
    public static String[] SplitTargetID(String pTargetID)
    {
        if (pTargetID == null)
        {
            return new String[] { "", "" };
        }
        // Only the last '/' divides, so the route may itself hold slashes: "a/b/c" gives "a/b" and
        // "c", and "a/" gives "a" and "".
        int vIndex = pTargetID.lastIndexOf('/');
        if (vIndex < 0)
        {
            return new String[] { "", pTargetID };
        }
        return new String[] { pTargetID.substring(0, vIndex), pTargetID.substring(vIndex + 1) };
    }

    /**
     * Tells the server a stream is no longer read (code 5, CLOSE). The packet is not resent
     * after a connection loss.
     */
    public static void closeStream(RemotePacketSender pSender, String pSystemID, String pStreamID, String pTarget)
        throws ManageabilityClientException
    {
        if (pSender == null)
        {
            throw new ManageabilityClientException("Manageability client is not connected");
        }
        try
        {
            RemotePacket vClose = new RemotePacket();
            vClose.putCode(5);
            vClose.putStreamID(pStreamID);
            // The system ID and target are only put when given, so a null leaves that field out of
            // the packet.
            if (pSystemID != null)
            {
                vClose.putSystemID(pSystemID);
            }
            if (pTarget != null)
            {
                vClose.putTargetXml(pTarget);
            }
            pSender.SendRemotePacket(vClose, RemotePacketSender.DONT_SURVIVE_CONNECTION_LOSS);
        }
        catch (GeneralException e)
        {
            throw new ManageabilityClientException(e, "Could not close stream " + pStreamID);
        }
    }

    /**
     * The nodes of the cluster by system ID (NodeStatusInformation values); nodes of replies that
     * failed are left out, and the map is empty when the cluster could not be asked.
     */
    public static Map retrieveNodeList(ManageabilityClient pClient)
    {
        // A TreeMap, so the nodes come back sorted by key.
        Map vNodes = new TreeMap();
        AddNodes(pClient, vNodes, true);
        return vNodes;
    }

    /**
     * The nodes of the cluster by node name (NodeStatusInformation values).
     */
    public static Map retrieveNodeListByNodename(ManageabilityClient pClient)
    {
        Map vNodes = new TreeMap();
        AddNodes(pClient, vNodes, false);
        return vNodes;
    }

    private static void AddNodes(ManageabilityClient pClient, Map pNodes, boolean pBySystemID)
    {
        try
        {
            // All nodes are asked in one command, whichever key the map uses.
            ManageabilityCommandResult vResult = pClient.IssueGetNodeStatusCommand("systemid", "*");
            for (int i = 0; i < vResult.getNumberOfReplies(); i++)
            {
                ManageabilityCommandReply vReply = vResult.getReply(i);
                if (!vReply.isCommandStatusOK())
                {
                    continue;
                }
                GetNodeStatusCommandReply vNodeReply = new GetNodeStatusCommandReply(vReply);
                for (int j = 0; j < vNodeReply.getNumberOfNodes(); j++)
                {
                    NodeStatusInformation vInfo = vNodeReply.getNodeStatusInformation(j);
                    // A key seen again, in the same or a later reply, replaces the earlier node.
                    pNodes.put(pBySystemID ? vInfo.getSystemID() : vInfo.getNodeName(), vInfo);
                }
            }
        }
        catch (ManageabilityClientException e)
        {
            // The failure is logged and swallowed, and pNodes keeps what was added before it.
            pClient.log(ManageabilityClientLogger.LEVEL_STATUS, "Could not read the node list: " + e.getMessage());
        }
    }

    /**
     * Whether each node is SEC compliant ("Yes" or "No"), by system ID, as the security reply's
     * node tags report it (attribute seccompliant).
     */
    public static Map GetNodeSECMode(ManageabilityClient pClient) throws ManageabilityClientException
    {
        // Unlike the node lists, this map has no order, and a failed command is thrown, not
        // logged.
        Map vModes = new HashMap();
        ManageabilityCommandResult vResult = pClient.IssueGetSecurityCommand("systemid", "*");
        for (int i = 0; i < vResult.getNumberOfReplies(); i++)
        {
            ManageabilityCommandReply vReply = vResult.getReply(i);
            if (!vReply.isCommandStatusOK())
            {
                continue;
            }
            XmlTag[] vNodes = new ListManageabilityCommandReply(vReply, "node").getParamList();
            for (int j = 0; j < vNodes.length; j++)
            {
                String vID = vNodes[j].getString("id", null);
                String vCompliant = vNodes[j].getString("seccompliant", null);
                // A node tag without an id or seccompliant attribute is skipped.
                if (vID != null && vCompliant != null)
                {
                    // Any value but "true", in any case, counts as "No".
                    vModes.put(vID, vCompliant.equalsIgnoreCase("true") ? "Yes" : "No");
                }
            }
        }
        return vModes;
    }

    /**
     * The features of the cluster from the first reply that succeeded, or null if none did or
     * the cluster could not be asked.
     */
    public static FeatureInformation[] getFeatureList(ManageabilityClient pClient)
    {
        try
        {
            ManageabilityCommandResult vResult = pClient.IssueGetFeaturesCommand();
            for (int i = 0; i < vResult.getNumberOfReplies(); i++)
            {
                ManageabilityCommandReply vReply = vResult.getReply(i);
                // Later replies are never read once one succeeds.
                if (vReply.isCommandStatusOK())
                {
                    GetFeaturesCommandReply vFeatures = new GetFeaturesCommandReply(vReply);
                    // A reply with no features gives an empty array, not null, so callers can tell
                    // it from a failure.
                    FeatureInformation[] vList = new FeatureInformation[vFeatures.getNumberOfFeatures()];
                    for (int j = 0; j < vList.length; j++)
                    {
                        vList[j] = vFeatures.getFeatureInformation(j);
                    }
                    return vList;
                }
            }
        }
        catch (ManageabilityClientException e)
        {
            pClient.log(ManageabilityClientLogger.LEVEL_STATUS, "Could not read the features: " + e.getMessage());
        }
        return null;
    }

    /**
     * The value of one feature, or null when the cluster does not report it.
     */
    public static String getFeatureValue(ManageabilityClient pClient, String pFeatureName)
    {
        // Each call issues a new features command.
        FeatureInformation[] vList = getFeatureList(pClient);
        if (vList != null)
        {
            for (int i = 0; i < vList.length; i++)
            {
                // Names match in any case, and the first match wins.
                if (vList[i].getFeatureName().equalsIgnoreCase(pFeatureName))
                {
                    return vList[i].getFeatureValue();
                }
            }
        }
        return null;
    }

    /**
     * The compliance mode of the cluster, as its "compliance" feature gives it; UNKNOWN when it
     * cannot be determined.
     */
    public static ComplianceMode retrieveComplianceMode(ManageabilityClient pClient)
    {
        String vValue = getFeatureValue(pClient, "compliance");
        return (vValue == null) ? ComplianceMode.UNKNOWN : ComplianceMode.get(vValue);
    }
}
