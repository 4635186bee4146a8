/*
 * Stand-in for the cluster's remote manager: the manageability commands run on the in-memory
 * cluster and the reply XML of each answering node.
 */
package com.garvonor.standin;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the cluster's remote manager: runs one manageability command on the in-memory
 * cluster and builds the reply XML of each system that answers it. A reply is
 * <code>&lt;poolnode name=".." systemid=".."&gt;answer&lt;command name=".." status="ok"
 * systemname=".."/&gt;&lt;/poolnode&gt;</code>; a failed command has status "error" and an error
 * tag with its message.
 * <p>
 * Commands addressed to nodes (shell commands, versions, services, statistics, node actions)
 * are answered by each node of the scope; offline nodes are reported as not reached, and a
 * scope that names no node as unknown. All other commands are answered by the principal node:
 * node lists are limited to the scope. Commands that set or update settings store their
 * parameters under the names the get commands report them with.
 */
public class StandInCommands
{
    /** The answers to one command. */
    public static class Outcome
    {
        /** {system ID, reply XML} per answering system */
        public final List mReplies = new ArrayList();
        /** {target XML, Integer code} per system not reached */
        public final List mNonRecipients = new ArrayList();
        /** the name of a set, create, update or delete command, for the audit trail; else null */
        public String mChange;
    }

    /** A command that fails with a message. */
    static class CommandFailure extends Exception
    {
        CommandFailure(String pMessage)
        {
            super(pMessage);
        }
    }

    /** commands each node of the scope answers itself */
    private static final Set sPER_NODE = new HashSet(Arrays.asList(new String[] {
        "genericcommand", "getsoftwareversion", "getzipversion", "getservicelist", "showstatistics",
        "showcomponents", "showcomponentconfig", "identify", "shutdown", "manipulatenode",
        "setnodemodemaintenance", "shownodemodemaintenance", "fpsetmii", "fpipconfig", "settimebetweenchecks",
        "performactionontask", "fetchpostmortemlog", "getpostmortemlogsize", "getnodecount",
        "setsecurityunlock", "remove", "forceredundantpowersupply" }));

    /** the system ids that name the principal node */
    private static final Set sPRINCIPAL_IDS = new HashSet(Arrays.asList(new String[] {
        "principal", "distributionmanager", "activationmanager" }));

    /** the hardware model, rail (which is also the mirror group) and failures every node reports */
    private static final String sMODEL = "standin", sRAIL = "0", sFAILURES = "";

    /** the right names of the rights letters of a mask */
    static final String sLETTERS = "rwdpqemDPch";
    private static final String[] sRIGHTS = { "read", "write", "delete", "purge", "clip-enumeration", "exist",
        "monitor", "privileged-delete", "profile-metadata", "clip-copy", "retention-hold" };

    /** the audit and metadata capacity an object takes */
    private static final long sMETADATA_PER_OBJECT = 10000L;

    private final StandInCluster mCluster;
    private final InetAddress mLocalAddress;

    public StandInCommands(StandInCluster pCluster, InetAddress pLocalAddress)
    {
        mCluster = pCluster;
        mLocalAddress = pLocalAddress;
    }

    public static String Escape(String pText)
    {
        if (pText == null) return "";
        StringBuffer vBuf = new StringBuffer();
        for (int i = 0; i < pText.length(); i++)
        {
            char c = pText.charAt(i);
            switch (c)
            {
                case '&': vBuf.append("&#38;"); break;
                case '<': vBuf.append("&#60;"); break;
                case '>': vBuf.append("&#62;"); break;
                case '"': vBuf.append("&#34;"); break;
                case '\n': vBuf.append("&#10;"); break;
                default: vBuf.append(c);
            }
        }
        return vBuf.toString();
    }

    static String Attribute(String pName, Object pValue)
    {
        return " " + pName + "=\"" + Escape(String.valueOf(pValue)) + "\"";
    }

    static String Parameter(String pName, Object pValue)
    {
        return "<parameter" + Attribute("name", pName) + Attribute("value", pValue) + "/>";
    }

    static String Reply(StandInCluster.Node pNode, String pCommand, String pBody, String pError)
    {
        return "<poolnode" + Attribute("name", pNode.mName) + Attribute("systemid", pNode.mID) + ">"
            + pBody + "<command" + Attribute("name", pCommand)
            + Attribute("status", pError == null ? "ok" : "error") + Attribute("systemname", pNode.mName) + "/>"
            + (pError == null ? "" : "<error" + Attribute("message", pError) + "/>") + "</poolnode>";
    }

    /**
     * The parameters of a tag's parameter children, in order.
     */
    static Map Parameters(XmlTag pTag)
    {
        Map vParameters = new LinkedHashMap();
        for (XmlTag vChild = pTag.getChild(); vChild != null; vChild = vChild.getSibling())
        {
            if ("parameter".equalsIgnoreCase(vChild.getName()))
            {
                vParameters.put(vChild.getString("name", ""), vChild.getString("value", ""));
            }
        }
        return vParameters;
    }

    /**
     * Runs a command given as target and command XML.
     */
    public Outcome Execute(String pTargetXml, String pCommandXml)
    {
        Outcome vOutcome = new Outcome();
        String vScopeName = null;
        String vScopeValue = null;
        XmlTag vCommand;
        try
        {
            if (pTargetXml != null && pTargetXml.length() > 0)
            {
                Map vTarget = Parameters(XmlUtils.StringToXml(pTargetXml));
                if (!vTarget.isEmpty())
                {
                    vScopeName = (String) vTarget.keySet().iterator().next();
                    vScopeValue = (String) vTarget.get(vScopeName);
                }
            }
            vCommand = XmlUtils.StringToXml(pCommandXml).getChild();
        }
        catch (XmlException e)
        {
            StandInCluster.Node vPrincipal = mCluster.getPrincipal();
            vOutcome.mReplies.add(new String[] { vPrincipal.mID, Reply(vPrincipal, "unknown", "", "Invalid command XML") });
            return vOutcome;
        }
        String vName = vCommand.getString("name", "").toLowerCase();
        if (vName.startsWith("set") || vName.startsWith("create") || vName.startsWith("update") || vName.startsWith("delete"))
        {
            vOutcome.mChange = vName;
        }
        List vScope = Scope(vScopeName, vScopeValue);
        if (vScopeName != null && vScope.isEmpty())
        {
            vOutcome.mNonRecipients.add(new Object[] { pTargetXml, Integer.valueOf(18) });
            return vOutcome;
        }
        if (sPER_NODE.contains(vName) || vName.equals("combo"))
        {
            List vNodes = vScope;
            if (vScopeName == null)
            {
                vNodes = new ArrayList();
                vNodes.add(mCluster.getPrincipal());
            }
            for (int i = 0; i < vNodes.size(); i++)
            {
                StandInCluster.Node vNode = (StandInCluster.Node) vNodes.get(i);
                if (!"online".equals(vNode.mStatus))
                {
                    vOutcome.mNonRecipients.add(new Object[] {
                        Parameter("systemname", vNode.mName), Integer.valueOf(17) });
                    continue;
                }
                vOutcome.mReplies.add(new String[] { vNode.mID, Answer(vNode, vName, vCommand, vScope) });
            }
        }
        else
        {
            StandInCluster.Node vPrincipal = mCluster.getPrincipal();
            vOutcome.mReplies.add(new String[] { vPrincipal.mID, Answer(vPrincipal, vName, vCommand, vScope) });
        }
        return vOutcome;
    }

