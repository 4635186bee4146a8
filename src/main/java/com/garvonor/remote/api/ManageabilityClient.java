package com.garvonor.remote.api;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.remote.CommandPacket;
import com.emc.centera.remote.RemotePacket;
import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;
import com.garvonor.remote.api.tools.upload.UploadTool;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The manageability client: issues the commands of the manageability API (MAPI) to the remote
 * manager of a cluster and returns their replies.
 * <p>
 * A command is a CommandPacket (code 4, START_COMMAND; event type 2) on a stream of its own. It
 * carries the command XML
 * <code>&lt;command module="..." name="..."&gt;&lt;parameter name="..." value="..."/&gt;...&lt;/command&gt;</code>
 * and the target XML that says which systems shall run it, the parameters of its scope:
 * <code>&lt;parameter name="systemid" value="*"/&gt;</code>, or an empty target for the cluster
 * itself (its principal answers). The server
 * answers on that stream with one packet per system: code 8 (REQUEST_ACK) with the reply XML, or
 * 15/17/18 (unreachable, offline, unknown) with the target of a system that did not get the
 * command, and then code 20 (END_OF_STREAM). A negative code refuses the command as a whole.
 * The request packet is kept with the stream, so the receiver resends it when the connection is
 * recovered while the command runs.
 * <p>
 * Between InitCombo and FinishCombo, commands are not sent but collected into one combined
 * command, whose reply holds one subresult per collected command.
 */
public class ManageabilityClient extends BasicManageabilityClient implements ManageabilityClientConstants
{
    /** The type of a generic command that runs a shell command on the nodes. */
    public final static String GENERIC_SHELL_COMMAND = "shell";

    /** The type of a generic command that runs a Perl script on the nodes. */
    public final static String GENERIC_PERL_COMMAND = "perl";

    /** Print each command's MAPI definition before it is sent. */
    private boolean mPrintMAPI = false;

    /** The commands collected since InitCombo, or null outside a combination. */
    private StringBuffer mCombo = null;

    /** The target of the combined command: that of its first command. */
    private String mComboTarget = null;

    /** The roles this user may view, once asked. */
    private Set mViewableRoles = null;

    public ManageabilityClient(ManageabilityClientLogger pLogger)
    {
        super(pLogger);
    }

    public void setPrintMAPI(boolean pPrintMAPI)
    {
        mPrintMAPI = pPrintMAPI;
    }

    /**
     * The version of the remote protocol the client speaks.
     */
    public int getFRMPVersionNumber()
    {
        return PROTOCOL_VERSION;
    }

    /**
     * The local address of the connection, as the cluster sees this client; null when not
     * connected.
     */
    public InetAddress getLocalAddress()
    {
        return (mSocket == null) ? null : mSocket.getLocalAddress();
    }

    // ---- building and sending commands

    /**
     * Escapes the characters XML attribute values may not hold, as numeric references (the only
     * ones the XML reader decodes).
     */
    public static String EscapeXML(String pText)
    {
        return XmlUtils.encode(pText);
    }

    /**
     * A parameter value as text: arrays and collections as comma-separated lists, maps as
     * comma-separated key=value pairs.
     */
    static String ValueToString(Object pValue)
    {
        // Only object arrays are joined; an array of primitives is not an Object[] and falls
        // through to String.valueOf at the end. Elements are appended as they are, a null one as
        // "null": {"a", null, "b"} gives "a,null,b". An empty array gives an empty text, which is
        // still sent as a value.
        if (pValue instanceof Object[])
        {
            Object[] vArray = (Object[]) pValue;
            StringBuffer vBuf = new StringBuffer();
            for (int i = 0; i < vArray.length; i++)
            {
                if (i > 0) vBuf.append(',');
                vBuf.append(vArray[i]);
            }
            return vBuf.toString();
        }
        if (pValue instanceof Collection)
        {
            // A collection is joined in its iteration order, so a List keeps its order: [3, 1]
            // gives "3,1".
            return ValueToString(((Collection) pValue).toArray());
        }
        // Map entries follow the map's iteration order: {a=1, b=2} gives "a=1,b=2". Keys and
        // values are not escaped here; the whole text is escaped once by CommandXML.
        if (pValue instanceof Map)
        {
            StringBuffer vBuf = new StringBuffer();
            for (Iterator i = ((Map) pValue).entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry vEntry = (Map.Entry) i.next();
                // Every entry writes at least "=", so a non-empty buffer means a previous entry
                // exists.
                if (vBuf.length() > 0) vBuf.append(',');
                vBuf.append(vEntry.getKey()).append('=').append(vEntry.getValue());
            }
            return vBuf.toString();
        }
        // Single values are plain text: Boolean.TRUE gives "true" and a Long of 3600 gives "3600".
        return String.valueOf(pValue);
    }

    /**
     * The command XML; parameters whose value is null are left out.
     */
    public static String CommandXML(String pModule, String pCommand, Object[][] pParameters)
    {
        StringBuffer vBuf = new StringBuffer();
        // Module, command and parameter names go in as they are, and only values are escaped.
        // Every caller in this class passes fixed names.
        vBuf.append("<command module=\"").append(pModule).append("\" name=\"").append(pCommand).append("\">");
        // pParameters must not be null, and each row needs a name slot and a value slot. An empty
        // array gives <command module="M" name="C"></command>.
        for (int i = 0; i < pParameters.length; i++)
        {
            // A null value drops the whole parameter; this is how the boxed and optional arguments
            // of the wrappers leave a setting out. An empty text is still sent, as value="".
            if (pParameters[i][1] != null)
            {
                vBuf.append("<parameter name=\"").append(pParameters[i][0]).append("\" value=\"")
                    .append(EscapeXML(ValueToString(pParameters[i][1]))).append("\"/>");
            }
        }
        vBuf.append("</command>");
        return vBuf.toString();
    }

    /**
     * The target XML of a scope: its parameter tag; empty for the cluster itself (no scope name).
     */
    public static String TargetXML(String pScopeName, String pScopeValue)
    {
        // Null and empty scope names both mean the cluster itself, and the scope value is then
        // ignored. That is why the cluster-wide wrappers pass "" and "".
        if (pScopeName == null || pScopeName.length() == 0)
        {
            return "";
        }
        return "<parameter name=\"" + EscapeXML(pScopeName) + "\" value=\""
            + EscapeXML(pScopeValue == null ? "*" : pScopeValue) + "\"/>";
    }

    /**
     * Issues a command of a MAPI component to the systems of a scope. Inside a combination the
     * command is only collected and null is returned.
     */
    protected ManageabilityCommandResult IssueCommand(String pModule, String pCommand, Object[][] pParameters,
            String pScopeName, String pScopeValue) throws ManageabilityClientException
    {
        // Both texts are built before the combination check, so a collected command is the same
        // XML that would otherwise have been sent.
        String vTarget = TargetXML(pScopeName, pScopeValue);
        String vCommand = CommandXML(pModule, pCommand, pParameters);
        // The definition is printed for collected commands as well, and before anything is sent.
        if (mPrintMAPI)
        {
            System.out.println(new MAPIDefinition(pModule, pCommand));
        }
        // This is the same monitor as InitCombo and FinishCombo, so a command is either collected
        // into the current combination or sent, never both. The lock is released before sending,
        // so a combination begun after this check does not collect this command.
        synchronized (this)
        {
            if (mCombo != null)
            {
                // The first collected command fixes the target of the whole combination, and the
                // targets of later commands are dropped. A cluster-wide first command stores ""
                // here, which still counts as set.
                if (mComboTarget == null)
                {
                    mComboTarget = vTarget;
                }
                mCombo.append(vCommand);
                // Callers that read the result must not run inside a combination, since they get
                // null here.
                return null;
            }
        }
        // Outside a combination the command goes out at once, and this call blocks until its
        // replies arrive.
        return IssueCommand(vTarget, vCommand);
    }

    /**
     * Sends a command XML to the systems of a target XML and waits for all their replies.
     *
     * @throws ManageabilityClientException when not connected, when the server refused the
     *         command, or when no answer came in time
     */
    public ManageabilityCommandResult IssueCommand(String pTarget, String pCommand) throws ManageabilityClientException
    {
        // This check comes before a stream is registered, so failing here leaves nothing to
        // deregister.
        if (!IsConnected(true))
        {
            throw new ManageabilityClientException("Manageability client is not connected");
        }
        log(ManageabilityClientLogger.LEVEL_DEBUG, "ManageabilityClient IssueCommand() " + pTarget + " " + pCommand);
        ManageabilityCommandResult vResult = new ManageabilityCommandResult();
        // There is one recipient per command. Replies to other commands arrive on other streams
        // and never reach it.
        BlockingRemotePacketRecipient vRecipient = new BlockingRemotePacketRecipient(mReceiver, COMMAND_TIMEOUT);
        // The recipient is registered before the packet is sent, so a reply that comes back at
        // once already has somewhere to go.
        int vStreamID = vRecipient.registerRecipient();
        String vStreamString = getRecoveryStrategy().getStreamIdAsString(vStreamID);
        try
        {
            CommandPacket vPacket = new CommandPacket(4);
            vPacket.putStreamID(vStreamString);
            vPacket.putSystemID(mSystemID);
            // The connection id is sent only when one is set.
            if (mConnID != null)
            {
                vPacket.putConnID(mConnID);
            }
            vPacket.putUsername(mUsername);
            vPacket.putTargetXml(pTarget);
            vPacket.putCommandXml(pCommand);
            // Replies come back one per system, so the loop below collects them until
            // END_OF_STREAM.
            vPacket.putCommandType(RemotePacket.PARALLEL_COMMAND);
            // The request is stored before sending, so the receiver can resend this same packet if
            // the connection is recovered while the command runs.
            mReceiver.setHandlerRequestPacket(vStreamID, vPacket);
            mSender.SendRemotePacket(vPacket);

            // The loop ends only on END_OF_STREAM, on a refusal, or when extracting a packet
            // throws.
            while (true)
            {
                RemotePacket vReply = vRecipient.ExtractRemotePacket();
                int vCode = vReply.getCode();
                if (vCode == 8)
                {
                    CommandPacket vCommandReply = new CommandPacket();
                    vReply.CopyTo(vCommandReply);
                    // The second part of the split target id is kept as the system of the reply.
                    String vSystem = ManageabilityClientUtils.SplitTargetID(vCommandReply.getTargetID())[1];
                    vResult.AddReply(new ManageabilityCommandReply(vSystem, vCommandReply.getResultXml()));
                }
                else if (vCode == 15 || vCode == 17 || vCode == 18)
                {
                    vResult.addNonRecipient(new ManageabilityCommandNonRecipient(vReply.getTargetXml(),
                        ManageabilityCommandNonRecipient.ReasonFromCode(vCode)));
                }
                else if (vCode == 20)
                {
                    break;
                }
                else if (vCode < 0)
                {
                    throw new ManageabilityServerException("Command refused: " + RemotePacket.getOpcodeName(vCode)
                        + ((vReply.getException() == null) ? "" : " " + vReply.getException()));
                }
                // 16 (target online) and other notices carry no reply
            }
        }
        catch (ManageabilityClientException e)
        {
            throw e;
        }
        catch (GeneralException e)
        {
            // Packet errors become client exceptions that keep their cause.
            throw new ManageabilityClientException(e, "Invalid packet in command reply");
        }
        finally
        {
            // Deregistration runs on every exit. A failure there is swallowed, so it neither hides
            // the original exception nor loses the result.
            try
            {
                vRecipient.deregisterRecipient();
            }
            catch (ManageabilityClientException e)
            {
            }
        }
        return vResult;
    }

