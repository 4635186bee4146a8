/*
 * Checks that every online cluster node carries the expected upgrade scripts and, when some do
 * not, pushes a bundled script archive out through the gateway node. A caller constructs it with a
 * connected ManageabilityClient, which also builds the path-to-MD5 table from md5Sum, then calls
 * uploadIfNeeded. That method first calls allNodesOnline to fill the shared nodes, scriptVersion
 * and gateway state. It then compares file checksums over remote shell commands, uploads and
 * unpacks the archive on the gateway if the gateway's files differ, copies the files to
 * out-of-date nodes and checks them again. Check failures are collected in errorMessages and
 * warningMessages for the caller to read, while client exceptions propagate.
 */
package com.garvonor.remote.cli.v31;

import com.emc.centera.util.Assert;
import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.api.BasicOutputStreamLogger;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.api.ShellCommandReply;
import com.garvonor.remote.api.tools.upload.UploadTool;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckForCorrectUpgradeScripts {

    /**
     * Shared formatter, used only to timestamp the start and end lines printed by main.
     */
    protected static final DateFormat dateFormat = new SimpleDateFormat();
    /**
     * Connected client through which every remote command is issued; set once by the constructor.
     */
    protected ManageabilityClient mapiClient = null;
    /**
     * NodeStatusInformation entries from the most recent allNodesOnline call, offline nodes
     * included; uploadIfNeeded reads this list only after that call has refilled it.
     */
    protected List nodes = new ArrayList();
    /**
     * Maps a system ID to a Boolean that is true when that node's installed script version is
     * strictly higher than the bundled one; only online nodes get an entry, and uploadIfNeeded
     * rewrites entries after distributing files.
     */
    protected Map scriptVersion = new HashMap();
    /**
     * System ID of the node that answered the node-status query; the archive is uploaded and
     * unpacked there and files are copied from it. Null until allNodesOnline gets an ok reply.
     */
    protected String gateway = null;
    /**
     * Problems found during checks; nothing in this class clears this list or warningMessages, so
     * messages pile up across repeated calls on one instance.
     */
    protected List errorMessages = new ArrayList();
    protected List warningMessages = new ArrayList();
    protected PrintStreamPaginator paginator = null;
    /**
     * Maps an absolute script path to its expected MD5 hex string, filled by createCheckSum; its
     * key set is both the list of files checked and the list of files copied.
     */
    protected Map checkSum = new HashMap();

    /**
     * Text in md5sum output layout: a digest, whitespace, then a path relative to the filesystem
     * root, with one file per line.
     */
    protected String md5Sum =
        "8275d266901c226f8aef4363c0a5564f  ./etc/upgrade_script_version\n" +
        "4e28df3ca3bfc639f02453a645756718  ./home/filepool/FP/NativeOS/get_swversion_wrap\n" +
        "aca59040e28836be8ff03f1c8de4f846  ./home/filepool/FP/NativeOS/fpdistribute_status_wrap\n" +
        "1394e8271b3c358a2625b76f69980af5  ./home/filepool/FP/NativeOS/fpactivate_wrap\n" +
        "ad02f9dfa7eaed5e3fc9b75fdc84f31e  ./home/filepool/FP/NativeOS/fpactivate_status_wrap\n" +
        "5d7c7b192ac0d433150aa5fe93002da8  ./sbin/FPv\n" +
        "cf835c5072225876e3d47ce3c6b07020  ./sbin/FPcheck_upgrade\n" +
        "04058db9ea2d4ba9b58311c77bf26428  ./sbin/FPupgrade\n" +
        "7548cd473c2550db72ec6daaef78824f  ./sbin/FPupgrade_v2\n" +
        "fa050abc3519e89a8fde401a11f860e4  ./sbin/FPinstall\n" +
        "109e5ba2e3e6c23bd45f6b0cb4235c0b  ./sbin/FPactivate_trigger\n" +
        "fd3a30cebfd46829e11f100729a97b80  ./sbin/FPimages\n" +
        "0dcefe12f1d03c99b45de4213e7dafec  ./sbin/FPpatchupgrade\n" +
        "0912cc8185129e0eae44060db4855c4a  ./sbin/FPgetUpgradeStatus\n" +
        "94aa70b4a767ebe009e1fe8ab4ba20f3  ./sbin/FPmultiflag\n" +
        "5ef11fb1904327e8ae21b87d3077cd5e  ./sbin/FPactivate_new" ;

    /**
     * For testing purposes only.
     */
    public static void main(String[] args) {
        
        // UnknownHostException can only come from resolving the local address, which is later
        // handed to uploadIfNeeded and from there to UploadTool.
        try{
            
            String localAddress = InetAddress.getLocalHost().getHostAddress();
            ManageabilityClient mapiClient = new ManageabilityClient(new BasicOutputStreamLogger(System.out, ""));
            
            try {

                System.out.println("[" + dateFormat.format(new Date()) + "] " + "start");
                System.out.println("connecting...");
                // The target host can be overridden with the checkupgradescripts.host system
                // property.
                mapiClient.Connect("<username>", "<password>", System.getProperty("checkupgradescripts.host", "203.0.113.10"), 3682);
                System.out.println("connected!");
                
                CheckForCorrectUpgradeScripts testMe = new CheckForCorrectUpgradeScripts(mapiClient, null);
                testMe.uploadIfNeeded(localAddress);
                
                // Errors take precedence: warnings are printed only when no error was recorded.
                if (testMe.getErrorMessages().size() > 0) {
                    for(int i = 0 ; i < testMe.getErrorMessages().size() ; i++) {
                        System.out.println(testMe.getErrorMessages().get(i));
                    } 
                }
                else {
                    if (testMe.getWarningMessages().size() > 0) {
                        System.out.println("Ok! with warnings");  
                        for(int i = 0 ; i < testMe.getWarningMessages().size() ; i++) {
                            System.out.println(testMe.getWarningMessages().get(i));
                        }                         
                    }
                    System.out.println("Ok! no warnings");                    
                }
                
                // Disconnect is reached only when nothing above threw; the catch blocks just print
                // the trace.
                mapiClient.Disconnect();
                System.out.println("[" + dateFormat.format(new Date()) + "] " + "end");
                
            } catch (ManageabilityClientException e) {
                e.printStackTrace();
            } catch (OutputSink.NoMoreOutput noMoreOutput) {
                noMoreOutput.printStackTrace();
            } catch (CLIException ce) {
                ce.printStackTrace();
            } 
            
        } catch (UnknownHostException e) {
            System.out.println("unknown host!");
        }
        
    }

    /**
     * Fills checkSum from md5Sum. Each line is split on runs of whitespace and kept only when it
     * has exactly two tokens, so blank or malformed lines are ignored; for example "<digest>
     * ./sbin/FPv" yields the key "/sbin/FPv" mapped to that digest. A repeated path keeps the last
     * digest.
     */
    protected void createCheckSum() {
        
        String[] files = md5Sum.split("\n");
        for (int i = 0 ; i < files.length ; i++) {
            
            String file = files[i];
            String[] data = file.split("\\s+");
            
            if (data.length == 2) {
                
                // first part is the md5sum, second is the script (leading '.' stripped)
                String script = data[1].trim().substring(1);
                // Removing only the first character relies on each path starting with ".", which
                // turns "./x" into the absolute path "/x".
                String md5sum = data[0].trim();
                
                checkSum.put(script, md5sum);
                
            }
            
        }
        
    }
    
    /**
     * Constructs CheckForCorrectUpgradeScripts, putting the MaPI client.
     * @param mapiClient the Manageability Client used to MaPI CC server
     * @param paginator paginate the resulting output
     * @throws CLIException thrown when exception occurs in this program
     * @throws ManageabilityClientException thrown when exception occurs in CLI SDK
     */
    public CheckForCorrectUpgradeScripts(ManageabilityClient mapiClient, PrintStreamPaginator paginator)
        throws CLIException, ManageabilityClientException {
    
        Assert.checkForNull(mapiClient, "MaPI client");
        this.mapiClient = mapiClient;
        this.paginator = paginator;
        
        // A disconnected client is rejected here, since every later method issues remote commands
        // through it.
        if (!this.mapiClient.IsConnected()) {
            throw new CLIException("Client not connected!");
        }
        
        createCheckSum();
        
    }
    
    public List getErrorMessages() {
        return errorMessages;
    }
    
    public List getWarningMessages() {
        return warningMessages;
    }
    
    /**
     * Returns true directly after a successful redistribution; on every other path the result is
     * true only when errorMessages is empty, with reasons left in that list. localAddress is used
     * only if an upload is needed.
     */
    public boolean uploadIfNeeded(String localAddress) throws ManageabilityClientException, OutputSink.NoMoreOutput {
        
        String upgradeScripts = "oldupgrade-3.1.650.tgz";
        // Takes the text between the first '-' and ".tgz": "oldupgrade-3.1.650.tgz" gives
        // "3.1.650", the version that installed scripts must exceed.
        String upgradeVersion = upgradeScripts.substring(upgradeScripts.indexOf("-")+1, upgradeScripts.indexOf(".tgz"));
        
        // Must run first, because it refreshes nodes, scriptVersion and gateway, which every later
        // step reads.
        boolean allOnline = allNodesOnline(upgradeVersion);
        if (!allOnline) {
            // offline nodes are not checked and will not receive the correct upgrade scripts
            warningMessages.add("Not all nodes will have the correct upgrade scripts!");
        }
        
        if (paginator != null) {
            paginator.println("Checking upgrade scripts, please wait.");
        }
        
        // Only online nodes with a recorded version count here; an empty node list leaves this
        // true and goes straight to the success message.
        boolean allUpToDate = true;
        for (int i = 0 ; i < nodes.size() ; i++) {
            if (((NodeStatusInformation)nodes.get(i)).getStatus().equalsIgnoreCase("online")) {
                // if online ...
                String nodeId = ((NodeStatusInformation)nodes.get(i)).getSystemID();
                if (scriptVersion.containsKey(nodeId)) {
                    boolean upToDate = ((Boolean)scriptVersion.get(nodeId)).booleanValue();
                    allUpToDate = allUpToDate && upToDate;
                }
            }
        }
        
        if (!allUpToDate) {
            
            // check whether the files on all nodes are correct ...
            boolean allFine = true;
            int index = 0;
            // Stops at the first out-of-date node whose files do not all match; nodes whose
            // version entry is true are skipped without a checksum test.
            while (allFine && (index < nodes.size())) {
                if (((NodeStatusInformation)nodes.get(index)).getStatus().equalsIgnoreCase("online")) {
                    
                    // if online ...
                    String nodeId = ((NodeStatusInformation)nodes.get(index)).getSystemID();
                    if (scriptVersion.containsKey(nodeId)) {
                        
                        boolean upToDate = ((Boolean)scriptVersion.get(nodeId)).booleanValue();
                        if (!upToDate) {
                            allFine = allFine && checkAllFiles(nodeId);    
                        }
                        
                    }
                    
                }
                index++;
            }

            // if files on other nodes are not ok and
            // if tools on gateway are not ok ...
            if (!allFine) {
                // ... upload to gateway
                if (!checkAllFiles(gateway)) {
                    if (paginator != null) {
                        paginator.println("Uploading new upgrade scripts, this can take some time.");
                    }
                    // Reached only when some node's files mismatch and the gateway's own files
                    // fail too; a gateway whose version entry is true counts as passing without
                    // any checksum test.
                    UploadTool upload = new UploadTool(mapiClient);
                    // The archive is loaded as a class-path resource relative to this class's
                    // package; a null URL means the resource is not on the class path.
                    URL scripts = getClass().getResource("tools/oldupgrade-3.1.650.tgz");
                    if (scripts != null) {
                        upload.uploadTool(localAddress, "upgrade_scripts.tgz", scripts);
                        if (upload.checkTool("upgrade_scripts.tgz")) {
                            // Unpacks at the filesystem root, so the archive's entries land at the
                            // absolute paths kept in checkSum; the /tmp/.centeraviewer location is
                            // where this command expects the uploaded file to be.
                            String shellCommand = "tar xzf /tmp/.centeraviewer/upgrade_scripts.tgz -C /";
                            // The shell command is sent Base64-encoded and runs on the gateway,
                            // addressed by its system ID.
                            ManageabilityCommandResult result = mapiClient.IssueGenericCommand("systemid", gateway, ManageabilityClient.GENERIC_SHELL_COMMAND, FormatUtils.EncodeBase64(shellCommand.getBytes()));
                            // When the reply count is not one, no error is recorded here; the
                            // gateway checksum test that follows decides the outcome.
                            if (result.getNumberOfReplies() == 1) {
                                ManageabilityCommandReply reply = result.getReply(0);
                                if (!reply.getCommandStatus().equalsIgnoreCase("ok")) {
                                    errorMessages.add("Could not expand tools to gateway!");
                                }
                                
                            } 
                            // The archive is removed once checkTool succeeds, whether or not
                            // unpacking reported ok.
                            upload.removeTool("upgrade_scripts.tgz");
                        }
                        else {
                            errorMessages.add("Could not upload tools to gateway!");
                        }
                    }
                    else {
                        errorMessages.add("Could not find tools!");
                    }
                }
                
                // Rechecks the gateway, so that files unpacked above are verified before they are
                // copied anywhere.
                if (checkAllFiles(gateway)) {
                    // the gateway has the correct tools, distribute them to the other nodes
                    for (int i = 0 ; i < nodes.size() ; i++) {
                        if (((NodeStatusInformation)nodes.get(i)).getStatus().equalsIgnoreCase("online")) {

                            String nodeName = ((NodeStatusInformation)nodes.get(i)).getNodeName();
                            String nodeId =  ((NodeStatusInformation)nodes.get(i)).getSystemID();
                            if (scriptVersion.containsKey(nodeId)) {
                                boolean upToDate = ((Boolean)scriptVersion.get(nodeId)).booleanValue();
                                if (!upToDate) {
                                    // The gateway is skipped because it is the copy source; a null
                                    // gateway skips no node.
                                    if (gateway == null || !gateway.equals(nodeId)) {
                                        distributeFiles(nodeName);
                                    }
                                }
                            }
                            
                        }
                    }

                    // Second pass: each out-of-date node's version is read again and its files
                    // rechecked, stopping at the first failure. Refreshing scriptVersion first
                    // means that a node whose copied version file now exceeds the bundled version
                    // passes checkAllFiles without checksum tests.
                    allFine = true;
                    index = 0;
                    
                    while (allFine && (index < nodes.size())) {
                        if (((NodeStatusInformation)nodes.get(index)).getStatus().equalsIgnoreCase("online")) {
                            String nodeId = ((NodeStatusInformation)nodes.get(index)).getSystemID();
                            if (scriptVersion.containsKey(nodeId)) {
                                boolean upToDate = ((Boolean)scriptVersion.get(nodeId)).booleanValue();
                                if (!upToDate) {
                                    scriptVersion.put(nodeId, new Boolean(versionOfScriptsUpToDate(nodeId, upgradeVersion)));
                                    allFine = allFine && checkAllFiles(nodeId);                    
                                }
                            }
                        }
                        index++;
                    }
                    
                    
                    if (allFine) {
                        if (paginator != null) {
                            paginator.println("Upgrade scripts are up-to-date, proceeding with install.");
                        }
                        return true;
                    }
                    else {
                        errorMessages.add("Not all online nodes have valid scripts!");
                    }
                    
                }
                else {
                    
                    errorMessages.add("No valid scripts on gateway!");
                    
                }
                
            }
            else {
                if (paginator != null) {
                    paginator.println("Upgrade scripts are up-to-date, proceeding with install.");
                }
            }            
            
        }
        else {
            if (paginator != null) {
                paginator.println("Upgrade scripts are up-to-date, proceeding with install.");
            }
        }
        
        // Also reached after a failed upload or redistribution, where error messages were added,
        // and on the paths where nothing needed uploading; any earlier error, such as a failed
        // version read, makes the result false.
        return errorMessages.size() == 0;
        
    }
    
    /**
     * Sends one node-status query for all nodes and rebuilds nodes, scriptVersion and gateway from
     * scratch. Returns true only when the query gets exactly one ok reply and every listed node is
     * online, so a reply that lists no nodes yields true; otherwise the lists stay empty and
     * gateway stays null. When version is non-null, each online node's scripts are compared
     * against it with one remote command per node.
     */
    public boolean allNodesOnline(String version) throws ManageabilityClientException {
        
        nodes.clear();
        scriptVersion.clear();
        gateway = null;
        
        ManageabilityCommandResult result =
            mapiClient.IssueGetNodeStatusCommand("systemid", "*");
        if (result.getNumberOfReplies() == 1) {
            ManageabilityCommandReply reply = result.getReply(0);
            if (reply.getCommandStatus().equalsIgnoreCase("ok")) {
                gateway = reply.getSystemID();
                boolean allOnline = true;
                GetNodeStatusCommandReply nodeStatusReply =
                    new GetNodeStatusCommandReply(reply);
                for (int i = 0 ; i < nodeStatusReply.getNumberOfNodes() ; i++) {
                    NodeStatusInformation nodeStatusInformation = nodeStatusReply.getNodeStatusInformation(i);
                    nodes.add(nodeStatusInformation);
                    // Status text is compared with "online" ignoring case; any other value counts
                    // as offline.
                    boolean nodeStatusOnline = nodeStatusReply.getNodeStatusInformation(i).getStatus().equalsIgnoreCase("online");
                    allOnline = allOnline && nodeStatusOnline;
                    if ((version != null) && nodeStatusOnline) {
                        String systemID = nodeStatusInformation.getSystemID();
                        scriptVersion.put(systemID, new Boolean(versionOfScriptsUpToDate(systemID, version)));
                    }
                }
                return allOnline;
            }
        }
        
        return false;
    }

    /**
     * Reads /etc/upgrade_script_version on the node with the given system ID and returns true only
     * when its trimmed content is a strictly higher version than the argument. A non-ok reply adds
     * an error; any other reply shape, or content that is not a version string, returns false
     * without a message.
     */
    private boolean versionOfScriptsUpToDate(String nodeName, String version) throws ManageabilityClientException {
        
        String shellCommand = "cat /etc/upgrade_script_version";
        ManageabilityCommandResult result = mapiClient.IssueGenericCommand("systemid", nodeName, ManageabilityClient.GENERIC_SHELL_COMMAND, FormatUtils.EncodeBase64(shellCommand.getBytes()));

        if (result.getNumberOfReplies() == 1) {
            ManageabilityCommandReply reply = result.getReply(0);
            if (!reply.getCommandStatus().equalsIgnoreCase("ok")) {
                errorMessages.add("Could not acquiry version of upgrade scripts!");
            }
            else {
                ShellCommandReply commandReply = new ShellCommandReply(reply);
                if (commandReply.getNumberOfResults() == 1) {
                    return strictHigher(commandReply.getResult(0).getResult().trim(), version); 
                }
            }            
        }
        
        return false;
        
    }
    
    /**
     * Check whether versionA is strictly higher than versionB
     * @param versionA the version to compare the other with
     * @param versionB the version to compare it with
     * @return versionA strictly higher than versionB
     */
    protected boolean strictHigher(String versionA, String versionB) {
        
        // Both strings must pass isVersionString, otherwise the result is false, as for empty file
        // content.
        if (isVersionString(versionA) && isVersionString(versionB)) {
            
            String[] versionsA = versionA.trim().split("\\.");
            int maxLength = versionsA.length;

            for (int i = 0 ; i < versionsA.length ; i++) {
                if (versionsA[i].trim().length() == 0) {
                    versionsA[i] = "0";
                }
            }

            String[] versionsB = versionB.trim().split("\\.");        
            if (versionsB.length > maxLength) {
                maxLength = versionsB.length;
            }

            for (int i = 0 ; i < versionsB.length ; i++) {
                if (versionsB[i].trim().length() == 0) {
                    versionsB[i] = "0";
                }
            }
            
            // For example, "3.1.651" against "3.1.650": components 3 and 1 are equal, then 651 >
            // 650 gives true; "3.1" against "3.1.0" is equal throughout and gives false.
            return strictHigher(true, 0, versionsA, versionsB);
                    
        }
        
        return false;
        
    }

    /**
     * Check whether the version string is valid and follows the format \\d+(\\.\\d+(\\.\\d+)??)??
     * @return is a valid version string.
     */
    protected boolean isVersionString(String version) {
        String versionPattern = "\\d+(\\.\\d+(\\.\\d+)??)??";
        return ((version != null) && (version.trim().matches(versionPattern)));
    }
    
    /**
     * Compares numeric components from the given position onward, treating a missing component as
     * 0. The first unequal pair decides the result. If all pairs are equal the end returns strict,
     * which each recursion on an equal pair has already turned false, so equal versions never
     * count as strictly higher.
     */
    private boolean strictHigher(boolean strict, int position, String[] versionsA, String[] versionsB) {
        
        if ((position >= versionsA.length) &&
                (position >= versionsB.length)) {
            return strict;
        }
        
        String aValue = "0";
        if (position < versionsA.length) {
            aValue = versionsA[position];
        }
        String bValue = "0";
        if (position < versionsB.length) {
            bValue = versionsB[position];
        }
        
        int aIntValue = 0;
        int bIntValue = 0;
        try{
            aIntValue = Integer.parseInt(aValue);
            bIntValue = Integer.parseInt(bValue);
        }catch (NumberFormatException e) {
            return false;
        }
        
        if (aIntValue > bIntValue) {
            return true;
        }
        if (aIntValue < bIntValue) {
            return false;
        }
        
        return strictHigher(
                strict &&
                (Integer.parseInt(aValue) > Integer.parseInt(bValue)),
                position + 1,
                versionsA,
                versionsB );
    }

    /**
     * Runs md5sum on the node and keeps only the digest field through cut; the trimmed output must
     * equal the expected string exactly, including case. Any non-ok status, or a reply or result
     * count other than one, yields false.
     */
    private boolean checkFile(String nodeName, String file, String check) throws ManageabilityClientException {
        
        String shellCommand = "md5sum " + file + " | cut -d' ' -f 1";
        ManageabilityCommandResult result = mapiClient.IssueGenericCommand("systemid", nodeName, ManageabilityClient.GENERIC_SHELL_COMMAND, FormatUtils.EncodeBase64(shellCommand.getBytes()));

        if (result.getNumberOfReplies() == 1) {
            ManageabilityCommandReply reply = result.getReply(0);
            if (reply.getCommandStatus().equalsIgnoreCase("ok")) {
                ShellCommandReply shellReply = new ShellCommandReply(reply);
                if (shellReply.getNumberOfResults() == 1) {
                    return shellReply.getResult(0).getResult().trim().equals(check);
                }
            }
        }
        
        return false;
        
    }
    
    /**
     * Passes at once when the node's scriptVersion entry is true. Otherwise every path in checkSum
     * is hashed, and the && stops further remote calls after the first mismatch. A node without an
     * entry is treated as out of date and fully checked.
     */
    private boolean checkAllFiles(String nodeName) throws ManageabilityClientException {
        
        boolean result = true;

        boolean upToDate = false;
        if (scriptVersion.containsKey(nodeName)) {
            upToDate = ((Boolean)scriptVersion.get(nodeName)).booleanValue();
        }

        if (!upToDate) {
            Set scripts = checkSum.keySet();
            Iterator iterator = scripts.iterator();
            while (iterator.hasNext()) {
                String script = (String)iterator.next();
                result = result && checkFile(nodeName, script, (String)checkSum.get(script));
            }
        }
        
        return result;
        
    }

    
    private void distributeFile(String nodeName, String file) throws ManageabilityClientException {
        
        // Copies the file to the same path on nodeName. Unlike the other commands here, this one
        // is issued with empty addressing arguments instead of a system ID, and its result is not
        // inspected; the later checksum pass in uploadIfNeeded is what detects a failed copy.
        String shellCommand = "scp " +
        file +
        " " +
        nodeName +
        ":" +
        file +
        ";";
        
        mapiClient.IssueGenericCommand( "", "", ManageabilityClient.GENERIC_SHELL_COMMAND, FormatUtils.EncodeBase64(shellCommand.getBytes()));
        
    }

    private void distributeFiles(String node) throws ManageabilityClientException {
        
        // Sends one remote copy command per path in checkSum, in key-set order.
        Set scripts = checkSum.keySet();
        Iterator iterator = scripts.iterator();
        while (iterator.hasNext()) {
            distributeFile(node, (String)iterator.next());
        }

    }
    
    private void println(String text) throws OutputSink.NoMoreOutput {
        if (paginator != null) {
            paginator.println(text);
        }
    }
    
}