    /**
     * The nodes a scope names; all nodes when there is no scope.
     */
    private List Scope(String pScopeName, String pScopeValue)
    {
        List vNodes = new ArrayList();
        synchronized (mCluster)
        {
            for (int i = 0; i < mCluster.mNodes.size(); i++)
            {
                StandInCluster.Node vNode = (StandInCluster.Node) mCluster.mNodes.get(i);
                if (pScopeName == null || ("systemid".equalsIgnoreCase(pScopeName) && "*".equals(pScopeValue))
                    || ("systemid".equalsIgnoreCase(pScopeName) && vNode.mID.equals(pScopeValue))
                    // the principal, which also runs the cluster's distribution and activation managers
                    || ("systemid".equalsIgnoreCase(pScopeName) && vNode.mPrincipal
                        && sPRINCIPAL_IDS.contains(String.valueOf(pScopeValue).toLowerCase()))
                    || ("systemname".equalsIgnoreCase(pScopeName) && vNode.mName.equals(pScopeValue))
                    || ("cubeid".equalsIgnoreCase(pScopeName) && String.valueOf(vNode.mCube).equals(pScopeValue))
                    || ("role".equalsIgnoreCase(pScopeName) && vNode.mRoles.indexOf(pScopeValue) >= 0)
                    // node type: FrontEnd the access nodes, BackEnd the storage nodes, spare the spare nodes
                    || ("type".equalsIgnoreCase(pScopeName) && ("spare".equalsIgnoreCase(pScopeValue) ? IsSpare(vNode)
                        : vNode.mRoles.indexOf("FrontEnd".equalsIgnoreCase(pScopeValue) ? "access" : "storage") >= 0))
                    || ("status".equalsIgnoreCase(pScopeName) && vNode.mStatus.equals(pScopeValue))
                    || ("systemnamelist".equalsIgnoreCase(pScopeName) && Arrays.asList(pScopeValue.split(",")).contains(vNode.mName))
                    // rail 0 and 1 come as A and B; the mirror group is the rail
                    || ("hw_rail".equalsIgnoreCase(pScopeName) && String.valueOf("AB".indexOf(pScopeValue)).equals(sRAIL))
                    || ("mirrorgroup".equalsIgnoreCase(pScopeName) && sRAIL.equals(pScopeValue))
                    || ("hw_model".equalsIgnoreCase(pScopeName) && sMODEL.equals(pScopeValue))
                    // failures: * any failure, else a failure of the letter (D, N or V)
                    || ("failures".equalsIgnoreCase(pScopeName) && sFAILURES.length() > 0
                        && ("*".equals(pScopeValue) || sFAILURES.indexOf(pScopeValue) >= 0))
                    // the principal of the access service
                    || ("serviceprincipal".equalsIgnoreCase(pScopeName) && vNode.mPrincipal)
                    || "clusterservice".equalsIgnoreCase(pScopeName))
                {
                    vNodes.add(vNode);
                }
            }
        }
        return vNodes;
    }

    private String Answer(StandInCluster.Node pNode, String pName, XmlTag pCommand, List pScope)
    {
        try
        {
            String vBody;
            synchronized (mCluster)
            {
                if (pName.equals("combo"))
                {
                    // a combined command: one subresult per command, in order
                    StringBuffer vBuf = new StringBuffer();
                    for (XmlTag vChild = pCommand.getChild(); vChild != null; vChild = vChild.getSibling())
                    {
                        vBuf.append("<subresult>").append(Run(pNode, vChild.getString("name", "").toLowerCase(), vChild,
                            Parameters(vChild), pScope)).append("</subresult>");
                    }
                    vBody = vBuf.toString();
                }
                else
                {
                    vBody = Run(pNode, pName, pCommand, Parameters(pCommand), pScope);
                }
            }
            return Reply(pNode, pName, vBody, null);
        }
        catch (CommandFailure e)
        {
            return Reply(pNode, pName, "", e.getMessage());
        }
    }

    private static String Param(Map pParameters, String pName) throws CommandFailure
    {
        String vValue = (String) pParameters.get(pName);
        if (vValue == null || vValue.length() == 0)
        {
            throw new CommandFailure("Missing parameter " + pName);
        }
        return vValue;
    }

    private static String Param(Map pParameters, String pName, String pDefault)
    {
        String vValue = (String) pParameters.get(pName);
        return (vValue == null) ? pDefault : vValue;
    }