    /**
     * Starts collecting commands into one combined command.
     */
    public synchronized void InitCombo()
    {
        // A second InitCombo discards whatever the first one collected. The target is reset so
        // that the next collected command sets it.
        mCombo = new StringBuffer();
        mComboTarget = null;
    }

    /**
     * Ends the collection: the target and the command XML of the combined command, for
     * IssueCommand(String, String); null when nothing was collected.
     */
    public synchronized String[] FinishCombo()
    {
        // The combination ends here whether or not anything was collected. Without an earlier
        // InitCombo, mCombo is already null and null is returned.
        StringBuffer vCombo = mCombo;
        mCombo = null;
        if (vCombo == null || mComboTarget == null)
        {
            return null;
        }
        // Nothing is sent here; the caller passes both texts to IssueCommand(String, String). Two
        // collected commands give <command module="RemoteManager" name="combo"><command
        // .../><command .../></command>.
        return new String[] { mComboTarget,
            "<command module=\"RemoteManager\" name=\"combo\">" + vCombo + "</command>" };
    }

    // ---- commands that need more than building XML

    /**
     * Runs a shell command or a Perl script on the systems of a scope. The contents are the
     * Base64 encoded command text; each system answers with "result" tags.
     */
    public ManageabilityCommandResult IssueGenericCommand(String pScopeName, String pScopeValue, String pType,
            String pContents) throws ManageabilityClientException
    {
        // The type constants of this class are the values for pType. pContents goes out as given,
        // escaped only for XML. A null scope name sends the command to the cluster itself.
        return IssueCommand("RemoteManager", "genericcommand",
            new Object[][] { { "type", pType }, { "contents", pContents } }, pScopeName, pScopeValue);
    }

    /**
     * The retention rules of the cluster, or of the pools given (none or null for the cluster).
     */
    public ManageabilityCommandResult IssueGetClipRule(String... pPoolIDs) throws ManageabilityClientException
    {
        // Both no pool ids and null leave poolid out and ask for the cluster rule. Several ids are
        // joined: ("1", "2") gives value="1,2".
        return IssueCommand("PoolManager", "getcliprule",
            new Object[][] { { "poolid", (pPoolIDs == null || pPoolIDs.length == 0) ? null : pPoolIDs } }, "", "");
    }

    /**
     * The capability names of a user; null when the cluster gives the user none, so that the
     * MAPI list decides.
     */
    public Collection IssueGetCapabilitiesCommand(String pUsername) throws ManageabilityClientException
    {
        ManageabilityCommandResult vResult = IssueCommand("RemoteManager", "getcapabilities",
            new Object[][] { { "username", pUsername } }, "", "");
        // The list is created lazily, so null means no OK reply named any capability, which is not
        // the same as an empty list.
        List vNames = null;
        for (int i = 0; i < vResult.getNumberOfReplies(); i++)
        {
            ManageabilityCommandReply vReply = vResult.getReply(i);
            // Failed replies are skipped rather than thrown.
            if (!vReply.isCommandStatusOK())
            {
                continue;
            }
            GetCapabilitiesCommandReply vCapabilities = new GetCapabilitiesCommandReply(vReply);
            for (int j = 0; j < vCapabilities.getNumberOfCapabilities(); j++)
            {
                if (vNames == null)
                {
                    vNames = new ArrayList();
                }
                // Names from all OK replies are appended in reply order, and duplicates across
                // replies are kept.
                vNames.add(vCapabilities.getCapabilityInformation(j).getName());
            }
        }
        return vNames;
    }

    /**
     * The MAPI operations this user may use; null when the cluster does not say.
     */
    public MAPIDefinition[] IssueGetMAPICapabilitiesCommand() throws ManageabilityClientException
    {
        // This asks for the user of this connection, not for a user passed in.
        ManageabilityCommandResult vResult = IssueCommand("RemoteManager", "getmapicapabilities",
            new Object[][] { { "username", mUsername } }, "", "");
        for (int i = 0; i < vResult.getNumberOfReplies(); i++)
        {
            ManageabilityCommandReply vReply = vResult.getReply(i);
            // The first OK reply decides and later replies are not read. An OK reply without mapi
            // tags gives an empty array, not null.
            if (vReply.isCommandStatusOK())
            {
                XmlTag[] vTags = new ListManageabilityCommandReply(vReply, "mapi").getParamList();
                MAPIDefinition[] vList = new MAPIDefinition[vTags.length];
                for (int j = 0; j < vTags.length; j++)
                {
                    vList[j] = new MAPIDefinition(vTags[j]);
                }
                return vList;
            }
        }
        // Null is returned only when no reply was OK.
        return null;
    }

    /**
     * Uploads a file to the cluster and installs it: the file is first uploaded with the
     * UploadTool, then the install command names the uploaded file.
     */
    public ManageabilityCommandResult IssueFPInstallCommand(URL pFile) throws ManageabilityClientException
    {
        String vName;
        try
        {
            // The upload must finish first, because the install command names the file by the name
            // Upload returns. If the upload fails, no install command is sent.
            vName = new UploadTool(this).Upload(pFile);
        }
        catch (IOException e)
        {
            throw new ManageabilityClientException(e, "Could not upload " + pFile);
        }
        return IssueCommand("NativePortal", "fpinstall", new Object[][] { { "file", vName } }, "", "");
    }

    /**
     * The roles whose nodes this user may see (lower case), asked once per client; null when the
     * cluster could not tell.
     */
    public synchronized Set getViewableRoles()
    {
        // The roles are cached only after a successful round trip. A failure is logged and leaves
        // the cache null, so the next call asks again.
        if (mViewableRoles == null)
        {
            // The lock of this client is held for the whole round trip, so InitCombo, FinishCombo
            // and the collection step of IssueCommand wait for it.
            try
            {
                // A TreeSet keeps the names sorted and drops the duplicates that several systems
                // report.
                Set vRoles = new TreeSet();
                ManageabilityCommandResult vResult = IssueGetAvailableRoleList("view");
                // Failed replies add nothing. If no reply is OK, the set stays empty and is still
                // cached, so every node that carries a role is then hidden.
                for (int i = 0; i < vResult.getNumberOfReplies(); i++)
                {
                    ManageabilityCommandReply vReply = vResult.getReply(i);
                    if (vReply.isCommandStatusOK())
                    {
                        vRoles.addAll(new GetRoleListCommandReply(vReply).getRoleList());
                    }
                }
                mViewableRoles = vRoles;
            }
            catch (ManageabilityClientException e)
            {
                log(ManageabilityClientLogger.LEVEL_STATUS, "Could not read the viewable roles: " + e.getMessage());
            }
        }
        // The same set object is returned on every call after the first success.
        return mViewableRoles;
    }

    /**
     * A copy of a node status result from which the nodes this user may not see are removed: a
     * node stays if one of its roles is viewable, or if it has no role (a spare). When the
     * viewable roles are not known the result is returned as it is.
     */
    public ManageabilityCommandResult FilterToViewableRoles(ManageabilityCommandResult pResult) throws ManageabilityClientException
    {
        // The first call may issue a command, so this can block.
        Set vViewable = getViewableRoles();
        if (vViewable == null)
        {
            // When the roles are unknown, the same result object is returned, not a copy.
            return pResult;
        }
        ManageabilityCommandResult vFiltered = new ManageabilityCommandResult();
        // The copy keeps the time stamp and every non-recipient; only replies are filtered.
        vFiltered.setTimeStamp(pResult.getTimeStamp());
        for (int i = 0; i < pResult.getNumberOfNonRecipients(); i++)
        {
            vFiltered.addNonRecipient(pResult.getNonRecipient(i));
        }
        for (int i = 0; i < pResult.getNumberOfReplies(); i++)
        {
            ManageabilityCommandReply vReply = pResult.getReply(i);
            // Null replies, replies without XML and failed replies are kept as they are.
            if (vReply == null || vReply.getXML() == null || !vReply.isCommandStatusOK())
            {
                vFiltered.AddReply(vReply);
                continue;
            }
            XmlTag vRoot;
            try
            {
                // The reply XML is parsed anew, so deleting tags below changes only this copy,
                // never pResult.
                vRoot = XmlUtils.StringToXml(vReply.getXML()).getChild();
            }
            catch (XmlException e)
            {
                // One unreadable reply fails the whole filter.
                throw new ManageabilityClientException(e, "Could not parse XML in reply");
            }
            // Hidden nodes are collected first and deleted only after the walk, so the walk never
            // steps on from a tag that is already deleted.
            List vHidden = new ArrayList();
            for (XmlTag vTag = vRoot; vTag != null; vTag = XMLManageabilityCommandReply.getNextTag(vTag))
            {
                // Tag names match ignoring case. A node without a roles attribute counts as having
                // no role and stays.
                if ("node".equalsIgnoreCase(vTag.getName()) && !IsViewable(vTag.getString("roles", ""), vViewable))
                {
                    vHidden.add(vTag);
                }
            }
            for (int j = 0; j < vHidden.size(); j++)
            {
                ((XmlTag) vHidden.get(j)).Delete();
            }
            // The rebuilt reply keeps the system id of the original.
            vFiltered.AddReply(new ManageabilityCommandReply(vReply.getSystemID(), XmlUtils.RecursiveToString(vRoot)));
        }
        return vFiltered;
    }

    private static boolean IsViewable(String pRoles, Set pViewable)
    {
        // With viewable {"storage"}: "Access, Storage" stays, "access" is hidden, and both "" and
        // a spare-only list stay.
        String[] vRoles = pRoles.split(",");
        boolean vHasRole = false;
        for (int i = 0; i < vRoles.length; i++)
        {
            // Roles are trimmed and lower-cased. The viewable set must therefore hold lower-case
            // names to match, and the spare role matches only in its lower-case form.
            String vRole = vRoles[i].trim().toLowerCase();
            if (vRole.length() == 0 || vRole.equals(NodeStatusInformation.kSPARE_NODE_ROLE))
            {
                continue;
            }
            vHasRole = true;
            if (pViewable.contains(vRole))
            {
                return true;
            }
        }
        // This is true only when no real role was named. A node whose roles are all non-viewable
        // is hidden.
        return !vHasRole;
    }

