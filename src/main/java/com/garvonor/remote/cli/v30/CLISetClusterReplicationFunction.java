/*
 * Interactive command that configures replication from this cluster. It first loads the pool list,
 * the node list and the current replication settings, which become the defaults for prompts on
 * enabling, target address, delete replication, end-point role, pools and an optional profile.
 * After confirmation it sends a single update. With a profile, the secret is read from a .pea
 * file, wrapped in an MD5-checked payload and encrypted with the MD5 hash of the session password;
 * IV, salt and ciphertext travel Base64 encoded. checkForDuplicateHost lets the command warn,
 * without stopping, when the target names one of this cluster's own node addresses.
 */
package com.garvonor.remote.cli.v30;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.security.util.EncryptionResults;
import com.emc.centera.security.util.EncryptionUtils;
import com.emc.centera.security.util.PayloadUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientUtils;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.api.ShowReplicationCommandReply;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Command Line Interface function which allows the cluster replication to be configured.
 */
public class CLISetClusterReplicationFunction
        extends CLIClusterModifyingFunction
        implements Authorization {
    public CLISetClusterReplicationFunction(CLIFunction pParent,
                                            CLIState pCLIState) {
        super(pParent, pCLIState,
                CLIUtils.getMessageMap().getMessage("SETCLUSTERREPLICATIONFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SETCLUSTERREPLICATIONFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);
    }

    /**
     * Returns the four management operations this command relies on: pool listing, showing and
     * updating replication, and node status.
     */
    public MAPIDefinition[] getMAPIList() {
        return new MAPIDefinition[]{
                new MAPIDefinition("PoolManager", "listPools"),
                new MAPIDefinition("RemoteManager", "showreplication"),
                new MAPIDefinition("RemoteManager", "updateclusterreplication"),
                new MAPIDefinition("RemoteManager", "getnodestatus")};
    }

    /**
     * Prompts the user for the cluster replication settings and applies them.
     *
     * @return always true.
     */
    public boolean ExecuteSpecific()
            throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        CLIState vState = getCLIState();

        if (vState != null) {
            PrintStreamPaginator vPaginator = vState.getPaginator();
            PrintStream vOutput = vState.getOutput();

            try {
                BufferedReader vInBufferedReader = getKeyboardReader();

                GetPoolListCommandReply getPoolListCommandReply =
                        CLIShowPoolListFunction.getPoolList(null, null, getManageabilityClient(), vPaginator);
                if (getPoolListCommandReply == null) {
                    // Error should have been printed
                    return true;
                }
                // Node key to NodeStatusInformation map, used here only for the duplicate-host
                // warning.
                Map vNodeList = ManageabilityClientUtils.retrieveNodeList(getManageabilityClient());

                // Use current values as defaults.
                String vDefaultReplicationAddress = null;
                boolean vDefaultReplicationEnabled = false;
                String vDefaultProfileName = null;
                boolean vDefaultReplicateDelete = false;
                String vDefaultPoolNames = null;
                // Fallbacks used when no replication reply can be read: disabled, no address,
                // profile or pools, delete replication off and end point on.
                boolean vDefaultIsEndPoint = true;

                ManageabilityCommandResult vCommandResult =
                        getManageabilityClient().IssueShowReplicationCommand();
                // Uses the first reply that reads successfully and then breaks. Failed replies
                // print a read-failure message and are skipped, and if all fail the fallbacks
                // above stay in place.
                for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {
                    ShowReplicationCommandReply reply =
                            new ShowReplicationCommandReply(vCommandResult.getReply(i));
                    if (!CLIUtils.printCommandResult(reply, vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE")) {
                        continue;
                    }

                    vDefaultReplicationAddress = reply.getReplicationAddress();
                    if (vDefaultReplicationAddress != null) {
                        // Empty text, "null" and "<no address>" all count as no address, so the
                        // prompt is offered null rather than one of these strings.
                        if (vDefaultReplicationAddress.equals("") ||
                                vDefaultReplicationAddress.equals("null") ||
                                vDefaultReplicationAddress.equals("<no address>")) {
                            vDefaultReplicationAddress = null;
                        }
                    }
                    vDefaultReplicationEnabled = reply.getReplicationEnabled();
                    vDefaultReplicateDelete = reply.getReplicateDelete();
                    vDefaultProfileName = reply.getProfileName();
                    if (vDefaultProfileName != null) {
                        if (vDefaultProfileName.equals("") ||
                                vDefaultProfileName.equals("null") ||
                                vDefaultProfileName.equals("<no profile>")) {
                            vDefaultProfileName = null;
                        }
                    }
                    // Turns the reply's pool IDs into a pool name string using the loaded pool
                    // list, so the prompt can show names.
                    vDefaultPoolNames = PoolPromptHelper.getPoolNamesString(getPoolListCommandReply, reply.getPoolIDs());
                    vDefaultIsEndPoint = reply.isEndPoint();
                    break;
                }

                String vReplicationAddress = null;
                // When replication is left off no further prompts run. The delete and end-point
                // flags then keep their current values, while address, pools, profile and the
                // encrypted fields stay null in the update.
                boolean vReplicateDelete = vDefaultReplicateDelete;
                String vPoolNames = null;
                boolean vIsEndPoint = vDefaultIsEndPoint;
                String vProfileName = null;
                String vEncodedIV = null;
                String vEncodedSalt = null;
                String vEncodedSecret = null;

                // Ask whether replication should be enabled.
                boolean vReplicationEnabled = CLIUtils.ObtainConfirmationFromUser(
                        "Replication Enabled?",
                        vDefaultReplicationEnabled,
                        vInBufferedReader, vOutput);
                if (vReplicationEnabled) {
                    // Ask for a host and port.
                    vReplicationAddress = CLIUtils.ObtainHostAndPortFromUserForReplication(
                            "Replication Address",
                            vDefaultReplicationAddress,
                            vInBufferedReader,
                            vOutput, true/*ask for the port too*/);
                    // Null means the user aborted; an empty string means no usable address and is
                    // reported as an error. Both end the command with nothing sent.
                    if (vReplicationAddress == null) {
                        PrintAbortedByUserMessage();
                        return true;
                    }
                    if (vReplicationAddress.length() == 0) {
                        vPaginator.println(CLIUtils.getMessageMap().getMessage("ENABLE_REPLICATION_WITHOUT_VALID_ADDRESS"));
                        return true;
                    }

                    // Warn if same host (non fatal warning only).
                    String sameHost = checkForDuplicateHost(vNodeList, vReplicationAddress);
                    if (sameHost != null)
                        vPaginator.println(CLIUtils.getMessageMap().getMessage("REPLICATION_WITH_SAME_HOST_WARNING", new Object[]{sameHost}));

                    vReplicateDelete = CLIUtils.ObtainConfirmationFromUser(
                            "Replicate Delete?", vDefaultReplicateDelete,
                            vInBufferedReader, vOutput);

                    // The prompt asks for the inverse of the end point flag.
                    vIsEndPoint = !CLIUtils.ObtainConfirmationFromUser(
                            CLIUtils.getMessageMap().getMessage("REPLICATION_ENDPOINT_PROMPT"),
                            !vDefaultIsEndPoint,
                            vInBufferedReader, vOutput);

                    // Pool names are required.
                    vPoolNames = promptForPoolNames(vDefaultPoolNames, getPoolListCommandReply);
                    // Null from the pool prompt is treated as a user abort.
                    if (vPoolNames == null) {
                        PrintAbortedByUserMessage();
                        return true;
                    }
                    // Profile name and key are optional. The profile will
                    // be set regardless of whether they are provided.
                    vProfileName = CLIUtils.ObtainXMLSafeStringFromUser(
                            "Profile Name",
                            vDefaultProfileName,
                            vInBufferedReader, vOutput, false);
                    // Empty text, "-", "root" and "anonymous" all mean no profile. No secret is
                    // then gathered and the profile is sent as null.
                    if ("".equals(vProfileName) || "-".equals(vProfileName)
                            || "root".equals(vProfileName) || "anonymous".equals(vProfileName)) {
                        vProfileName = null;
                    }

                    if (vProfileName != null) {
                        // Obtain the password from the user.
                        byte[] vPassword = obtainPassword(vProfileName);

                        // Create the settings payload as the password with an MD5 check.
                        try {
                            List vParameters = new ArrayList();
                            vParameters.add(vPassword);
                            // The raw secret is the only payload parameter and is encoded together
                            // with an MD5 check value.
                            byte[] payload = PayloadUtils.encodeWithMD5Check(vParameters);
                            // Generate the key used to encrypt the payload. This is simply
                            // the cluster password hashed with the MD5 algorithm.
                            final MessageDigest vMD5 = MessageDigest.getInstance("MD5");
                            // Key derivation: the session password as UTF-8 bytes is hashed with
                            // MD5, giving the 16-byte key passed to the encryption call.
                            byte[] passwordBytes = getCLIState().getPassword().getBytes("UTF-8");
                            byte[] passwordMd5 = vMD5.digest(passwordBytes);

                            EncryptionResults encResults
                                    = EncryptionUtils.encrypt(payload, passwordMd5);
                            // The IV, salt and ciphertext are Base64 encoded and turned into UTF-8
                            // strings so they can be passed as text arguments.
                            vEncodedIV = new String(Base64.encode(encResults.getInitialValue()), "UTF-8");
                            vEncodedSalt = new String(Base64.encode(encResults.getSalt()), "UTF-8");
                            vEncodedSecret = new String(Base64.encode(encResults.getEncryptedMessage()), "UTF-8");
                        } catch (Exception e) {
                            // Any failure in payload encoding, hashing or encryption ends the
                            // command with a CLIException.
                            throw new CLIException(e, "could not handle profile secret");
                        }
                    }
                }

                // Get confirmation from the user regarding changes to the
                // configuration.
                if (!ObtainModifyingConfirmationFromUser()) {
                    return true;
                }

                // Nothing to update if replication is neither enabled now nor
                // being enabled.
                if (!vReplicationEnabled && !vDefaultReplicationEnabled) {
                    return true;
                }

                // Set the values.
                vCommandResult = getManageabilityClient().IssueUpdateClusterReplicationCommand(
                        getCLIState().getUsername(), vEncodedSalt, vEncodedIV, vEncodedSecret,
                        vProfileName, vReplicationAddress,
                        vReplicationEnabled, vReplicateDelete, vIsEndPoint,
                        PoolPromptHelper.getPoolIDsString(vPoolNames, getPoolListCommandReply));
                CLIUtils.printCommandResult(vCommandResult, vPaginator);
            } catch (IOException ioe) {
                // "abort" ends quietly, matching how user aborts are handled elsewhere in this
                // command; other read errors become CLIException.
                if ("abort".equalsIgnoreCase(ioe.getMessage()))
                    return true;
                throw new CLIException(ioe, "could not read new cluster preferences");
            }
        }

        return true;
    }

    /**
     * See if user input host list contains one of the current cluster
     * hostnames.
     *
     * @param pNodeInfoList The cluster nodes, mapping to NodeStatusInformation values.
     * @param userInput A comma separated list of host:port items.
     * @return the host if found.
     */
    public static String checkForDuplicateHost(Map pNodeInfoList, String userInput) {
        ArrayList vHosts = new ArrayList();
        Set vKeySet = pNodeInfoList.keySet();
        Iterator vIter = vKeySet.iterator();
        while (vIter.hasNext()) {
            NodeStatusInformation vInfo = (NodeStatusInformation) pNodeInfoList.get(vIter.next());
            if (vInfo.getExternalIPAddress() !=null && vInfo.getExternalIPAddress().length()>0)
                vHosts.add(vInfo.getExternalIPAddress());
        }
        String[] currentHosts = (String[]) vHosts.toArray(new String[0]);
        String[] userHosts = getHostNames(userInput);
        for (int i = 0; i < userHosts.length; i++) {
            String userHost = userHosts[i];
            for (int j = 0; j < currentHosts.length; j++) {
                String currentHost = currentHosts[j];
                if (userHost.equals(currentHost)) {
                    return userHost;
                }
            }
        }
        return null;
    }

    /**
     * Splits on commas, trims each item and keeps the text before its first ':'; items without a
     * colon are dropped. Example: "a:1, b:2,c" yields ["a", "b"].
     */
    private static String[] getHostNames(String s) {
        ArrayList list = new ArrayList();
        for (StringTokenizer commaTokenizer = new StringTokenizer(s, ","); commaTokenizer.hasMoreTokens(); ) {
            String part = commaTokenizer.nextToken().trim();
            int index = part.indexOf(':');
            if (index > -1)
                list.add(part.substring(0, index));
        }
        return (String[]) list.toArray(new String[]{});
    }

    /**
     * The prompt loop exits only when a secret is found or when reading input throws IOException.
     * The secret comes back Base64 encoded and is decoded to raw bytes before return.
     */
    protected byte[] obtainPassword(String pProfileName) throws IOException {
        String vSecretBase64 = null;
        // Ask user for a filename until a secret can be read.
        while (true) {
            String vPeaFileName = CLIUtils.ObtainMandatoryStringFromUser(
                    "Location of .pea file", "", getKeyboardReader(), getCLIState().getOutput());
            // Use the previously supplied profile name (pProfileName).
            vSecretBase64 = CLIUtils.getSecretFromPeaFile(vPeaFileName, pProfileName, getCLIState().getOutput());
            if (vSecretBase64 != null)
                break;
            // Try to let the user resolve the issue by retrying.
        }
        //Base64 decode the secret so that we are back to the raw byte array.
        return Base64.decode(vSecretBase64.getBytes("UTF-8"));
    }

    // Prompts for the pools to replicate.
    protected String promptForPoolNames(String pDefaultPoolNames, GetPoolListCommandReply getPoolListCommandReply)
            throws IOException, OutputSink.NoMoreOutput {
        // The boolean passed here is true only when the current pool string is exactly "cluster";
        // the labels and the remaining flag are handed to the helper unchanged.
        return PoolPromptHelper.promptForPoolNames(pDefaultPoolNames,
                "Replicate", "cluster".equals(pDefaultPoolNames), "cluster", false,
                getPoolListCommandReply, getKeyboardReader(),
                getCLIState().getOutput(), getCLIState().getPaginator());
    }
}