    /**
     * The answer (the body of the poolnode tag) of one node to one command.
     */
    private String Run(StandInCluster.Node pNode, String pName, XmlTag pCommand, Map pParameters, List pScope)
        throws CommandFailure
    {
        StandInCluster c = mCluster;
        // node lists
        if (pName.equals("getnodestatus") || pName.equals("getsecurity") || pName.equals("getcapacity")
            || pName.equals("getnodeversion") || pName.equals("getexternalip") || pName.equals("getavailablecapacity"))
        {
            StringBuffer vBuf = new StringBuffer();
            for (int i = 0; i < pScope.size(); i++)
            {
                vBuf.append(NodeTag((StandInCluster.Node) pScope.get(i), c.mVersion));
            }
            if (pName.equals("getavailablecapacity"))
            {
                vBuf.append(TotalCapacity(pScope));
            }
            return vBuf.toString();
        }
        if (pName.equals("gettotalcapacity"))
        {
            return TotalCapacity(pScope);
        }
        if (pName.equals("getnoderoles") || pName.equals("getavailablerolelist"))
        {
            Set vRoles = new java.util.TreeSet();
            for (int i = 0; i < pScope.size(); i++)
            {
                vRoles.addAll(Arrays.asList(((StandInCluster.Node) pScope.get(i)).mRoles.split(",")));
            }
            if (pName.equals("getavailablerolelist"))
            {
                vRoles.add("access");
                vRoles.add("storage");
            }
            StringBuffer vBuf = new StringBuffer();
            for (Iterator i = vRoles.iterator(); i.hasNext(); )
            {
                long vSeconds = (System.currentTimeMillis() - pNode.mUpSince) / 1000;
                // the time in the role, as the CLI prints it
                vBuf.append("<role").append(Attribute("type", i.next())).append(Attribute("activesince", String.format("%dD %02d:%02d:%02d",
                    vSeconds / 86400, vSeconds / 3600 % 24, vSeconds / 60 % 60, vSeconds % 60))).append("/>");
            }
            return vBuf.toString();
        }
        if (pName.equals("getuserroles"))
        {
            return "<role" + Attribute("name", "admin") + "/><role" + Attribute("name", "monitor") + "/>";
        }
        if (pName.equals("addrole") || pName.equals("removerole") || pName.equals("updatenodetype"))
        {
            String vRole = Param(pParameters, pName.equals("updatenodetype") ? "type" : "role");
            for (int i = 0; i < pScope.size(); i++)
            {
                StandInCluster.Node vNode = (StandInCluster.Node) pScope.get(i);
                Set vRoles = new java.util.TreeSet(Arrays.asList(vNode.mRoles.split(",")));
                vRoles.remove("");
                if (pName.equals("removerole")) vRoles.remove(vRole);
                else if (pName.equals("addrole")) vRoles.add(vRole);
                else { vRoles.clear(); vRoles.add(vRole); }
                vNode.mRoles = Join(vRoles);
            }
            return "";
        }
        if (pName.equals("getnodecount"))
        {
            return "<cluster" + Attribute("id", pNode.mID) + Attribute("isprincipal", pNode.mPrincipal)
                + Attribute("nodegencount", c.mNodes.size()) + "/>";
        }
        // per node
        if (pName.equals("genericcommand"))
        {
            return "<result" + Attribute("value", new StandInShell(c, pNode, mLocalAddress).Run(
                Param(pParameters, "type"), Param(pParameters, "contents"))) + "/>";
        }
        if (pName.equals("getsoftwareversion"))
        {
            return "<build" + Attribute("version", c.mVersion) + Attribute("active", "true") + "/>";
        }
        if (pName.equals("getzipversion"))
        {
            return "<zipversion" + Attribute("value", c.mVersion) + "/>";
        }
        if (pName.equals("getupgradeinfo"))
        {
            return "<node" + Attribute("version", c.mVersion) + Attribute("activeversion", c.mVersion)
                + Attribute("localversion", c.mVersion) + Attribute("count", c.mNodes.size()) + "/>";
        }
        if (pName.equals("getservicelist"))
        {
            String[] vServices = { "ApplicationProfileManager:1", "PoolManager:1", "ReplicationManager:1", "RemoteManager:1" };
            StringBuffer vBuf = new StringBuffer();
            for (int i = 0; i < vServices.length; i++)
            {
                vBuf.append("<cluster").append(Attribute("id", vServices[i])).append(Attribute("gencount", c.mProfiles.size() + c.mPools.size()))
                    .append(Attribute("principal", pNode.mPrincipal)).append(Attribute("servicestatus", "running"))
                    .append(Attribute("serviceload", 1)).append("/>");
            }
            return vBuf.toString();
        }
        if (pName.equals("showstatistics"))
        {
            long vNow = System.currentTimeMillis();
            Runtime vRuntime = Runtime.getRuntime();
            return "<stat" + Attribute("id", "node.uptime") + Attribute("value", (vNow - pNode.mUpSince) / 1000) + Attribute("unit", "s") + "/>"
                + "<stat" + Attribute("id", "node.objects") + Attribute("value", pNode.mFiles) + Attribute("unit", "") + "/>"
                + "<stat" + Attribute("id", "node.used") + Attribute("value", pNode.mUsed) + Attribute("unit", "B") + "/>"
                + "<stat" + Attribute("id", "node.free") + Attribute("value", pNode.mTotal - pNode.mUsed) + Attribute("unit", "B") + "/>"
                + "<stat" + Attribute("id", "server.memory.free") + Attribute("value", vRuntime.freeMemory()) + Attribute("unit", "B") + "/>";
        }
        if (pName.equals("showcomponents"))
        {
            return "<component" + Attribute("name", "storageserver") + Attribute("status", "running") + "/>"
                + "<component" + Attribute("name", "remotemanager") + Attribute("status", "running") + "/>";
        }
        if (pName.equals("showcomponentconfig"))
        {
            return Parameter("component", Param(pParameters, "component", "")) + Parameter("node", pNode.mName);
        }
        if (pName.equals("setnodemodemaintenance"))
        {
            pNode.mMaintenance = Param(pParameters, "mode");
            return "";
        }
        if (pName.equals("shownodemodemaintenance"))
        {
            return "<node" + Attribute("id", pNode.mID) + Attribute("name", pNode.mName) + Attribute("maintenance", pNode.mMaintenance) + "/>";
        }
        if (pName.equals("shutdown"))
        {
            pNode.mStatus = "offline";
            c.AddAlert("node.shutdown", "warning", "Node " + pNode.mName + " shut down");
            return "";
        }
        if (pName.equals("manipulatenode"))
        {
            c.AddAlert("node.action", "info", "Node " + pNode.mName + ": " + Param(pParameters, "action"));
            return "";
        }
        if (pName.equals("remove"))
        {
            c.mNodes.remove(pNode);
            return "";
        }
        if (pName.equals("fpsetmii"))
        {
            pNode.mSpeed = Param(pParameters, "speed", Param(pParameters, "mode", pNode.mSpeed));
            pNode.mDuplex = Param(pParameters, "duplex", pNode.mDuplex);
            return "";
        }
        if (pName.equals("getpostmortemlogsize") || pName.equals("fetchpostmortemlog"))
        {
            // the node's log: the cluster's alerts, one a line
            List vLines = c.mAlerts;
            if (pName.equals("getpostmortemlogsize"))
            {
                return "<log" + Attribute("lines", vLines.size()) + "/>";
            }
            int vOffset = Integer.parseInt(Param(pParameters, "offset", "0"));
            int vSize = Integer.parseInt(Param(pParameters, "size", String.valueOf(vLines.size())));
            StringBuffer vBlock = new StringBuffer();
            for (int i = vOffset; i < vLines.size() && i < vOffset + vSize; i++)
            {
                vBlock.append(vLines.get(i)).append('\n');
            }
            return "<block" + Attribute("value", vBlock) + "/>";
        }
        if (pName.equals("setsecurityunlock"))
        {
            c.mSettings.put("locked", "false");
            return "";
        }
        // tasks
        if (pName.equals("gettasklist"))
        {
            StringBuffer vBuf = new StringBuffer();
            for (int i = 0; i < c.mTasks.size(); i++)
            {
                Map vTask = (Map) c.mTasks.get(i);
                vBuf.append("<task");
                for (Iterator j = vTask.entrySet().iterator(); j.hasNext(); )
                {
                    Map.Entry e = (Map.Entry) j.next();
                    vBuf.append(Attribute((String) e.getKey(), e.getValue()));
                }
                vBuf.append("/>");
            }
            return vBuf.toString();
        }
        if (pName.equals("createpoolcapacitytask"))
        {
            Map vTask = new TreeMap();
            vTask.put("id", "task-" + (c.mTasks.size() + 1));
            vTask.put("name", "poolcapacity");
            vTask.put("tasktype", "recount");
            vTask.put("state", "done");
            vTask.put("progress", "100");
            vTask.put("step", "1");
            vTask.put("message", "");
            vTask.put("directory", "/");
            c.mTasks.add(vTask);
            return "<recount" + Attribute("id", vTask.get("id")) + Attribute("state", "done") + "/>";
        }
        // pools
        if (pName.equals("listpools"))
        {
            return Pools(Param(pParameters, "names", null), Param(pParameters, "ids", null));
        }
        if (pName.equals("createpool"))
        {
            String vPoolName = Param(pParameters, "name");
            for (Iterator i = c.mPools.values().iterator(); i.hasNext(); )
            {
                if (((StandInCluster.Pool) i.next()).mName.equals(vPoolName)) throw new CommandFailure("Pool " + vPoolName + " exists");
            }
            StandInCluster.Pool vPool = new StandInCluster.Pool();
            vPool.mID = Param(pParameters, "id", "pool-" + Long.toHexString(System.nanoTime()));
            vPool.mName = vPoolName;
            vPool.mMask = Param(pParameters, "mask", vPool.mMask);
            c.mPools.put(vPool.mID, vPool);
            return Parameter("id", vPool.mID);
        }
        if (pName.equals("updatepool") || pName.equals("deletepool") || pName.equals("setpoolquota")
            || pName.equals("removepoolquota") || pName.equals("setgrants"))
        {
            StandInCluster.Pool vPool = (StandInCluster.Pool) c.mPools.get(Param(pParameters, pName.equals("setgrants") ? "poolid" : "id"));
            if (vPool == null) throw new CommandFailure("No such pool");
            if (pName.equals("deletepool"))
            {
                if (vPool.mSystemPool) throw new CommandFailure("A system pool cannot be deleted");
                c.mPools.remove(vPool.mID);
            }
            else if (pName.equals("updatepool"))
            {
                vPool.mName = Param(pParameters, "name", vPool.mName);
                vPool.mMask = Param(pParameters, "mask", vPool.mMask);
            }
            else if (pName.equals("setpoolquota"))
            {
                vPool.mQuota = Long.parseLong(Param(pParameters, "quota"));
            }
            else if (pName.equals("removepoolquota"))
            {
                vPool.mQuota = -1L;
            }
            else
            {
                vPool.mGrants.put(Param(pParameters, "profile"), Param(pParameters, "rights", ""));
            }
            return Parameter("id", vPool.mID);
        }
        if (pName.equals("getpoolid"))
        {
            String vPoolName = Param(pParameters, "name");
            for (Iterator i = c.mPools.values().iterator(); i.hasNext(); )
            {
                StandInCluster.Pool vPool = (StandInCluster.Pool) i.next();
                if (vPool.mName.equals(vPoolName)) return Parameter("id", vPool.mID);
            }
            throw new CommandFailure("No such pool " + vPoolName);
        }
        if (pName.equals("getpoolcapacityreport"))
        {
            StringBuffer vBuf = new StringBuffer();
            for (Iterator i = c.mPools.values().iterator(); i.hasNext(); )
            {
                StandInCluster.Pool vPool = (StandInCluster.Pool) i.next();
                vBuf.append("<perspective").append(Attribute("category", vPool.mID)).append(Attribute("quota", vPool.mQuota))
                    .append(Attribute("numberofclips", 0)).append(Attribute("numberofblobs", 0))
                    .append(Attribute("blobsizeinbytes", vPool.mUsed)).append("/>");
            }
            return vBuf.toString();
        }
        // profiles
        if (pName.equals("listprofiles"))
        {
            StringBuffer vBuf = new StringBuffer();
            for (Iterator i = c.mProfiles.values().iterator(); i.hasNext(); )
            {
                StandInCluster.Profile vProfile = (StandInCluster.Profile) i.next();
                vBuf.append("<profile").append(Attribute("name", vProfile.mName)).append(Attribute("enabled", vProfile.mEnabled))
                    .append(Attribute("root", vProfile.mRoot)).append(Attribute("anonymous", vProfile.mAnonymous))
                    .append(Attribute("homepoolid", vProfile.mHomePoolID)).append("><capabilities>")
                    .append(Rights(vProfile.mCapabilities)).append("</capabilities></profile>");
            }
            return vBuf.toString();
        }
        if (pName.equals("createprofile") || pName.equals("updateprofile"))
        {
            String vProfileName = Param(pParameters, "name");
            StandInCluster.Profile vProfile = (StandInCluster.Profile) c.mProfiles.get(vProfileName);
            if (pName.equals("createprofile"))
            {
                if (vProfile != null) throw new CommandFailure("Profile " + vProfileName + " exists");
                vProfile = new StandInCluster.Profile();
                vProfile.mName = vProfileName;
                c.mProfiles.put(vProfileName, vProfile);
            }
            else if (vProfile == null)
            {
                throw new CommandFailure("No such profile " + vProfileName);
            }
            vProfile.mEnabled = Boolean.valueOf(Param(pParameters, "enabled", String.valueOf(vProfile.mEnabled))).booleanValue();
            vProfile.mSecret = Param(pParameters, "secret", vProfile.mSecret);
            vProfile.mIV = Param(pParameters, "iv", vProfile.mIV);
            vProfile.mSalt = Param(pParameters, "salt", vProfile.mSalt);
            for (int i = 0; i < sRIGHTS.length; i++)
            {
                String vValue = (String) pParameters.get(sRIGHTS[i]);
                if (vValue != null) vProfile.mCapabilities.put(sRIGHTS[i], vValue.equals("true") ? "on" : vValue);
            }
            String vCapabilities = (String) pParameters.get("capabilities");
            if (vCapabilities != null && vCapabilities.length() > 0)
            {
                String[] vPairs = vCapabilities.split(",");
                for (int i = 0; i < vPairs.length; i++)
                {
                    int vIndex = vPairs[i].indexOf('=');
                    if (vIndex > 0) vProfile.mCapabilities.put(vPairs[i].substring(0, vIndex), vPairs[i].substring(vIndex + 1));
                }
            }
            if ("true".equals(pParameters.get("clusterhomepool"))) vProfile.mHomePoolID = "cluster";
            return "";
        }
        if (pName.equals("getprofilesecret"))
        {
            // handed back as the client sent it: only the user's password decrypts it
            StandInCluster.Profile vProfile = (StandInCluster.Profile) c.mProfiles.get(Param(pParameters, "name"));
            if (vProfile == null) throw new CommandFailure("No such profile");
            if (vProfile.mSecret == null) throw new CommandFailure("The profile has no secret");
            return "<iv" + Attribute("value", vProfile.mIV) + "/><salt" + Attribute("value", vProfile.mSalt) + "/><message"
                + Attribute("value", vProfile.mSecret) + "/>";
        }
        if (pName.equals("deleteprofile"))
        {
            if (c.mProfiles.remove(Param(pParameters, "name")) == null) throw new CommandFailure("No such profile");
            return "";
        }
        if (pName.equals("listhomepools") || pName.equals("listpoolmappings"))
        {
            StringBuffer vBuf = new StringBuffer();
            for (Iterator i = c.mProfiles.values().iterator(); i.hasNext(); )
            {
                StandInCluster.Profile vProfile = (StandInCluster.Profile) i.next();
                vBuf.append("<mapping").append(Attribute("profileName", vProfile.mName)).append(Attribute("poolId", vProfile.mHomePoolID)).append("/>");
            }
            return vBuf.toString();
        }
        if (pName.equals("sethomepool") || pName.equals("setpoolmapping"))
        {
            StandInCluster.Profile vProfile = (StandInCluster.Profile) c.mProfiles.get(Param(pParameters, "profile"));
            if (vProfile == null) throw new CommandFailure("No such profile");
            vProfile.mHomePoolID = Param(pParameters, "poolid");
            return "";
        }
        if (pName.equals("getclustermask"))
        {
            return "<clustermask>" + Rights(MaskRights(Param(pParameters, "mask", (String) c.mSettings.get("clustermask") == null
                ? "rdqeDcwpPh" : (String) c.mSettings.get("clustermask")))) + "</clustermask>";
        }
        if (pName.equals("setclustermask"))
        {
            c.mSettings.put("clustermask", Param(pParameters, "mask"));
            return "";
        }
        // features, licences, protection, retention
        if (pName.equals("getfeatures"))
        {
            StringBuffer vBuf = new StringBuffer();
            for (Iterator i = c.mFeatures.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry e = (Map.Entry) i.next();
                vBuf.append("<feature").append(Attribute("name", e.getKey())).append(Attribute("value", e.getValue()))
                    .append(Attribute("licensed", "true")).append("/>");
            }
            return vBuf.toString();
        }
        if (pName.equals("setfeature"))
        {
            c.mFeatures.put(Param(pParameters, "name"), Param(pParameters, "value"));
            return "";
        }
        if (pName.equals("converttosec"))
        {
            c.mFeatures.put("compliance", Param(pParameters, "mode"));
            return "";
        }
        if (pName.equals("getlicenses"))
        {
            StringBuffer vBuf = new StringBuffer();
            for (int i = 0; i < c.mLicenses.size(); i++)
            {
                vBuf.append("<license").append(Attribute("id", c.mLicenses.get(i))).append("/>");
            }
            return vBuf.toString();
        }
        if (pName.equals("addlicense"))
        {
            c.mLicenses.addAll(Arrays.asList(Param(pParameters, "licenses").split(",")));
            return "";
        }
        if (pName.equals("deletelicense"))
        {
            if (!c.mLicenses.remove(Param(pParameters, "license"))) throw new CommandFailure("No such license");
            return "";
        }
        if (pName.equals("getprotectionlist"))
        {
            StringBuffer vBuf = new StringBuffer();
            for (Iterator i = c.mProtections.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry e = (Map.Entry) i.next();
                String[] v = (String[]) e.getValue();
                vBuf.append("<protection").append(Attribute("name", e.getKey())).append(Attribute("datasize", v[0]))
                    .append(Attribute("storagesize", v[1])).append(Attribute("minfilesize", v[2]))
                    .append(Attribute("transformsize", v[3])).append(Attribute("fallback", v[4])).append("/>");
            }
            return vBuf.toString();
        }
        if (pName.equals("setprotectionwrite") || pName.equals("setprotectiontransform"))
        {
            String[] v = (String[]) c.mProtections.get(Param(pParameters, "name"));
            if (v == null) throw new CommandFailure("No such protection scheme");
            if (pName.equals("setprotectionwrite")) v[2] = Param(pParameters, "size");
            else
            {
                v[3] = Param(pParameters, "size");
                v[4] = Param(pParameters, "fallback", v[4]);
            }
            return "";
        }
        if (pName.equals("showretentionall") || pName.equals("showretention"))
        {
            StringBuffer vBuf = new StringBuffer();
            for (Iterator i = c.mRetentionClasses.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry e = (Map.Entry) i.next();
                if (pName.equals("showretention") && !e.getKey().equals(pParameters.get("name"))) continue;
                vBuf.append("<retention").append(Attribute("name", e.getKey())).append(Attribute("value", e.getValue())).append("/>");
            }
            return vBuf.toString();
        }
        if (pName.equals("setretention"))
        {
            c.mRetentionClasses.put(Param(pParameters, "name"), Long.valueOf(Param(pParameters, "period")));
            return "";
        }
        // shared configuration items: regeneration and the node down alert
        if (pName.equals("getnoderegenstate"))
        {
            return ConfigItem("node.regeneration.enabled", "cluster_regeneration_enable", "true");
        }
        if (pName.equals("getnoderegensubmitdelay"))
        {
            return ConfigItem("node.regeneration.submitdelay", "node_regen_submit_delay", "3600");
        }
        if (pName.equals("getnodedownalertdelay"))
        {
            return ConfigItem("node.down.alertdelay", "node_down_alert_delay", "1800");
        }
        if (pName.equals("setnoderegensubmitdelay"))
        {
            c.mSettings.put("node_regen_submit_delay", Param(pParameters, "delay"));
            return "";
        }
        if (pName.equals("resetnoderegensubmitdelay"))
        {
            c.mSettings.put("node_regen_submit_delay", "3600");
            return "";
        }
        if (pName.equals("updateclusterdowndelay"))
        {
            c.mSettings.put("cluster_regeneration_timeout", Param(pParameters, "delay"));
            return "";
        }
        if (pName.equals("getobjectlimit"))
        {
            return Parameter("object_limit", 50000000L * c.mNodes.size());
        }
        if (pName.equals("setnodedownalertdelay"))
        {
            c.mSettings.put("node_down_alert_delay", Param(pParameters, "delay"));
            return "";
        }
        if (pName.equals("resetnodedownalertdelay"))
        {
            c.mSettings.put("node_down_alert_delay", "1800");
            return "";
        }
        // identification and capabilities
        if (pName.equals("getclusterid"))
        {
            return "<clusterid" + Attribute("value", c.mClusterID) + "/>";
        }
        if (pName.equals("getcapabilities"))
        {
            // asked for a user: the stand-in restricts no user to a list of commands
            if (pParameters.get("username") != null)
            {
                return "";
            }
            StringBuffer vBuf = new StringBuffer();
            for (Iterator i = c.mFeatures.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry e = (Map.Entry) i.next();
                vBuf.append("<capability").append(Attribute("name", e.getKey())).append(Attribute("value", e.getValue()))
                    .append(Attribute("type", "feature")).append(Attribute("mode", "rw")).append("/>");
            }
            return vBuf.toString();
        }
        if (pName.equals("getmapicapabilities"))
        {
            StringBuffer vBuf = new StringBuffer();
            for (int i = 0; i < StandInOperations.sOPERATIONS.length; i++)
            {
                String[] o = StandInOperations.sOPERATIONS[i];
                vBuf.append("<mapi").append(o[0] == null ? "" : Attribute("module", o[0])).append(Attribute("command", o[1]));
                if (o[2] != null) vBuf.append(Attribute("oscommand", o[2]));
                vBuf.append("/>");
            }
            return vBuf.toString();
        }
        // replication and restore
        if (pName.equals("showreplication"))
        {
            StringBuffer vBuf = new StringBuffer();
            vBuf.append("<replication");
            for (Iterator i = c.mReplication.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry e = (Map.Entry) i.next();
                vBuf.append(Attribute((String) e.getKey(), e.getValue()));
            }
            vBuf.append(Attribute("enabled", !"disabled".equals(c.mReplication.get("state")))).append("/>");
            for (int i = 0; i < c.mNodes.size(); i++)
            {
                StandInCluster.Node vNode = (StandInCluster.Node) c.mNodes.get(i);
                vBuf.append("<node").append(Attribute("id", vNode.mID)).append(Attribute("name", vNode.mName)).append(Attribute("outstanding", 0)).append("/>");
            }
            return vBuf.toString();
        }
        if (pName.equals("updateclusterreplication"))
        {
            boolean vEnabled = Boolean.valueOf(Param(pParameters, "enabled", "false")).booleanValue();
            c.mReplication.put("state", vEnabled ? "enabled" : "disabled");
            c.mReplication.put("address", Param(pParameters, "address", ""));
            c.mReplication.put("profile_name", Param(pParameters, "profile", ""));
            c.mReplication.put("global_delete", Param(pParameters, "globaldelete", "false"));
            c.mReplication.put("pool_ids", Param(pParameters, "poolids", ""));
            c.mReplication.put("enabled_time", String.valueOf(System.currentTimeMillis()));
            c.mSettings.put("cluster_replication_enable", String.valueOf(vEnabled));
            c.mSettings.put("cluster_replication_address", Param(pParameters, "address", ""));
            return "";
        }
        if (pName.equals("pausereplication") || pName.equals("resumereplication"))
        {
            if ("disabled".equals(c.mReplication.get("state"))) throw new CommandFailure("Replication is not enabled");
            c.mReplication.put("paused", String.valueOf(pName.equals("pausereplication")));
            c.mSettings.put("cluster_replication_pause", String.valueOf(pName.equals("pausereplication")));
            return "";
        }
        if (pName.equals("showrestore"))
        {
            StringBuffer vBuf = new StringBuffer("<restore");
            for (Iterator i = c.mRestore.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry e = (Map.Entry) i.next();
                vBuf.append(Attribute((String) e.getKey(), e.getValue()));
            }
            return vBuf.append("/>").toString();
        }
        if (pName.equals("restorestart") || pName.equals("restoreupdate"))
        {
            c.mRestore.put("state", "running");
            c.mRestore.put("address", Param(pParameters, "address", ""));
            c.mRestore.put("profile_name", Param(pParameters, "profile", ""));
            c.mRestore.put("mode", Param(pParameters, "mode", Param(c.mRestore, "mode", "full")));
            c.mRestore.put("pool_ids", Param(pParameters, "poolids", ""));
            c.mRestore.put("start_time", String.valueOf(System.currentTimeMillis()));
            return "";
        }
        if (pName.equals("restorepause") || pName.equals("restoreresume") || pName.equals("restoredisable"))
        {
            if ("disabled".equals(c.mRestore.get("state"))) throw new CommandFailure("No restore is running");
            c.mRestore.put("state", pName.equals("restorepause") ? "paused" : pName.equals("restoreresume") ? "running" : "disabled");
            return "";
        }
        if (pName.equals("getreplicationparkingoverview") || pName.equals("getrestoreparkingoverview"))
        {
            return "<parking" + Attribute("failed_copies", 0) + Attribute("failed_deletes", 0) + Attribute("failed_entry_accesses", 0)
                + Attribute("failed_metadata_updates", 0) + Attribute("failed_privileged_deletes", 0) + "/>";
        }
        // history manager console
        if (pName.equals("gethistorymgrconfiguration"))
        {
            StringBuffer vBuf = new StringBuffer();
            for (Iterator i = c.mHistoryUsers.keySet().iterator(); i.hasNext(); )
            {
                vBuf.append("<user").append(Attribute("name", i.next())).append("/>");
            }
            for (Iterator i = c.mHistoryClusters.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry e = (Map.Entry) i.next();
                vBuf.append("<cluster").append(Attribute("id", e.getKey())).append(Attribute("name", e.getKey())).append("/>");
            }
            return vBuf.toString();
        }
        if (pName.startsWith("history"))
        {
            return History(pName, pParameters);
        }
        // CCC domains
        if (pName.equals("getdomaininformation"))
        {
            StringBuffer vBuf = new StringBuffer("<domains>");
            for (Iterator i = c.mDomains.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry e = (Map.Entry) i.next();
                vBuf.append("<domain").append(Attribute("name", e.getKey())).append(Attribute("clusters", e.getValue())).append("/>");
            }
            return vBuf.append("</domains>").toString();
        }
        if (pName.equals("createdomain"))
        {
            if (c.mDomains.containsKey(Param(pParameters, "domainname"))) throw new CommandFailure("Domain exists");
            c.mDomains.put(Param(pParameters, "domainname"), "");
            return "";
        }
        if (pName.equals("deletedomain") || pName.equals("updatedomain") || pName.equals("addclustertodomain")
            || pName.equals("removeclusterfromdomain"))
        {
            String vDomain = Param(pParameters, "domainname");
            String vClusters = (String) c.mDomains.remove(vDomain);
            if (vClusters == null) throw new CommandFailure("No such domain " + vDomain);
            if (pName.equals("updatedomain")) c.mDomains.put(Param(pParameters, "newname"), vClusters);
            else if (pName.equals("addclustertodomain")) c.mDomains.put(vDomain, (vClusters.length() == 0 ? "" : vClusters + ",") + Param(pParameters, "clustername"));
            else if (pName.equals("removeclusterfromdomain")) c.mDomains.put(vDomain, Join(Remove(vClusters, Param(pParameters, "clustername"))));
            return "";
        }
        // the redundant power supply (ATS) of each cube: a cube has one once a node of it was forced to it
        if (pName.equals("hasredundantpowersupply"))
        {
            Map vCubes = new TreeMap();
            for (int i = 0; i < c.mNodes.size(); i++)
            {
                StandInCluster.Node n = (StandInCluster.Node) c.mNodes.get(i);
                Integer vCube = Integer.valueOf(n.mCube);
                if (n.mATS || !vCubes.containsKey(vCube)) vCubes.put(vCube, Boolean.valueOf(n.mATS));
            }
            StringBuffer vBuf = new StringBuffer();
            for (Iterator i = vCubes.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry e = (Map.Entry) i.next();
                vBuf.append("<cube").append(Attribute("id", e.getKey())).append(">")
                    .append(Parameter("redundantpower", e.getValue())).append("</cube>");
            }
            return vBuf.toString();
        }
        if (pName.equals("forceredundantpowersupply"))
        {
            pNode.mATS = true;
            return "";
        }
        // a redetect finds no redundant power supply on the stand-in's nodes
        if (pName.equals("redetectredundantpowersupply"))
        {
            for (int i = 0; i < c.mNodes.size(); i++)
            {
                ((StandInCluster.Node) c.mNodes.get(i)).mATS = false;
            }
            return "";
        }
        // the network: two switches (one per power rail) in each cube
        if (pName.equals("fpgettopology"))
        {
            Set vCubes = new java.util.TreeSet();
            for (int i = 0; i < c.mNodes.size(); i++)
            {
                vCubes.add(Integer.valueOf(((StandInCluster.Node) c.mNodes.get(i)).mCube));
            }
            long vUptime = (System.currentTimeMillis() - pNode.mUpSince) / 1000;
            StringBuffer vBuf = new StringBuffer("<cluster>");
            for (Iterator i = vCubes.iterator(); i.hasNext(); )
            {
                Object vCube = i.next();
                vBuf.append("<cube").append(Attribute("id", vCube)).append(">");
                for (int vRail = 0; vRail < 2; vRail++)
                {
                    vBuf.append("<switch").append(Attribute("macaddr", "00:00:00:00:0" + vCube + ":0" + vRail)).append(">")
                        .append(Parameter("ipaddr", "10.255." + vCube + "." + (200 + vRail))).append(Parameter("reachable", "true"))
                        .append(Parameter("uptime", vUptime)).append(Parameter("checktime", System.currentTimeMillis() / 1000))
                        .append(Parameter("sysdescr", "stand-in switch")).append(Parameter("serialnumber", "SW-" + vCube + "-" + vRail))
                        .append("</switch>");
                }
                vBuf.append("</cube>");
            }
            return vBuf.append("</cluster>").toString();
        }
        // the audit trail, a page of the events in a time range
        if (pName.equals("queryauditlog"))
        {
            long vStart = Long.parseLong(Param(pParameters, "start", "0"));
            long vEnd = Long.parseLong(Param(pParameters, "end", String.valueOf(Long.MAX_VALUE)));
            int vOffset = Integer.parseInt(Param(pParameters, "offset", "0"));
            int vCount = Integer.parseInt(Param(pParameters, "count", "500"));
            List vEvents = new ArrayList();
            for (int i = 0; i < c.mAudit.size(); i++)
            {
                String[] e = (String[]) c.mAudit.get(i);
                long vTime = Long.parseLong(e[0]);
                if (vTime >= vStart && vTime <= vEnd) vEvents.add(e);
            }
            StringBuffer vBuf = new StringBuffer();
            for (int i = vOffset; i < vEvents.size() && i < vOffset + vCount; i++)
            {
                String[] e = (String[]) vEvents.get(i);
                vBuf.append("<auditevent").append(Attribute("time", e[0])).append(Attribute("user", e[1]))
                    .append(Attribute("type", e[2])).append(Attribute("description", e[3])).append("/>");
            }
            return "<auditevents" + Attribute("more", vOffset + vCount < vEvents.size()) + ">" + vBuf + "</auditevents>";
        }
        // software distribution (install) and activation: idle until an install or activate ran
        if (pName.equals("fpdistributestatus") || pName.equals("fpactivatestatus"))
        {
            String vWhat = pName.equals("fpdistributestatus") ? "distribution" : "activation";
            String vState = Param(c.mSettings, vWhat + "_state", "none");
            return "<" + vWhat + Attribute("state", vState) + "/><complete"
                + Attribute("count", vState.equals("none") ? 0 : c.mNodes.size()) + "/>" + (vState.equals("none") ? ""
                : "<report" + Attribute("version", c.mSettings.get(vWhat + "_version")) + Attribute("date", c.mSettings.get(vWhat + "_date")) + "/>");
        }
        if (pName.equals("fpinstall") || pName.equals("fpactivate"))
        {
            String vWhat = pName.equals("fpinstall") ? "distribution" : "activation";
            c.mSettings.put(vWhat + "_state", "complete");
            c.mSettings.put(vWhat + "_version", Param(pParameters, pName.equals("fpinstall") ? "file" : "version", ""));
            c.mSettings.put(vWhat + "_date", String.valueOf(System.currentTimeMillis() / 1000));
            return "";
        }
        if (pName.equals("setchwmlimit"))
        {
            // a limit in bytes takes the place of a number of disks
            c.mSettings.remove("reserved_disks");
            c.mSettings.put("chwm_limit", Param(pParameters, "chwm_limit"));
            return "";
        }
        // the rest: settings, by name
        if (pName.startsWith("get") || pName.startsWith("show") || pName.startsWith("list") || pName.startsWith("fp")
            || pName.startsWith("has"))
        {
            return Settings();
        }
        if (pName.startsWith("set") || pName.startsWith("update") || pName.startsWith("reset") || pName.startsWith("add")
            || pName.startsWith("enable") || pName.startsWith("disable") || pName.startsWith("change") || pName.startsWith("default"))
        {
            for (Iterator i = pParameters.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry e = (Map.Entry) i.next();
                c.mSettings.put(e.getKey(), e.getValue());
            }
            c.AddAlert("config.changed", "info", pName + " " + pParameters.keySet());
            return "";
        }
        throw new CommandFailure("Command " + pName + " is not supported by the stand-in cluster");
    }