    /**
     * The status of one node, or null when no system answered for it.
     */
    public NodeStatusInformation retrieveNodeStatusInformation(String pSystemID) throws ManageabilityClientException
    {
        // The node is addressed by systemid. A reply may still list other nodes, so the node is
        // picked out by its id.
        ManageabilityCommandResult vResult = IssueGetNodeStatusCommand("systemid", pSystemID);
        for (int i = 0; i < vResult.getNumberOfReplies(); i++)
        {
            ManageabilityCommandReply vReply = vResult.getReply(i);
            if (vReply.isCommandStatusOK())
            {
                GetNodeStatusCommandReply vNodes = new GetNodeStatusCommandReply(vReply);
                for (int j = 0; j < vNodes.getNumberOfNodes(); j++)
                {
                    // The comparison is exact and case-sensitive, and the first match across all
                    // OK replies wins.
                    if (pSystemID.equals(vNodes.getNodeStatusInformation(j).getSystemID()))
                    {
                        return vNodes.getNodeStatusInformation(j);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The time after which the cluster regenerates the data of a node that is down, as the
     * cluster configuration gives it; -1 when unknown.
     */
    public long retrieveRegenerationTimeout() throws ManageabilityClientException
    {
        ManageabilityCommandResult vResult = IssueGetClusterConfigCommand();
        for (int i = 0; i < vResult.getNumberOfReplies(); i++)
        {
            ManageabilityCommandReply vReply = vResult.getReply(i);
            if (vReply.isCommandStatusOK())
            {
                // The first OK reply decides, and failed replies are skipped.
                return new GetClusterPrefsCommandReply(vReply).getRegenerationTimeout();
            }
        }
        // -1 is also returned when every reply failed.
        return -1L;
    }

    // ---- the commands of the API

    /**
     * Sends the addclustertodomain command to the CCCManager.
     */
    public ManageabilityCommandResult AddClusterToCCCDomain(String pDomainname, String pClustername, String pTuples) throws ManageabilityClientException
    {
        // Each argument is an optional parameter: a null one is left out, so the server sees only
        // the fields that were given.
        return IssueCommand("CCCManager", "addclustertodomain", new Object[][] { { "domainname", pDomainname }, { "clustername", pClustername }, { "tuples", pTuples } }, "", "");
    }

    /**
     * Sends the createdomain command to the CCCManager.
     */
    public ManageabilityCommandResult CreateCCCDomain(String pDomainname) throws ManageabilityClientException
    {
        return IssueCommand("CCCManager", "createdomain", new Object[][] { { "domainname", pDomainname } }, "", "");
    }

    /**
     * Sends the deletedomain command to the CCCManager.
     */
    public ManageabilityCommandResult DeleteCCCDomain(String pDomainname) throws ManageabilityClientException
    {
        return IssueCommand("CCCManager", "deletedomain", new Object[][] { { "domainname", pDomainname } }, "", "");
    }

    /**
     * Sends the getdomaininformation command to the CCCManager.
     */
    public ManageabilityCommandResult GetCCCDomainInfo() throws ManageabilityClientException
    {
        // An empty parameter array sends just <command module="CCCManager"
        // name="getdomaininformation"></command>.
        return IssueCommand("CCCManager", "getdomaininformation", new Object[][] {  }, "", "");
    }

    /**
     * Sends the removeclusterfromdomain command to the CCCManager.
     */
    public ManageabilityCommandResult RemoveClusterFromCCCDomain(String pDomainname, String pClustername) throws ManageabilityClientException
    {
        return IssueCommand("CCCManager", "removeclusterfromdomain", new Object[][] { { "domainname", pDomainname }, { "clustername", pClustername } }, "", "");
    }

    /**
     * Sends the updatedomain command to the CCCManager.
     */
    public ManageabilityCommandResult UpdateCCCDomain(String pDomainname, String pNewname) throws ManageabilityClientException
    {
        return IssueCommand("CCCManager", "updatedomain", new Object[][] { { "domainname", pDomainname }, { "newname", pNewname } }, "", "");
    }

    /**
     * Sends the addlicense command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueAddLicenseCommand(String[] pLicenses) throws ManageabilityClientException
    {
        // The licenses are joined with commas: {"A", "B"} gives value="A,B". Null leaves the
        // parameter out, and an empty array sends value="".
        return IssueCommand("RemoteManager", "addlicense", new Object[][] { { "licenses", pLicenses } }, "", "");
    }

    /**
     * Sends the createpool command to the PoolManager.
     */
    public ManageabilityCommandResult IssueAddPoolCommand(String pName, String pId, String pMask) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "createpool", new Object[][] { { "name", pName }, { "id", pId }, { "mask", pMask } }, "", "");
    }

    /**
     * Sends the addpoolsforreplication command to the PoolManager.
     */
    public ManageabilityCommandResult IssueAddPoolsForReplication(String pPoolids) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "addpoolsforreplication", new Object[][] { { "poolids", pPoolids } }, "", "");
    }

    /**
     * Sends the addrole command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueAddRoleCommand(String pScopename, String pScopevalue, String pRole, boolean pForce, String pAddress, String pMask, String pGateway, String pDns, String pExtra) throws ManageabilityClientException
    {
        // force is sent as "true" or "false" on every call, while the network fields drop out when
        // null. A null scope name sends the command to the cluster itself; a null scope value
        // sends it to every system of the scope.
        return IssueCommand("RemoteManager", "addrole", new Object[][] { { "role", pRole }, { "force", String.valueOf(pForce) }, { "address", pAddress }, { "mask", pMask }, { "gateway", pGateway }, { "dns", pDns }, { "extra", pExtra } }, pScopename, pScopevalue);
    }

    /**
     * Sends the changepassword command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueChangePasswordCommand(String pUsername, String pPassword, String pSalt, String pIv) throws ManageabilityClientException
    {
        // Password, salt and iv are passed through as given and only escaped for XML; this class
        // derives nothing from them.
        return IssueCommand("RemoteManager", "changepassword", new Object[][] { { "username", pUsername }, { "password", pPassword }, { "salt", pSalt }, { "iv", pIv } }, "", "");
    }

    /**
     * Sends the changepasswordcommand31 command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueChangePasswordCommand31(String pOldpassword, String pNewpassword) throws ManageabilityClientException
    {
        // This is a separate command name from changepassword, with its own parameters.
        return IssueCommand("RemoteManager", "changepasswordcommand31", new Object[][] { { "oldpassword", pOldpassword }, { "newpassword", pNewpassword } }, "", "");
    }

    /**
     * Sends the checkstoragenoderemoval command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueCheckStorageNodeRemovalCommand(String pSystemid) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "checkstoragenoderemoval", new Object[][] { { "systemid", pSystemid } }, "", "");
    }

    /**
     * Sends the convertToSEC command to the SECComplianceAdapter.
     */
    public ManageabilityCommandResult IssueConvertToSECCommand(String pMode) throws ManageabilityClientException
    {
        return IssueCommand("SECComplianceAdapter", "convertToSEC", new Object[][] { { "mode", pMode } }, "", "");
    }

    /**
     * Sends the createpoolcapacitytask command to the PoolManager.
     */
    public ManageabilityCommandResult IssueCreatePoolCapacityTask() throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "createpoolcapacitytask", new Object[][] {  }, "", "");
    }

    /**
     * Sends the createpoolcapacitytask command to the PoolManager.
     */
    public ManageabilityCommandResult IssueCreatePoolCapacityTask(long pStart, long pEnd) throws ManageabilityClientException
    {
        // Both bounds are always sent as decimals: 0 and 86400 give value="0" and value="86400".
        // The overload without arguments sends no range.
        return IssueCommand("PoolManager", "createpoolcapacitytask", new Object[][] { { "start", String.valueOf(pStart) }, { "end", String.valueOf(pEnd) } }, "", "");
    }

    /**
     * Sends the createprofile command to the ApplicationProfileManager.
     */
    public ManageabilityCommandResult IssueCreateProfileCommand(String pName, String pUsername, String pSecret, String pIv, String pSalt, boolean pEnabled, String pRead, String pWrite, String pDelete, String pPurge, String pClipEnumeration, String pExist, String pMonitor, String pPrivilegedDelete, String pProfileMetadata, String pRetentionHold) throws ManageabilityClientException
    {
        // enabled is always sent, and each null access right is left out. Hyphenated names such as
        // "clip-enumeration" are sent as written.
        return IssueCommand("ApplicationProfileManager", "createprofile", new Object[][] { { "name", pName }, { "username", pUsername }, { "secret", pSecret }, { "iv", pIv }, { "salt", pSalt }, { "enabled", String.valueOf(pEnabled) }, { "read", pRead }, { "write", pWrite }, { "delete", pDelete }, { "purge", pPurge }, { "clip-enumeration", pClipEnumeration }, { "exist", pExist }, { "monitor", pMonitor }, { "privileged-delete", pPrivilegedDelete }, { "profile-metadata", pProfileMetadata }, { "retention-hold", pRetentionHold } }, "", "");
    }

    /**
     * Sends the createprofile command to the ApplicationProfileManager.
     */
    public ManageabilityCommandResult IssueCreateProfileCommand(String pName, String pUsername, String pSecret, String pIv, String pSalt, boolean pEnabled, boolean pClusterhomepool, Map pCapabilities) throws ManageabilityClientException
    {
        // The capability map becomes one value: {read=true, write=false} gives
        // value="read=true,write=false", in the map's iteration order.
        return IssueCommand("ApplicationProfileManager", "createprofile", new Object[][] { { "name", pName }, { "username", pUsername }, { "secret", pSecret }, { "iv", pIv }, { "salt", pSalt }, { "enabled", String.valueOf(pEnabled) }, { "clusterhomepool", String.valueOf(pClusterhomepool) }, { "capabilities", pCapabilities } }, "", "");
    }

    /**
     * Sends the createprofile command to the ApplicationProfileManager.
     */
    public ManageabilityCommandResult IssueCreateProfileCommand(String pName, String pUsername, String pSecret, String pIv, String pSalt, boolean pEnabled, boolean pMonitor, boolean pProfileMetadata, boolean pClusterhomepool) throws ManageabilityClientException
    {
        // Every flag here is a primitive, so every one is sent; this overload cannot leave monitor
        // or profile-metadata out.
        return IssueCommand("ApplicationProfileManager", "createprofile", new Object[][] { { "name", pName }, { "username", pUsername }, { "secret", pSecret }, { "iv", pIv }, { "salt", pSalt }, { "enabled", String.valueOf(pEnabled) }, { "monitor", String.valueOf(pMonitor) }, { "profile-metadata", String.valueOf(pProfileMetadata) }, { "clusterhomepool", String.valueOf(pClusterhomepool) } }, "", "");
    }

    /**
     * Sends the defaultpassword command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueDefaultPasswordCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "defaultpassword", new Object[][] {  }, "", "");
    }

    /**
     * Sends the defaultpasswordcommand31 command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueDefaultPasswordCommand31() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "defaultpasswordcommand31", new Object[][] {  }, "", "");
    }

    /**
     * Sends the deletelicense command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueDeleteLicenseCommand(String pLicense) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "deletelicense", new Object[][] { { "license", pLicense } }, "", "");
    }

    /**
     * Sends the deletepoolcapacitytask command to the PoolManager.
     */
    public ManageabilityCommandResult IssueDeletePoolCapacityTask(long pStart, long pEnd) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "deletepoolcapacitytask", new Object[][] { { "start", String.valueOf(pStart) }, { "end", String.valueOf(pEnd) } }, "", "");
    }

    /**
     * Sends the deletepool command to the PoolManager.
     */
    public ManageabilityCommandResult IssueDeletePoolCommand(String pId) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "deletepool", new Object[][] { { "id", pId } }, "", "");
    }

    /**
     * Sends the deletepoolmapping command to the PoolManager.
     */
    public ManageabilityCommandResult IssueDeletePoolMappingCommand(String pProfile) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "deletepoolmapping", new Object[][] { { "profile", pProfile } }, "", "");
    }

    /**
     * Sends the deleteprofile command to the ApplicationProfileManager.
     */
    public ManageabilityCommandResult IssueDeleteProfileCommand(String pName) throws ManageabilityClientException
    {
        return IssueCommand("ApplicationProfileManager", "deleteprofile", new Object[][] { { "name", pName } }, "", "");
    }

    /**
     * Sends the disablenat command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueDisableNAT() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "disablenat", new Object[][] {  }, "", "");
    }

    /**
     * Sends the enablenat command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueEnableNAT(Map pAddresses) throws ManageabilityClientException
    {
        // The address map's entries become key=value pairs joined with commas. An empty map still
        // sends value="".
        return IssueCommand("RemoteManager", "enablenat", new Object[][] { { "addresses", pAddresses } }, "", "");
    }

    /**
     * Sends the fpactivate command to the NativePortal.
     */
    public ManageabilityCommandResult IssueFPActivateCommand(String pVersion, String pType) throws ManageabilityClientException
    {
        return IssueCommand("NativePortal", "fpactivate", new Object[][] { { "version", pVersion }, { "type", pType } }, "", "");
    }

    /**
     * Sends the fpactivatestatus command to the NativePortal.
     */
    public ManageabilityCommandResult IssueFPActivateStatusCommand() throws ManageabilityClientException
    {
        return IssueCommand("NativePortal", "fpactivatestatus", new Object[][] {  }, "", "");
    }

    /**
     * Sends the fpdistributestatus command to the NativePortal.
     */
    public ManageabilityCommandResult IssueFPDistributeStatusCommand() throws ManageabilityClientException
    {
        return IssueCommand("NativePortal", "fpdistributestatus", new Object[][] {  }, "", "");
    }

    /**
     * Sends the fpgettopology command to the NativePortal.
     */
    public ManageabilityCommandResult IssueFPGetTopologyCommand() throws ManageabilityClientException
    {
        return IssueCommand("NativePortal", "fpgettopology", new Object[][] {  }, "", "");
    }

    /**
     * Sends the fpipconfig command to the NativePortal, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueFPIPConfigCommand(String pNodename, boolean pDhcp, String pAddress, String pMask, String pGateway, String pDns) throws ManageabilityClientException
    {
        // The node is addressed by systemname, and a null node name targets "*", every system.
        // dhcp is always sent; the address fields only when not null.
        return IssueCommand("NativePortal", "fpipconfig", new Object[][] { { "dhcp", String.valueOf(pDhcp) }, { "address", pAddress }, { "mask", pMask }, { "gateway", pGateway }, { "dns", pDns } }, "systemname", pNodename);
    }

    /**
     * Sends the fpsetmii command to the NativePortal, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueFPSetMiiCommand(String pScopename, String pScopevalue, String pMode) throws ManageabilityClientException
    {
        return IssueCommand("NativePortal", "fpsetmii", new Object[][] { { "mode", pMode } }, pScopename, pScopevalue);
    }

    /**
     * Sends the fpsetmii command to the NativePortal, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueFPSetMiiCommand(String pScopename, String pScopevalue, String pSpeed, String pDuplex) throws ManageabilityClientException
    {
        // This overload sends speed and duplex instead of mode, to the same fpsetmii command.
        return IssueCommand("NativePortal", "fpsetmii", new Object[][] { { "speed", pSpeed }, { "duplex", pDuplex } }, pScopename, pScopevalue);
    }

    /**
     * Sends the fetchpostmortemlog command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueFetchPostMortemLogCommand(String pNodename, long pOffset, long pSize) throws ManageabilityClientException
    {
        // Offset and size go out as decimal texts. A null node name targets every system by
        // systemname.
        return IssueCommand("RemoteManager", "fetchpostmortemlog", new Object[][] { { "offset", String.valueOf(pOffset) }, { "size", String.valueOf(pSize) } }, "systemname", pNodename);
    }

    /**
     * Sends the fetchpostmortemlog command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueFetchPostMortemLogCommand(long pOffset, long pSize) throws ManageabilityClientException
    {
        // Without a node name the command goes to the cluster itself.
        return IssueCommand("RemoteManager", "fetchpostmortemlog", new Object[][] { { "offset", String.valueOf(pOffset) }, { "size", String.valueOf(pSize) } }, "", "");
    }

    /**
     * Sends the forceredundantpowersupply command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueForceRedundantPowerSupplyCommand(String pCubeid) throws ManageabilityClientException
    {
        // The scope is the only input: the cube is chosen by cubeid, and null targets every cube.
        return IssueCommand("RemoteManager", "forceredundantpowersupply", new Object[][] {  }, "cubeid", pCubeid);
    }

    /**
     * Sends the getappregtopology command to the ApplicationRegistrationManager.
     */
    public ManageabilityCommandResult IssueGetAppRegTopology() throws ManageabilityClientException
    {
        return IssueCommand("ApplicationRegistrationManager", "getappregtopology", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getauditretentionperiod command to the AuditLogManagementManager.
     */
    public ManageabilityCommandResult IssueGetAuditRetentionPeriod() throws ManageabilityClientException
    {
        return IssueCommand("AuditLogManagementManager", "getauditretentionperiod", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getauditsyslog command to the AuditLogManagementManager.
     */
    public ManageabilityCommandResult IssueGetAuditSyslog() throws ManageabilityClientException
    {
        return IssueCommand("AuditLogManagementManager", "getauditsyslog", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getavailablecapacity command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetAvailableCapacityCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getavailablecapacity", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getavailablecapacity command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueGetAvailableCapacityCommand(String pScopename, String pScopevalue) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getavailablecapacity", new Object[][] {  }, pScopename, pScopevalue);
    }

    /**
     * Sends the getavailablerolelist command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetAvailableRoleList(String pPurpose) throws ManageabilityClientException
    {
        // getViewableRoles asks this with purpose "view".
        return IssueCommand("RemoteManager", "getavailablerolelist", new Object[][] { { "purpose", pPurpose } }, "", "");
    }

    /**
     * Sends the getchwmstatus command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetCHWMStatus() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getchwmstatus", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getcapabilities command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetCapabilitiesCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getcapabilities", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getcapacity command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueGetCapacityCommand(String pScopename, String pScopevalue) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getcapacity", new Object[][] {  }, pScopename, pScopevalue);
    }

    /**
     * Sends the getclipintegritystatus command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetClipIntegrityStatusCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getclipintegritystatus", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getclusterconfig command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetClusterConfigCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getclusterconfig", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getclusterid command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetClusterIDCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getclusterid", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getclusterintegrity command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetClusterIntegrityCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getclusterintegrity", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getclustermask command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetClusterMaskCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getclustermask", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getclusterprefs command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetClusterPrefsCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getclusterprefs", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getclusterservice command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetClusterServiceCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getclusterservice", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getdefaultretentionperiod command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetDefaultRetentionPeriodCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getdefaultretentionperiod", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getdefaultretentionperiod command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetDefaultRetentionPeriodCommand(String pPoolid) throws ManageabilityClientException
    {
        // A null pool id leaves poolid out, which makes this the same command as the overload
        // without arguments.
        return IssueCommand("RemoteManager", "getdefaultretentionperiod", new Object[][] { { "poolid", pPoolid } }, "", "");
    }

    /**
     * Sends the getexternalip command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetExternalIPCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getexternalip", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getfastblobnaming command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetFastBlobNaming() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getfastblobnaming", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getfeatures command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetFeaturesCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getfeatures", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getgarbagecollectionstate command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetGarbageCollectionStateCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getgarbagecollectionstate", new Object[][] {  }, "", "");
    }

    /**
     * Sends the gethealthreport command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetHealthReport() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "gethealthreport", new Object[][] {  }, "", "");
    }

    /**
     * Sends the gethistorymgrconfiguration command to the HistoryManager.
     */
    public ManageabilityCommandResult IssueGetHistoryMgrConfiguration() throws ManageabilityClientException
    {
        return IssueCommand("HistoryManager", "gethistorymgrconfiguration", new Object[][] {  }, "", "");
    }

    /**
     * Sends the geticmpconfig command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetICMPConfigCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "geticmpconfig", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getiplist command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetIPListCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getiplist", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getlicense command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetLicenseCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getlicense", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getlicenses command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetLicensesCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getlicenses", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getmanagementid command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetManagementIDCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getmanagementid", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getnataddress command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetNATAddress() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getnataddress", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getnodecount command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueGetNodeCountCommand(String pSystemid) throws ManageabilityClientException
    {
        // There are no parameters; the system id is the target, so null asks every system.
        return IssueCommand("RemoteManager", "getnodecount", new Object[][] {  }, "systemid", pSystemid);
    }

    /**
     * Sends the getnodedownalertdelay command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetNodeDownAlertDelay() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getnodedownalertdelay", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getnoderegenstate command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetNodeRegenState() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getnoderegenstate", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getnoderegensubmitdelay command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetNodeRegenSubmitDelay() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getnoderegensubmitdelay", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getnoderoles command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueGetNodeRoles(String pScopename, String pScopevalue) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getnoderoles", new Object[][] {  }, pScopename, pScopevalue);
    }

    /**
     * Sends the getnodestatus command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueGetNodeStatusCommand(String pScopename, String pScopevalue) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getnodestatus", new Object[][] {  }, pScopename, pScopevalue);
    }

    /**
     * Sends the getnodeversion command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueGetNodeVersionCommand(String pScopename, String pScopevalue) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getnodeversion", new Object[][] {  }, pScopename, pScopevalue);
    }

    /**
     * Sends the getnotification command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetNotificationCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getnotification", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getnotifyinfo command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetNotifyInfoCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getnotifyinfo", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getobjectlimit command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetObjectLimit() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getobjectlimit", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getowner command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetOwnerCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getowner", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getparkingdetail command to the ReplicationManager.
     */
    public ManageabilityCommandResult IssueGetParkingDetailCommand(String pModule, String pOperation, int pBegin, int pEnd) throws ManageabilityClientException
    {
        // begin and end are always sent as decimals.
        return IssueCommand("ReplicationManager", "getparkingdetail", new Object[][] { { "module", pModule }, { "operation", pOperation }, { "begin", String.valueOf(pBegin) }, { "end", String.valueOf(pEnd) } }, "", "");
    }

    /**
     * Sends the getparkingdetails command to the ReplicationManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueGetParkingDetailsCommand(String pSystemid, List pEntryids, List pMetadataids) throws ManageabilityClientException
    {
        // Lists are joined with commas: [1, 2] gives value="1,2". A null list leaves its parameter
        // out.
        return IssueCommand("ReplicationManager", "getparkingdetails", new Object[][] { { "entryids", pEntryids }, { "metadataids", pMetadataids } }, "systemid", pSystemid);
    }

    /**
     * Sends the getpoolcapacityreport command to the PoolManager.
     */
    public ManageabilityCommandResult IssueGetPoolCapacityReport() throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "getpoolcapacityreport", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getpoolcapacitytasks command to the PoolManager.
     */
    public ManageabilityCommandResult IssueGetPoolCapacityTasks() throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "getpoolcapacitytasks", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getpoolid command to the PoolManager.
     */
    public ManageabilityCommandResult IssueGetPoolIDCommand(String pName) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "getpoolid", new Object[][] { { "name", pName } }, "", "");
    }

    /**
     * Sends the getpostmortemlogsize command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetPostMortemLogSizeCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getpostmortemlogsize", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getpostmortemlogsize command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueGetPostMortemLogSizeCommand(String pNodename) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getpostmortemlogsize", new Object[][] {  }, "systemname", pNodename);
    }

    /**
     * Sends the getprofilesecret command to the ApplicationProfileManager.
     */
    public ManageabilityCommandResult IssueGetProfileSecretCommand(String pName, String pUsername) throws ManageabilityClientException
    {
        return IssueCommand("ApplicationProfileManager", "getprofilesecret", new Object[][] { { "name", pName }, { "username", pUsername } }, "", "");
    }

    /**
     * Sends the getprotectionlist command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetProtectionListCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getprotectionlist", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getrangemanagerimplementation command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetRangeManagerImplementation() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getrangemanagerimplementation", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getregenerationstatus command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetRegenerationStatusCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getregenerationstatus", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getreplicationparkingoverview command to the ReplicationManager.
     */
    public ManageabilityCommandResult IssueGetReplicationParkingOverviewCommand() throws ManageabilityClientException
    {
        return IssueCommand("ReplicationManager", "getreplicationparkingoverview", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getreplicationparkingoverview command to the ReplicationManager.
     */
    public ManageabilityCommandResult IssueGetReplicationParkingOverviewCommand(String pModule) throws ManageabilityClientException
    {
        return IssueCommand("ReplicationManager", "getreplicationparkingoverview", new Object[][] { { "module", pModule } }, "", "");
    }

    /**
     * Sends the getrestoreparkingoverview command to the RestoreManager.
     */
    public ManageabilityCommandResult IssueGetRestoreParkingOverviewCommand() throws ManageabilityClientException
    {
        return IssueCommand("RestoreManager", "getrestoreparkingoverview", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getsnmpconfig command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetSNMPConfigCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getsnmpconfig", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getsecurity command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueGetSecurityCommand(String pScopename, String pScopevalue) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getsecurity", new Object[][] {  }, pScopename, pScopevalue);
    }

    /**
     * Sends the getservice command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetServiceCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getservice", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getservicelist command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueGetServiceListCommand(String pSystemid) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getservicelist", new Object[][] {  }, "systemid", pSystemid);
    }

    /**
     * Sends the getsoftwareversion command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetSoftwareVersionCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getsoftwareversion", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getsoftwareversion command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueGetSoftwareVersionCommand(String pSystemid) throws ManageabilityClientException
    {
        // A null system id reaches every system, unlike the overload without arguments, which asks
        // the cluster itself.
        return IssueCommand("RemoteManager", "getsoftwareversion", new Object[][] {  }, "systemid", pSystemid);
    }

    /**
     * Sends the gettasklist command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueGetTaskListCommand(String pScopename, String pScopevalue) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "gettasklist", new Object[][] {  }, pScopename, pScopevalue);
    }

    /**
     * Sends the gettotalcapacity command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetTotalCapacityCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "gettotalcapacity", new Object[][] {  }, "", "");
    }

    /**
     * Sends the gettotalcapacity command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueGetTotalCapacityCommand(String pScopename, String pScopevalue) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "gettotalcapacity", new Object[][] {  }, pScopename, pScopevalue);
    }

    /**
     * Sends the getupgradeinfo command to the NativePortal.
     */
    public ManageabilityCommandResult IssueGetUpgradeInfoCommand() throws ManageabilityClientException
    {
        return IssueCommand("NativePortal", "getupgradeinfo", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getupgradestatus command to the NativePortal.
     */
    public ManageabilityCommandResult IssueGetUpgradeStatus() throws ManageabilityClientException
    {
        return IssueCommand("NativePortal", "getupgradestatus", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getuserroles command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueGetUserRoles() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getuserroles", new Object[][] {  }, "", "");
    }

    /**
     * Sends the getzipversion command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueGetZipVersionCommand(String pSystemid) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "getzipversion", new Object[][] {  }, "systemid", pSystemid);
    }

    /**
     * Sends the hasredundantpowersupply command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueHasRedundantPowerSupplyCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "hasredundantpowersupply", new Object[][] {  }, "", "");
    }

    /**
     * Sends the historyadduser command to the HistoryManager.
     */
    public ManageabilityCommandResult IssueHistoryAddUser(String pUsername, String pPassword) throws ManageabilityClientException
    {
        return IssueCommand("HistoryManager", "historyadduser", new Object[][] { { "username", pUsername }, { "password", pPassword } }, "", "");
    }

    /**
     * Sends the historyclusterregistration command to the HistoryManager.
     */
    public ManageabilityCommandResult IssueHistoryClusterRegistration(String pUsername, String pPassword, String[] pAddresses, boolean pSensorreport, long pSensorperiod, boolean pAlerts) throws ManageabilityClientException
    {
        // The primitive flags and the period are always sent; the address array is joined with
        // commas.
        return IssueCommand("HistoryManager", "historyclusterregistration", new Object[][] { { "username", pUsername }, { "password", pPassword }, { "addresses", pAddresses }, { "sensorreport", String.valueOf(pSensorreport) }, { "sensorperiod", String.valueOf(pSensorperiod) }, { "alerts", String.valueOf(pAlerts) } }, "", "");
    }

    /**
     * Sends the historyclusterupdate command to the HistoryManager.
     */
    public ManageabilityCommandResult IssueHistoryClusterUpdate(String pCluster, String pUsername, String pPassword, String[] pAddresses, Boolean pSensorreport, Long pSensorperiod, Boolean pAlerts) throws ManageabilityClientException
    {
        // The arguments are boxed so that null can leave a field out: Boolean.TRUE sends "true", a
        // Long of 3600 sends "3600", and null sends nothing.
        return IssueCommand("HistoryManager", "historyclusterupdate", new Object[][] { { "cluster", pCluster }, { "username", pUsername }, { "password", pPassword }, { "addresses", pAddresses }, { "sensorreport", pSensorreport }, { "sensorperiod", pSensorperiod }, { "alerts", pAlerts } }, "", "");
    }

    /**
     * Sends the historydeletecluster command to the HistoryManager.
     */
    public ManageabilityCommandResult IssueHistoryDeleteCluster(String pCluster) throws ManageabilityClientException
    {
        return IssueCommand("HistoryManager", "historydeletecluster", new Object[][] { { "cluster", pCluster } }, "", "");
    }

    /**
     * Sends the historydeleteuser command to the HistoryManager.
     */
    public ManageabilityCommandResult IssueHistoryDeleteUser(String pUsername) throws ManageabilityClientException
    {
        return IssueCommand("HistoryManager", "historydeleteuser", new Object[][] { { "username", pUsername } }, "", "");
    }

    /**
     * Sends the historyupdatearchiveinfo command to the HistoryManager.
     */
    public ManageabilityCommandResult IssueHistoryUpdateArchiveInfo(String pCluster, Long pArchiveperiod, Long pRetentionperiod) throws ManageabilityClientException
    {
        // Each period is optional in the same way, and only the cluster may be the only parameter
        // sent.
        return IssueCommand("HistoryManager", "historyupdatearchiveinfo", new Object[][] { { "cluster", pCluster }, { "archiveperiod", pArchiveperiod }, { "retentionperiod", pRetentionperiod } }, "", "");
    }

    /**
     * Sends the historyupdateuser command to the HistoryManager.
     */
    public ManageabilityCommandResult IssueHistoryUpdateUser(String pUsername, String pPassword) throws ManageabilityClientException
    {
        return IssueCommand("HistoryManager", "historyupdateuser", new Object[][] { { "username", pUsername }, { "password", pPassword } }, "", "");
    }

    /**
     * Sends the identify command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueIdentifyCommand(String pNodename, String pMode) throws ManageabilityClientException
    {
        // The node is addressed by systemname, and a null name reaches every system.
        return IssueCommand("RemoteManager", "identify", new Object[][] { { "mode", pMode } }, "systemname", pNodename);
    }

    /**
     * Sends the listhomepools command to the PoolManager.
     */
    public ManageabilityCommandResult IssueListHomePoolsCommand(String pProfiles) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "listhomepools", new Object[][] { { "profiles", pProfiles } }, "", "");
    }

    /**
     * Sends the listpoolmappings command to the PoolManager.
     */
    public ManageabilityCommandResult IssueListPoolMappingsCommand(boolean pScratchpad) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "listpoolmappings", new Object[][] { { "scratchpad", String.valueOf(pScratchpad) } }, "", "");
    }

    /**
     * Sends the listpools command to the PoolManager.
     */
    public ManageabilityCommandResult IssueListPoolsCommand(String pNames, String pIds) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "listpools", new Object[][] { { "names", pNames }, { "ids", pIds } }, "", "");
    }

    /**
     * Sends the listprofiles command to the ApplicationProfileManager.
     */
    public ManageabilityCommandResult IssueListProfilesCommand() throws ManageabilityClientException
    {
        return IssueCommand("ApplicationProfileManager", "listprofiles", new Object[][] {  }, "", "");
    }

    /**
     * Sends the manipulatenode command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueManipulateNodeCommand(String pSystemid, String pAction, String pArguments) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "manipulatenode", new Object[][] { { "action", pAction }, { "arguments", pArguments } }, "systemid", pSystemid);
    }

    /**
     * Sends the manipulatenode command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueManipulateNodeCommand(String pScopename, String pAction, String pArguments, String pNodename) throws ManageabilityClientException
    {
        // Here "scopename" is an ordinary command parameter, while the target addresses the node
        // by systemname. The other overload targets by systemid instead.
        return IssueCommand("RemoteManager", "manipulatenode", new Object[][] { { "scopename", pScopename }, { "action", pAction }, { "arguments", pArguments } }, "systemname", pNodename);
    }

    /**
     * Sends the migratepoolmappings command to the PoolManager.
     */
    public ManageabilityCommandResult IssueMigratePoolMappingsCommand() throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "migratepoolmappings", new Object[][] {  }, "", "");
    }

    /**
     * Sends the notify command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueNotifyCommand(String pTo, String pSubject, String pFrom, String pContents) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "notify", new Object[][] { { "to", pTo }, { "subject", pSubject }, { "from", pFrom }, { "contents", pContents } }, "", "");
    }

    /**
     * Sends the parkingprocess command to the ReplicationManager.
     */
    public ManageabilityCommandResult IssueParkingProcessCommand(String pModule) throws ManageabilityClientException
    {
        return IssueCommand("ReplicationManager", "parkingprocess", new Object[][] { { "module", pModule } }, "", "");
    }

    /**
     * Sends the pausereplication command to the ReplicationManager.
     */
    public ManageabilityCommandResult IssuePauseReplicationCommand() throws ManageabilityClientException
    {
        return IssueCommand("ReplicationManager", "pausereplication", new Object[][] {  }, "", "");
    }

    /**
     * Sends the performactionontask command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssuePerformActionOnTask(String pSystemid, String pTaskid, String pAction) throws ManageabilityClientException
    {
        // The task id and action are parameters; the system id is the target.
        return IssueCommand("RemoteManager", "performactionontask", new Object[][] { { "taskid", pTaskid }, { "action", pAction } }, "systemid", pSystemid);
    }

    /**
     * Sends the redetectredundantpowersupply command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueRedetectRedundantPowerSupplyCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "redetectredundantpowersupply", new Object[][] {  }, "", "");
    }

    /**
     * Sends the remove command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueRemoveCommand(String pSystemid, String pNodename) throws ManageabilityClientException
    {
        // The node name travels as a parameter and the system id as the target.
        return IssueCommand("RemoteManager", "remove", new Object[][] { { "nodename", pNodename } }, "systemid", pSystemid);
    }

    /**
     * Sends the removeparkedentries command to the ReplicationManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueRemoveParkedEntriesCommand(String pModule, String pSystemid, Vector pEntryids, Vector pMetadataids) throws ManageabilityClientException
    {
        // Vectors are joined like any collection, in index order.
        return IssueCommand("ReplicationManager", "removeparkedentries", new Object[][] { { "module", pModule }, { "entryids", pEntryids }, { "metadataids", pMetadataids } }, "systemid", pSystemid);
    }

    /**
     * Sends the removepoolquota command to the PoolManager.
     */
    public ManageabilityCommandResult IssueRemovePoolQuota(String pId) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "removepoolquota", new Object[][] { { "id", pId } }, "", "");
    }

    /**
     * Sends the removepoolsforreplication command to the PoolManager.
     */
    public ManageabilityCommandResult IssueRemovePoolsForReplication(String pPoolids) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "removepoolsforreplication", new Object[][] { { "poolids", pPoolids } }, "", "");
    }

    /**
     * Sends the removerole command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueRemoveRoleCommand(String pScopename, String pScopevalue, String pRole) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "removerole", new Object[][] { { "role", pRole } }, pScopename, pScopevalue);
    }

    /**
     * Sends the resetclusterintegrity command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueResetClusterIntegrityCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "resetclusterintegrity", new Object[][] {  }, "", "");
    }

    /**
     * Sends the resetintegrity command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueResetIntegrityCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "resetintegrity", new Object[][] {  }, "", "");
    }

    /**
     * Sends the resetnodedownalertdelay command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueResetNodeDownAlertDelay() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "resetnodedownalertdelay", new Object[][] {  }, "", "");
    }

    /**
     * Sends the resetnoderegensubmitdelay command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueResetNodeRegenSubmitDelay() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "resetnoderegensubmitdelay", new Object[][] {  }, "", "");
    }

    /**
     * Sends the resetpassword command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueResetPasswordCommand(String pUsername) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "resetpassword", new Object[][] { { "username", pUsername } }, "", "");
    }

    /**
     * Sends the resetpasswordcommand31 command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueResetPasswordCommand31(String pUsername) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "resetpasswordcommand31", new Object[][] { { "username", pUsername } }, "", "");
    }

    /**
     * Sends the restoredisable command to the RestoreManager.
     */
    public ManageabilityCommandResult IssueRestoreDisableCommand() throws ManageabilityClientException
    {
        return IssueCommand("RestoreManager", "restoredisable", new Object[][] {  }, "", "");
    }

    /**
     * Sends the restorepause command to the RestoreManager.
     */
    public ManageabilityCommandResult IssueRestorePauseCommand() throws ManageabilityClientException
    {
        return IssueCommand("RestoreManager", "restorepause", new Object[][] {  }, "", "");
    }

    /**
     * Sends the restoreresume command to the RestoreManager.
     */
    public ManageabilityCommandResult IssueRestoreResumeCommand() throws ManageabilityClientException
    {
        return IssueCommand("RestoreManager", "restoreresume", new Object[][] {  }, "", "");
    }

    /**
     * Sends the restorestart command to the RestoreManager.
     */
    public ManageabilityCommandResult IssueRestoreStartCommand(String pUsername, String pSalt, String pIv, String pSecret, String pProfile, String pAddress, String pMode, long pStartdate, long pStopdate, String pPoolids) throws ManageabilityClientException
    {
        return IssueCommand("RestoreManager", "restorestart", new Object[][] { { "username", pUsername }, { "salt", pSalt }, { "iv", pIv }, { "secret", pSecret }, { "profile", pProfile }, { "address", pAddress }, { "mode", pMode }, { "startdate", String.valueOf(pStartdate) }, { "stopdate", String.valueOf(pStopdate) }, { "poolids", pPoolids } }, "", "");
    }

    /**
     * Sends the restoreupdate command to the RestoreManager.
     */
    public ManageabilityCommandResult IssueRestoreUpdateCommand(String pUsername, String pSalt, String pIv, String pSecret, String pProfile, String pAddress, String pPoolids) throws ManageabilityClientException
    {
        return IssueCommand("RestoreManager", "restoreupdate", new Object[][] { { "username", pUsername }, { "salt", pSalt }, { "iv", pIv }, { "secret", pSecret }, { "profile", pProfile }, { "address", pAddress }, { "poolids", pPoolids } }, "", "");
    }

    /**
     * Sends the resumereplication command to the ReplicationManager.
     */
    public ManageabilityCommandResult IssueResumeReplicationCommand() throws ManageabilityClientException
    {
        return IssueCommand("ReplicationManager", "resumereplication", new Object[][] {  }, "", "");
    }

    /**
     * Sends the retryparkedentries command to the ReplicationManager.
     */
    public ManageabilityCommandResult IssueRetryParkedEntriesCommand(List pEntryids, boolean pAll) throws ManageabilityClientException
    {
        // all is always sent; the entry ids are joined with commas, or left out when null.
        return IssueCommand("ReplicationManager", "retryparkedentries", new Object[][] { { "entryids", pEntryids }, { "all", String.valueOf(pAll) } }, "", "");
    }

    /**
     * Sends the revertpoolmappings command to the PoolManager.
     */
    public ManageabilityCommandResult IssueRevertPoolMappingsCommand() throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "revertpoolmappings", new Object[][] {  }, "", "");
    }

    /**
     * Sends the setappregretentionperiod command to the ApplicationRegistrationManager.
     */
    public ManageabilityCommandResult IssueSetAppRegRetentionPeriod(long pPeriod) throws ManageabilityClientException
    {
        return IssueCommand("ApplicationRegistrationManager", "setappregretentionperiod", new Object[][] { { "period", String.valueOf(pPeriod) } }, "", "");
    }

    /**
     * Sends the setauditretentionperiod command to the AuditLogManagementManager.
     */
    public ManageabilityCommandResult IssueSetAuditRetentionPeriod(long pPeriod) throws ManageabilityClientException
    {
        return IssueCommand("AuditLogManagementManager", "setauditretentionperiod", new Object[][] { { "period", String.valueOf(pPeriod) } }, "", "");
    }

    /**
     * Sends the setauditsyslog command to the AuditLogManagementManager.
     */
    public ManageabilityCommandResult IssueSetAuditSyslog(Boolean pEnabled, String pHost) throws ManageabilityClientException
    {
        // A null enabled leaves that parameter out, so host alone may be sent.
        return IssueCommand("AuditLogManagementManager", "setauditsyslog", new Object[][] { { "enabled", pEnabled }, { "host", pHost } }, "", "");
    }

    /**
     * Sends the setchwmdisklimit command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetCHWMDiskLimit(int pReservedDisks) throws ManageabilityClientException
    {
        // The disk count is sent as a decimal, and on every call.
        return IssueCommand("RemoteManager", "setchwmdisklimit", new Object[][] { { "reserved_disks", String.valueOf(pReservedDisks) } }, "", "");
    }

    /**
     * Sends the setchwmlimit command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetCHWMLimit(String pChwmLimit) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "setchwmlimit", new Object[][] { { "chwm_limit", pChwmLimit } }, "", "");
    }

    /**
     * Sends the setchwmmode command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetCHWMMode(String pChwmMode) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "setchwmmode", new Object[][] { { "chwm_mode", pChwmMode } }, "", "");
    }

    /**
     * Sends the setcapabilities command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetCapabilitiesCommand(String pCapability, String pValue) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "setcapabilities", new Object[][] { { "capability", pCapability }, { "value", pValue } }, "", "");
    }

    /**
     * Sends the setcliprule command to the PoolManager.
     */
    public ManageabilityCommandResult IssueSetClipRule(Boolean pMustretention, Long pMinperiod, Long pMaxperiod) throws ManageabilityClientException
    {
        // All three values are boxed and optional, and this overload has no poolid.
        return IssueCommand("PoolManager", "setcliprule", new Object[][] { { "mustretention", pMustretention }, { "minperiod", pMinperiod }, { "maxperiod", pMaxperiod } }, "", "");
    }

    /**
     * Sends the setcliprule command to the PoolManager.
     */
    public ManageabilityCommandResult IssueSetClipRule(String pPoolid, Boolean pMustretention, Long pMinperiod, Long pMaxperiod, Long pEbrminperiod, Long pEbrmaxperiod) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "setcliprule", new Object[][] { { "poolid", pPoolid }, { "mustretention", pMustretention }, { "minperiod", pMinperiod }, { "maxperiod", pMaxperiod }, { "ebrminperiod", pEbrminperiod }, { "ebrmaxperiod", pEbrmaxperiod } }, "", "");
    }

    /**
     * Sends the setclustermask command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetClusterMaskCommand(String pMask) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "setclustermask", new Object[][] { { "mask", pMask } }, "", "");
    }

    /**
     * Sends the setdefaultretentionperiod command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetDefaultRetentionPeriodCommand(String pPoolid, long pRetentionPeriod) throws ManageabilityClientException
    {
        // The parameter name contains a dot, "retention.period"; the period is a long sent as a
        // decimal.
        return IssueCommand("RemoteManager", "setdefaultretentionperiod", new Object[][] { { "poolid", pPoolid }, { "retention.period", String.valueOf(pRetentionPeriod) } }, "", "");
    }

    /**
     * Sends the setdefaultretentionperiod command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetDefaultRetentionPeriodCommand(long pRetentionPeriod) throws ManageabilityClientException
    {
        // This sends no poolid; the other overload adds one.
        return IssueCommand("RemoteManager", "setdefaultretentionperiod", new Object[][] { { "retention.period", String.valueOf(pRetentionPeriod) } }, "", "");
    }

    /**
     * Sends the setfastblobnaming command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetFastBlobNaming(boolean pFastRootAddressingMappingForClipsEnabled, long pFastRootAddressMappingBlobSizeThreshold) throws ManageabilityClientException
    {
        // The parameter names are in mixed case and are sent exactly so.
        return IssueCommand("RemoteManager", "setfastblobnaming", new Object[][] { { "FastRootAddressingMappingForClipsEnabled", String.valueOf(pFastRootAddressingMappingForClipsEnabled) }, { "FastRootAddressMappingBlobSizeThreshold", String.valueOf(pFastRootAddressMappingBlobSizeThreshold) } }, "", "");
    }

    /**
     * Sends the setfeature command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetFeatureCommand(String pName, String pValue) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "setfeature", new Object[][] { { "name", pName }, { "value", pValue } }, "", "");
    }

    /**
     * Sends the setgarbagecollectionstate command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetGarbageCollectionStateCommand(String pState) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "setgarbagecollectionstate", new Object[][] { { "state", pState } }, "", "");
    }

    /**
     * Sends the setgrants command to the PoolManager.
     */
    public ManageabilityCommandResult IssueSetGrantsCommand(String pPoolid, String pProfile, String pRights) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "setgrants", new Object[][] { { "poolid", pPoolid }, { "profile", pProfile }, { "rights", pRights } }, "", "");
    }

    /**
     * Sends the sethomepool command to the PoolManager.
     */
    public ManageabilityCommandResult IssueSetHomePoolCommand(String pProfile, String pPoolid) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "sethomepool", new Object[][] { { "profile", pProfile }, { "poolid", pPoolid } }, "", "");
    }

    /**
     * Sends the seticmpconfig command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetICMPConfigCommand(boolean pIcmpEnabled) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "seticmpconfig", new Object[][] { { "icmp_enabled", String.valueOf(pIcmpEnabled) } }, "", "");
    }

    /**
     * Sends the setmanagementid command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetManagementIDCommand(String pAddress) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "setmanagementid", new Object[][] { { "address", pAddress } }, "", "");
    }

    /**
     * Sends the setnodedownalertdelay command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetNodeDownAlertDelay(String pDelay) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "setnodedownalertdelay", new Object[][] { { "delay", pDelay } }, "", "");
    }

    /**
     * Sends the setnodemodemaintenance command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueSetNodeModeMaintenance(String pMode, String pSystemid) throws ManageabilityClientException
    {
        // The mode is a parameter and the system id the target; a null system id reaches every
        // system.
        return IssueCommand("RemoteManager", "setnodemodemaintenance", new Object[][] { { "mode", pMode } }, "systemid", pSystemid);
    }

    /**
     * Sends the setnoderegensubmitdelay command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetNodeRegenSubmitDelay(String pDelay) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "setnoderegensubmitdelay", new Object[][] { { "delay", pDelay } }, "", "");
    }

    /**
     * Sends the setpoolmapping command to the PoolManager.
     */
    public ManageabilityCommandResult IssueSetPoolMappingCommand(String pProfile, String pPoolid) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "setpoolmapping", new Object[][] { { "profile", pProfile }, { "poolid", pPoolid } }, "", "");
    }

    /**
     * Sends the setpoolquota command to the PoolManager.
     */
    public ManageabilityCommandResult IssueSetPoolQuota(String pId, Long pQuota) throws ManageabilityClientException
    {
        // A null quota leaves the quota parameter out and sends only the id.
        return IssueCommand("PoolManager", "setpoolquota", new Object[][] { { "id", pId }, { "quota", pQuota } }, "", "");
    }

    /**
     * Sends the setprotectiondefault command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetProtectionDefaultCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "setprotectiondefault", new Object[][] {  }, "", "");
    }

    /**
     * Sends the setprotectiontransform command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetProtectionTransformCommand(String pName, String pFallback, long pSize) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "setprotectiontransform", new Object[][] { { "name", pName }, { "fallback", pFallback }, { "size", String.valueOf(pSize) } }, "", "");
    }

    /**
     * Sends the setprotectiontransform command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetProtectionTransformCommand(String pName, int pSize) throws ManageabilityClientException
    {
        // This overload takes an int size and no fallback; the other takes a long size and a
        // fallback.
        return IssueCommand("RemoteManager", "setprotectiontransform", new Object[][] { { "name", pName }, { "size", String.valueOf(pSize) } }, "", "");
    }

    /**
     * Sends the setprotectionwrite command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetProtectionWriteCommand(String pName, int pSize) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "setprotectionwrite", new Object[][] { { "name", pName }, { "size", String.valueOf(pSize) } }, "", "");
    }

    /**
     * Sends the setretention command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetRetentionCommand(String pName, long pPeriod) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "setretention", new Object[][] { { "name", pName }, { "period", String.valueOf(pPeriod) } }, "", "");
    }

    /**
     * Sends the setsnmpconfig command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetSNMPConfigCommand(boolean pSnmpEnabled, int pTrapport, String pTraphost, String pCommunitystring, int pHeartbeatinterval) throws ManageabilityClientException
    {
        // Port and interval are ints sent as decimals, and enabled is always sent. The community
        // string is escaped like any other value.
        return IssueCommand("RemoteManager", "setsnmpconfig", new Object[][] { { "snmp_enabled", String.valueOf(pSnmpEnabled) }, { "trapport", String.valueOf(pTrapport) }, { "traphost", pTraphost }, { "communitystring", pCommunitystring }, { "heartbeatinterval", String.valueOf(pHeartbeatinterval) } }, "", "");
    }

    /**
     * Sends the setsecuritylock command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueSetSecurityLockCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "setsecuritylock", new Object[][] {  }, "", "");
    }

    /**
     * Sends the setsecurityunlock command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueSetSecurityUnlockCommand(String pNodename) throws ManageabilityClientException
    {
        // The target is by systemname; a null node name reaches every system.
        return IssueCommand("RemoteManager", "setsecurityunlock", new Object[][] {  }, "systemname", pNodename);
    }

    /**
     * Sends the settimebetweenchecks command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueSetTimeBetweenChecksCommand(String pSystemid, long pInterval) throws ManageabilityClientException
    {
        // The interval is a long sent as a decimal.
        return IssueCommand("RemoteManager", "settimebetweenchecks", new Object[][] { { "interval", String.valueOf(pInterval) } }, "systemid", pSystemid);
    }

    /**
     * Sends the showbloblocation command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueShowBlobLocationCommand(String pBlobid) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "showbloblocation", new Object[][] { { "blobid", pBlobid } }, "", "");
    }

    /**
     * Sends the showcomponentconfig command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueShowComponentConfigCommand(String pScopename, String pScopevalue, String pComponent) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "showcomponentconfig", new Object[][] { { "component", pComponent } }, pScopename, pScopevalue);
    }

    /**
     * Sends the showcomponents command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueShowComponentsCommand(String pScopename, String pScopevalue) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "showcomponents", new Object[][] {  }, pScopename, pScopevalue);
    }

    /**
     * Sends the showlocation command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueShowLocationCommand(String pAddress) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "showlocation", new Object[][] { { "address", pAddress } }, "", "");
    }

    /**
     * Sends the shownodemodemaintenance command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueShowNodeModeMaintenance(String pScopename, String pScopevalue) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "shownodemodemaintenance", new Object[][] {  }, pScopename, pScopevalue);
    }

    /**
     * Sends the showpoolmigration command to the PoolManager.
     */
    public ManageabilityCommandResult IssueShowPoolMigrationCommand() throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "showpoolmigration", new Object[][] {  }, "", "");
    }

    /**
     * Sends the showreplication command to the ReplicationManager.
     */
    public ManageabilityCommandResult IssueShowReplicationCommand() throws ManageabilityClientException
    {
        return IssueCommand("ReplicationManager", "showreplication", new Object[][] {  }, "", "");
    }

    /**
     * Sends the showreplication command to the ReplicationManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueShowReplicationCommand(String pScopename, String pScopevalue) throws ManageabilityClientException
    {
        return IssueCommand("ReplicationManager", "showreplication", new Object[][] {  }, pScopename, pScopevalue);
    }

    /**
     * Sends the showrestore command to the RestoreManager.
     */
    public ManageabilityCommandResult IssueShowRestoreCommand() throws ManageabilityClientException
    {
        return IssueCommand("RestoreManager", "showrestore", new Object[][] {  }, "", "");
    }

    /**
     * Sends the showretentionall command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueShowRetentionAllCommand() throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "showretentionall", new Object[][] {  }, "", "");
    }

    /**
     * Sends the showretention command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueShowRetentionCommand(String pName) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "showretention", new Object[][] { { "name", pName } }, "", "");
    }

    /**
     * Sends the showstatistics command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueShowStatisticsCommand(String pScopename, String pScopevalue, String pGroup) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "showstatistics", new Object[][] { { "group", pGroup } }, pScopename, pScopevalue);
    }

    /**
     * Sends the shutdown command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueShutdownCommand(String pNodename, long pGraceperiod) throws ManageabilityClientException
    {
        // A null node name sends systemname "*", so the shutdown then goes to every system.
        // graceperiod is always sent.
        return IssueCommand("RemoteManager", "shutdown", new Object[][] { { "graceperiod", String.valueOf(pGraceperiod) } }, "systemname", pNodename);
    }

    /**
     * Sends the triggerpoolmigration command to the PoolManager.
     */
    public ManageabilityCommandResult IssueTriggerPoolMigrationCommand() throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "triggerpoolmigration", new Object[][] {  }, "", "");
    }

    /**
     * Sends the updateclusterconfig command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueUpdateClusterConfigCommand(boolean pClusterReplicationEnable, String pClusterReplicationAddress, long pClusterRegenerationTimeout) throws ManageabilityClientException
    {
        // The enable flag and timeout are always sent; the address only when not null.
        return IssueCommand("RemoteManager", "updateclusterconfig", new Object[][] { { "cluster_replication_enable", String.valueOf(pClusterReplicationEnable) }, { "cluster_replication_address", pClusterReplicationAddress }, { "cluster_regeneration_timeout", String.valueOf(pClusterRegenerationTimeout) } }, "", "");
    }

    /**
     * Sends the updateclusterconfig command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueUpdateClusterConfigCommand(long pClusterRegenerationTimeout) throws ManageabilityClientException
    {
        // Only the timeout is sent.
        return IssueCommand("RemoteManager", "updateclusterconfig", new Object[][] { { "cluster_regeneration_timeout", String.valueOf(pClusterRegenerationTimeout) } }, "", "");
    }

    /**
     * Sends the updateclusterdowndelay command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueUpdateClusterDownDelay(String pDelay) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "updateclusterdowndelay", new Object[][] { { "delay", pDelay } }, "", "");
    }

    /**
     * Sends the updateclusterlicense command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueUpdateClusterLicenseCommand(String pClusterSwLicense, String pClusterSupportLicense, String pClusterRestoreLicense) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "updateclusterlicense", new Object[][] { { "cluster_sw_license", pClusterSwLicense }, { "cluster_support_license", pClusterSupportLicense }, { "cluster_restore_license", pClusterRestoreLicense } }, "", "");
    }

    /**
     * Sends the updateclusterreplication command to the ReplicationManager.
     */
    public ManageabilityCommandResult IssueUpdateClusterReplicationCommand(String pUsername, String pSalt, String pIv, String pSecret, String pProfile, String pAddress, boolean pEnabled, boolean pGlobaldelete, boolean pIsendpoint, String pPoolids) throws ManageabilityClientException
    {
        return IssueCommand("ReplicationManager", "updateclusterreplication", new Object[][] { { "username", pUsername }, { "salt", pSalt }, { "iv", pIv }, { "secret", pSecret }, { "profile", pProfile }, { "address", pAddress }, { "enabled", String.valueOf(pEnabled) }, { "globaldelete", String.valueOf(pGlobaldelete) }, { "isendpoint", String.valueOf(pIsendpoint) }, { "poolids", pPoolids } }, "", "");
    }

    /**
     * Sends the updateclusterservice command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueUpdateClusterServiceCommand(String pClusterserial, String pSiteid, String pClusterServiceId, String pClusterServiceInfo, String pGroomingVisit) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "updateclusterservice", new Object[][] { { "clusterserial", pClusterserial }, { "siteid", pSiteid }, { "cluster_service_id", pClusterServiceId }, { "cluster_service_info", pClusterServiceInfo }, { "grooming_visit", pGroomingVisit } }, "", "");
    }

    /**
     * Sends the updatenodetype command to the RemoteManager, addressed to the given scope.
     */
    public ManageabilityCommandResult IssueUpdateNodeTypeCommand(String pScopename, String pScopevalue, String pType, boolean pForce, String pAddress, String pMask, String pGateway, String pDns) throws ManageabilityClientException
    {
        // As with addrole, force is always sent, the address fields are optional, and the scope
        // comes from the caller.
        return IssueCommand("RemoteManager", "updatenodetype", new Object[][] { { "type", pType }, { "force", String.valueOf(pForce) }, { "address", pAddress }, { "mask", pMask }, { "gateway", pGateway }, { "dns", pDns } }, pScopename, pScopevalue);
    }

    /**
     * Sends the updatenotification command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueUpdateNotificationCommand(String pEmailSmtpserver1, String pEmailSmtpserver2, String pClusterdomain) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "updatenotification", new Object[][] { { "email_smtpserver1", pEmailSmtpserver1 }, { "email_smtpserver2", pEmailSmtpserver2 }, { "clusterdomain", pClusterdomain } }, "", "");
    }

    /**
     * Sends the updatenotification command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueUpdateNotificationCommand(String pEmailSmtpserver1, String pEmailSmtpserver2, String pEmailRecipients, String pEmailReplyaddress, String pEmailFromaddress, String pClusterdomain) throws ManageabilityClientException
    {
        // This overload adds recipients, reply and from addresses to the same updatenotification
        // command.
        return IssueCommand("RemoteManager", "updatenotification", new Object[][] { { "email_smtpserver1", pEmailSmtpserver1 }, { "email_smtpserver2", pEmailSmtpserver2 }, { "email_recipients", pEmailRecipients }, { "email_replyaddress", pEmailReplyaddress }, { "email_fromaddress", pEmailFromaddress }, { "clusterdomain", pClusterdomain } }, "", "");
    }

    /**
     * Sends the updatenotifyinfo command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueUpdateNotifyInfoCommand(String pEmailMode, String pEmailSmtpserver1, String pEmailSmtpserver2, int pEmailInterval, int pEmailOffset, String pEmailRecipients, String pClusterdomain, String pEmailReplyaddress) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "updatenotifyinfo", new Object[][] { { "email_mode", pEmailMode }, { "email_smtpserver1", pEmailSmtpserver1 }, { "email_smtpserver2", pEmailSmtpserver2 }, { "email_interval", String.valueOf(pEmailInterval) }, { "email_offset", String.valueOf(pEmailOffset) }, { "email_recipients", pEmailRecipients }, { "clusterdomain", pClusterdomain }, { "email_replyaddress", pEmailReplyaddress } }, "", "");
    }

    /**
     * Sends the updatenotifyinfo command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueUpdateNotifyInfoCommand(String pEmailMode, String pEmailSmtpserver1, String pEmailSmtpserver2, int pEmailInterval, int pEmailOffset, String pEmailRecipients, String pEmailReplyaddress, String pEmailFromaddress, String pEmailEmc, String pEmailEmcEncryption) throws ManageabilityClientException
    {
        // This parameter set adds the from address and two more email fields, and has no
        // clusterdomain.
        return IssueCommand("RemoteManager", "updatenotifyinfo", new Object[][] { { "email_mode", pEmailMode }, { "email_smtpserver1", pEmailSmtpserver1 }, { "email_smtpserver2", pEmailSmtpserver2 }, { "email_interval", String.valueOf(pEmailInterval) }, { "email_offset", String.valueOf(pEmailOffset) }, { "email_recipients", pEmailRecipients }, { "email_replyaddress", pEmailReplyaddress }, { "email_fromaddress", pEmailFromaddress }, { "email_emc", pEmailEmc }, { "email_emc_encryption", pEmailEmcEncryption } }, "", "");
    }

    /**
     * Sends the updateowner command to the RemoteManager.
     */
    public ManageabilityCommandResult IssueUpdateOwnerCommand(String pClustername, String pClusterserial, String pClusterlocation, String pAdmincontact, String pAdminemail, String pAdminphone) throws ManageabilityClientException
    {
        return IssueCommand("RemoteManager", "updateowner", new Object[][] { { "clustername", pClustername }, { "clusterserial", pClusterserial }, { "clusterlocation", pClusterlocation }, { "admincontact", pAdmincontact }, { "adminemail", pAdminemail }, { "adminphone", pAdminphone } }, "", "");
    }

    /**
     * Sends the updatepool command to the PoolManager.
     */
    public ManageabilityCommandResult IssueUpdatePoolCommand(String pId, String pName, String pMask) throws ManageabilityClientException
    {
        return IssueCommand("PoolManager", "updatepool", new Object[][] { { "id", pId }, { "name", pName }, { "mask", pMask } }, "", "");
    }

    /**
     * Sends the updateprofile command to the ApplicationProfileManager.
     */
    public ManageabilityCommandResult IssueUpdateProfileCommand(String pName, String pUsername, String pSecret, String pIv, String pSalt, boolean pEnabled, String pRead, String pWrite, String pDelete, String pPurge, String pClipEnumeration, String pExist, String pMonitor, String pPrivilegedDelete, String pProfileMetadata, String pRetentionHold) throws ManageabilityClientException
    {
        return IssueCommand("ApplicationProfileManager", "updateprofile", new Object[][] { { "name", pName }, { "username", pUsername }, { "secret", pSecret }, { "iv", pIv }, { "salt", pSalt }, { "enabled", String.valueOf(pEnabled) }, { "read", pRead }, { "write", pWrite }, { "delete", pDelete }, { "purge", pPurge }, { "clip-enumeration", pClipEnumeration }, { "exist", pExist }, { "monitor", pMonitor }, { "privileged-delete", pPrivilegedDelete }, { "profile-metadata", pProfileMetadata }, { "retention-hold", pRetentionHold } }, "", "");
    }

    /**
     * Sends the updateprofile command to the ApplicationProfileManager.
     */
    public ManageabilityCommandResult IssueUpdateProfileCommand(String pName, String pUsername, String pSecret, String pIv, String pSalt, boolean pEnabled, boolean pClusterhomepool, Map pCapabilities) throws ManageabilityClientException
    {
        // The capability map is joined as key=value pairs, as in the matching createprofile
        // overload.
        return IssueCommand("ApplicationProfileManager", "updateprofile", new Object[][] { { "name", pName }, { "username", pUsername }, { "secret", pSecret }, { "iv", pIv }, { "salt", pSalt }, { "enabled", String.valueOf(pEnabled) }, { "clusterhomepool", String.valueOf(pClusterhomepool) }, { "capabilities", pCapabilities } }, "", "");
    }
}