    /**
     * A shared configuration item whose value is a cluster setting.
     */
    private String ConfigItem(String pID, String pSetting, String pDefault)
    {
        String vValue = (String) mCluster.mSettings.get(pSetting);
        if (vValue == null) vValue = pDefault;
        return Parameter("fullid", pID) + Parameter("effective value", vValue) + Parameter("configured value", vValue)
            + Parameter("default value", pDefault) + Parameter("type", "string") + Parameter("description", pID);
    }

    private String Settings()
    {
        StringBuffer vBuf = new StringBuffer();
        for (Iterator i = mCluster.mSettings.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry e = (Map.Entry) i.next();
            vBuf.append(Parameter((String) e.getKey(), e.getValue()));
        }
        return vBuf.toString();
    }

    private String History(String pName, Map pParameters) throws CommandFailure
    {
        StandInCluster c = mCluster;
        if (pName.equals("historyadduser") || pName.equals("historyupdateuser"))
        {
            c.mHistoryUsers.put(Param(pParameters, "username"), Param(pParameters, "password", ""));
        }
        else if (pName.equals("historydeleteuser"))
        {
            if (c.mHistoryUsers.remove(Param(pParameters, "username")) == null) throw new CommandFailure("No such user");
        }
        else if (pName.equals("historyclusterregistration"))
        {
            c.mHistoryClusters.put(Param(pParameters, "addresses"), Param(pParameters, "username"));
        }
        else if (pName.equals("historydeletecluster"))
        {
            if (c.mHistoryClusters.remove(Param(pParameters, "cluster")) == null) throw new CommandFailure("No such cluster");
        }
        return "<cluster" + Attribute("id", c.mClusterID) + Attribute("status", "ok") + "/>";
    }

    private static List Remove(String pList, String pItem)
    {
        List vItems = new ArrayList(Arrays.asList(pList.split(",")));
        vItems.remove(pItem);
        vItems.remove("");
        return vItems;
    }

    private static String Join(java.util.Collection pItems)
    {
        StringBuffer vBuf = new StringBuffer();
        for (Iterator i = pItems.iterator(); i.hasNext(); )
        {
            if (vBuf.length() > 0) vBuf.append(',');
            vBuf.append(i.next());
        }
        return vBuf.toString();
    }

    static Map MaskRights(String pMask)
    {
        Map vRights = new TreeMap();
        for (int i = 0; i < sLETTERS.length(); i++)
        {
            vRights.put(sRIGHTS[i], pMask.indexOf(sLETTERS.charAt(i)) >= 0 ? "on" : "off");
        }
        return vRights;
    }

    private static String Rights(Map pRights)
    {
        StringBuffer vBuf = new StringBuffer();
        for (Iterator i = pRights.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry e = (Map.Entry) i.next();
            vBuf.append("<right").append(Attribute("name", e.getKey())).append(Attribute("value", e.getValue())).append("/>");
        }
        return vBuf.toString();
    }

    private String Pools(String pNames, String pIDs)
    {
        // names and IDs come as lists separated by commas or spaces
        Set vNames = (pNames == null || pNames.trim().length() == 0) ? null : new HashSet(Arrays.asList(pNames.trim().split("[,\\s]+")));
        Set vIDs = (pIDs == null || pIDs.trim().length() == 0) ? null : new HashSet(Arrays.asList(pIDs.trim().split("[,\\s]+")));
        StringBuffer vBuf = new StringBuffer("<pools>");
        for (Iterator i = mCluster.mPools.values().iterator(); i.hasNext(); )
        {
            StandInCluster.Pool vPool = (StandInCluster.Pool) i.next();
            if ((vNames != null && !vNames.contains(vPool.mName)) || (vIDs != null && !vIDs.contains(vPool.mID))) continue;
            vBuf.append("<pool").append(Attribute("id", vPool.mID)).append(Attribute("name", vPool.mName))
                .append(Attribute("systempool", vPool.mSystemPool)).append(Attribute("replicate", vPool.mReplicate))
                .append(Attribute("quota", vPool.mQuota)).append("><mask>").append(Rights(MaskRights(vPool.mMask))).append("</mask>");
            for (Iterator j = vPool.mGrants.entrySet().iterator(); j.hasNext(); )
            {
                Map.Entry e = (Map.Entry) j.next();
                vBuf.append("<grant").append(Attribute("profile", e.getKey())).append(">")
                    .append(Rights(MaskRights((String) e.getValue()))).append("</grant>");
            }
            vBuf.append("</pool>");
        }
        return vBuf.append("</pools>").toString();
    }

    private static String NodeTag(StandInCluster.Node n, String pVersion)
    {
        // what TotalCapacity counts of the node: all of it offline when it is not online, all of it
        // spare on a spare node, else its system share and used; the rest is free
        boolean vOnline = "online".equals(n.mStatus), vCounted = vOnline && !IsSpare(n);
        long vOffline = vOnline ? 0 : n.mTotal, vSpare = (vOnline && !vCounted) ? n.mTotal : 0;
        long vSystem = vCounted ? n.mSystem : 0, vUsed = vCounted ? n.mUsed : 0;
        long vFree = n.mTotal - vOffline - vSpare - vSystem - vUsed;
        return "<node" + Attribute("id", n.mID) + Attribute("name", n.mName) + Attribute("cube", n.mCube)
            + Attribute("model", sMODEL) + Attribute("rail", sRAIL) + Attribute("status", n.mStatus)
            + Attribute("maintenance", n.mMaintenance) + Attribute("softwareversion", pVersion) + Attribute("failures", sFAILURES)
            + Attribute("regen_count", 0)
            + Attribute("roles", n.mRoles) + Attribute("ext_address", n.mAddress) + Attribute("int_address", n.mAddress)
            + Attribute("address", n.mAddress) + Attribute("netmask", "255.255.255.0") + Attribute("gateway", "10.255.1.254")
            + Attribute("dns", "10.255.1.253") + Attribute("dhcp", "false") + Attribute("linkspeed", n.mSpeed)
            + Attribute("duplexsettings", n.mDuplex) + Attribute("mode", "auto") + Attribute("media", "copper")
            + Attribute("free", vFree) + Attribute("used", vUsed) + Attribute("faulted", vOffline)
            + Attribute("files", n.mFiles) + Attribute("total_capacity", n.mTotal) + Attribute("free_capacity", vFree)
            + Attribute("used_capacity", vUsed) + Attribute("offline_capacity", vOffline)
            + Attribute("system_resources", vSystem) + Attribute("spare_capacity", vSpare)
            + Attribute("used_object_count", n.mFiles) + Attribute("total_object_count", 50000000L)
            + Attribute("isprincipal", n.mPrincipal) + Attribute("uptime", (System.currentTimeMillis() - n.mUpSince) / 1000)
            + Attribute("downtime", vOnline ? 0 : 1) + Attribute("load", "0.1") + Attribute("cpuload", "5")
            + Attribute("ioload", "1") + Attribute("seccompliant", n.mSECCompliant) + Attribute("powerstatus", "ok")
            + Attribute("serialnumber", "SN-" + n.mID) + "/>";
    }

    private static boolean IsSpare(StandInCluster.Node n)
    {
        return n.mRoles.length() == 0 || n.mRoles.equals("spare");
    }

    private String TotalCapacity(List pNodes)
    {
        long vTotal = 0, vUsed = 0, vFaulted = 0, vObjects = 0;
        // the capacity of the online nodes: of the spare nodes, kept for the system, used, of it for metadata; the largest disk
        long vSpareCapacity = 0, vSystem = 0, vOnlineUsed = 0, vMetadata = 0, vDisk = 0;
        int vAccess = 0, vStorage = 0, vSpare = 0;
        Set vCubes = new HashSet();
        for (int i = 0; i < pNodes.size(); i++)
        {
            StandInCluster.Node n = (StandInCluster.Node) pNodes.get(i);
            vTotal += n.mTotal;
            vUsed += n.mUsed;
            vObjects += n.mFiles;
            vCubes.add(Integer.valueOf(n.mCube));
            vDisk = Math.max(vDisk, n.mTotal / n.mDisks);
            boolean vIsSpare = IsSpare(n);
            if (!"online".equals(n.mStatus)) vFaulted += n.mTotal;
            else if (vIsSpare) vSpareCapacity += n.mTotal;
            else
            {
                vSystem += n.mSystem;
                vOnlineUsed += n.mUsed;
                vMetadata += n.mFiles * sMETADATA_PER_OBJECT;
            }
            if (n.mRoles.indexOf("access") >= 0) vAccess++;
            if (n.mRoles.indexOf("storage") >= 0) vStorage++;
            if (vIsSpare) vSpare++;
        }
        long vFree = vTotal - vFaulted - vSpareCapacity - vSystem - vOnlineUsed;
        // the regeneration buffer: the disks per cube set in 3.x, else the limit in bytes per cube of 2.x;
        // a 3.x cluster reports it for all cubes of the scope
        long vDisks = Long.parseLong(Param(mCluster.mSettings, "reserved_disks", "0"));
        long vRegenerationBuffer = (vDisks > 0) ? vDisks * vDisk : Long.parseLong(Param(mCluster.mSettings, "chwm_limit", "0"));
        if (!mCluster.mVersion.startsWith("2.")) vRegenerationBuffer *= vCubes.size();
        // the stand-in keeps no system buffer: all free capacity is safe to write
        return Parameter("total_nodes", pNodes.size()) + Parameter("nofnodes", pNodes.size())
            + Parameter("access_nodes", vAccess) + Parameter("access_role_nodes", vAccess)
            + Parameter("storage_nodes", vStorage) + Parameter("storage_role_nodes", vStorage)
            + Parameter("spare_nodes", vSpare) + Parameter("no_role_nodes", vSpare)
            + Parameter("usable", vTotal - vFaulted) + Parameter("used", vUsed) + Parameter("free", vTotal - vUsed - vFaulted)
            + Parameter("faulted", vFaulted) + Parameter("object_limit", 50000000L * pNodes.size())
            + Parameter("objects", vObjects) + Parameter("chwm_limit", vRegenerationBuffer)
            + Parameter("chwm_mode", mCluster.mSettings.get("chwm_mode"))
            + Parameter("Total Raw Capacity", vTotal) + Parameter("Offline Capacity", vFaulted)
            + Parameter("Spare Capacity", vSpareCapacity) + Parameter("System Resources", vSystem)
            + Parameter("Used Capacity", vOnlineUsed) + Parameter("Audit & Metadata", vMetadata)
            + Parameter("Protected User Data", vOnlineUsed - vMetadata) + Parameter("Used Object Count", vObjects)
            + Parameter("Free Capacity", vFree) + Parameter("Safe Free Capacity", vFree);
    }

    /**
     * A history manager query: the criteria are an alert query (&lt;alertquery .../&gt;) or a
     * sensor query; the principal answers with the alerts or the sensor values.
     */
    public Outcome Query(String pCriteria)
    {
        Outcome vOutcome = new Outcome();
        StandInCluster.Node vPrincipal = mCluster.getPrincipal();
        String vBody;
        synchronized (mCluster)
        {
            XmlTag vRequest = null;
            try
            {
                vRequest = (pCriteria == null) ? null : XmlUtils.StringToXml(pCriteria).getChild();
            }
            catch (XmlException e)
            {
            }
            String vKind = (vRequest == null) ? "queryalertdata" : vRequest.getString("command", "queryalertdata");
            if (vKind.equalsIgnoreCase("querysensordata"))
            {
                StringBuffer vBuf = new StringBuffer("<hmresponse><cluster><clusterIdentification"
                    + Attribute("clusterID", mCluster.mClusterID) + "/><sensors><clusterSensorList>");
                for (int i = 0; i < mCluster.mNodes.size(); i++)
                {
                    StandInCluster.Node n = (StandInCluster.Node) mCluster.mNodes.get(i);
                    vBuf.append("<sensor").append(Attribute("id", "node.capacity.used")).append(Attribute("location", n.mName))
                        .append(Attribute("value", n.mUsed)).append(Attribute("status", "ok"))
                        .append(Attribute("symptomcode", "0")).append(Attribute("timestamp", System.currentTimeMillis())).append("/>");
                }
                vBody = vBuf.append("</clusterSensorList></sensors></cluster></hmresponse>").toString();
            }
            else
            {
                // the period of an alert query is a range of alert indexes; -1 leaves an end open
                int vFrom = 0;
                int vTo = mCluster.mAlerts.size() - 1;
                String vSeverity = null;
                for (XmlTag vTag = (vRequest == null) ? null : vRequest.getChild(); vTag != null; vTag = vTag.getSibling())
                {
                    if ("period".equalsIgnoreCase(vTag.getName()))
                    {
                        int vGivenFrom = Integer.parseInt(vTag.getString("from", "-1"));
                        int vGivenTo = Integer.parseInt(vTag.getString("to", "-1"));
                        if (vGivenFrom >= 0) vFrom = vGivenFrom;
                        if (vGivenTo >= 0 && vGivenTo < vTo) vTo = vGivenTo;
                    }
                    else if ("severity".equalsIgnoreCase(vTag.getName()))
                    {
                        vSeverity = vTag.getString("level", null);
                    }
                }
                StringBuffer vBuf = new StringBuffer("<hmresponse><alerts" + Attribute("total", mCluster.mAlerts.size())
                    + Attribute("startingindex", vFrom) + Attribute("checkpoint", mCluster.mAlerts.size()) + ">");
                for (int i = vFrom; i <= vTo; i++)
                {
                    String vAlert = (String) mCluster.mAlerts.get(i);
                    if (vSeverity == null || vAlert.indexOf("severity=\"" + vSeverity + "\"") >= 0)
                    {
                        vBuf.append(vAlert);
                    }
                }
                vBody = vBuf.append("</alerts></hmresponse>").toString();
            }
        }
        vOutcome.mReplies.add(new String[] { vPrincipal.mID, Reply(vPrincipal, "query", vBody, null) });
        return vOutcome;
    }

    /**
     * Decodes the Base64 contents of a generic command.
     */
    static String Decode(String pContents) throws CommandFailure
    {
        try
        {
            return new String(Base64.getMimeDecoder().decode(pContents), "UTF-8");
        }
        catch (Exception e)
        {
            throw new CommandFailure("Invalid command contents");
        }
    }
}
