/*
 * Registers a cluster with the console history manager through an interactive dialogue. The user
 * is asked in turn for node addresses, a username, a PEA file path (asked again until a secret for
 * that username is read from it), and whether sensor reports and alerts are enabled. After a final
 * confirmation, one registration request is issued and its status is reported. An IOException
 * whose message is "abort" ends the command quietly; any other I/O failure becomes a CLIException.
 */
package com.garvonor.remote.cli.console;

import com.emc.centera.security.crypt.Base64;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.historymanager.HistoryConfigurationCommandReply;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;

/**
 * Adds a cluster to the Console History Manager.
 *
 */
public class CLIUpdateConsoleAddClusterFunction extends CLIClusterModifyingFunction 
    implements Authorization
{
    public CLIUpdateConsoleAddClusterFunction(CLIFunction pParent,  // Parent function
                                         CLIState pCLIState) {
        super(pParent, pCLIState,
                CLIUtils.getMessageMap().getMessage("UPDATEHISTORYADDCLUSTERFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("UPDATEHISTORYADDCLUSTERFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);
    }
    
    /**
     * Declares both calls this command may issue, getconfiguration and configure.
     */
    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[] {new MAPIDefinition(null, "getconfiguration"),
                                     new MAPIDefinition(null, "configure")};
    }

    /**
     * Gathers the cluster addresses, the credentials and the reporting
     * options from the user, then registers the cluster with the console.
     */
    protected boolean ExecuteSpecific()
        throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        // Prompts write straight to the paginator's underlying PrintStream, so they do not advance
        // its line count and never trigger a page prompt.
        PrintStreamPaginator paginator = getCLIState().getPaginator();
        try {
            //ask for an IP address or host name to a Centera node of the cluster
            String vClusterAddresses = CLIUtils.ObtainHostFromUser(CLIUtils.getMessageMap().getMessage("HISTORYSET_IPADDRESS"),
                                                             null,
                                                             this.getKeyboardReader(),
                                                             paginator.getPrintStream(),
                                                             true, true);
            // The answer is split on commas with no trimming, so "a, b" yields "a" and " b".
            String[] vIPAddresses = vClusterAddresses.split(",");
            //default to port 3682 when no port is given
            for(int i = 0; i < vIPAddresses.length; i++) {
                // An entry that already contains a colon keeps its own port; any other entry gets
                // ":3682" appended, so nodeA becomes nodeA:3682 while nodeA:4000 is left
                // unchanged.
                if(vIPAddresses[i].indexOf(':') < 0) {
                    vIPAddresses[i] += ":3682";
                }
            }
            //ask for a Centera PEA username
            String vUsername = CLIUtils.ObtainXMLSafeStringFromUser(CLIUtils.getMessageMap().getMessage("HISTORYSET_USERNAME"), null, this.getKeyboardReader(), paginator.getPrintStream());
            //ask for a pathname to a Centera PEA file containing the secret for that username
            String vSecretBase64 = null;
            String vPassword = null;
            // Each pass asks for a file name again; the loop ends only when getSecretFromPeaFile
            // returns a secret or when a prompt throws.
            while(vSecretBase64 == null) {
                String vPeaFileName = CLIUtils.ObtainMandatoryStringFromUser(CLIUtils.getMessageMap().getMessage("HISTORYSET_PEAFILE"), "", this.getKeyboardReader(), paginator.getPrintStream());
                vSecretBase64 = CLIUtils.getSecretFromPeaFile(vPeaFileName, vUsername, paginator.getPrintStream());
                if(vSecretBase64 != null) {
                    // The secret read from the PEA file is Base64 text; its decoded bytes become
                    // the password sent with the registration.
                    vPassword = new String(Base64.decode(vSecretBase64.getBytes("UTF-8")));
                }
            }
            //
            //Prompt for yes/no options
            long vSensorPeriod = 15*60*1000;
            // The sensor period is not asked for: it is fixed at 15*60*1000 = 900000 ms, fifteen
            // minutes.
            boolean vSensorReport = CLIUtils.ObtainEnabledFromUser(CLIUtils.getMessageMap().getMessage("HISTORYSET_SENSORREPORTS"),
                                                             true, this.getKeyboardReader(), paginator.getPrintStream());
            //
            boolean vAlerts = CLIUtils.ObtainEnabledFromUser(CLIUtils.getMessageMap().getMessage("HISTORYSET_ALERTS"),
                                                             true, this.getKeyboardReader(), paginator.getPrintStream());
            //
            if(! ObtainModifyingConfirmationFromUser()) {
                // Declining the confirmation returns true with no request sent, so the caller
                // treats it as success.
                return true;
            }
            //
            ManageabilityCommandResult vCmdResult =
                getManageabilityClient().IssueHistoryClusterRegistration(vUsername, vPassword, vIPAddresses,
                                                                         vSensorReport, vSensorPeriod,
                                                                         vAlerts);
            // This placeholder is kept when there are no replies; it matches neither ok nor
            // registered, so it reaches printCommandResult below.
            String vCommandStatus = "Unknown error";
            if(vCmdResult.getNumberOfReplies() > 0) {
                //extract the single line of the result
                HistoryConfigurationCommandReply vReply = new HistoryConfigurationCommandReply(vCmdResult.getReply(0));
                vCommandStatus = vReply.getCommandStatus();
            }
            //mapped responses are issued as warnings, others as errors
            if("WARNING_CLUSTER_NOT_FOUND".equalsIgnoreCase(vCommandStatus)) {
                // This status is looked up in the message map as its own key and printed as a
                // warning; ok and registered print nothing.
                String vMappedCommandStatus = CLIUtils.getMessageMap().getMessage(vCommandStatus);
                paginator.println(vMappedCommandStatus);
            } else if(!"ok".equalsIgnoreCase(vCommandStatus) && !"registered".equalsIgnoreCase(vCommandStatus)){
                // Every other status, including the placeholder, is reported through
                // printCommandResult.
                CLIUtils.printCommandResult(vCommandStatus, paginator);
            }
        } catch(IOException e) {
            // An IOException carrying the message "abort", in any case, is treated as the user
            // cancelling, so the command returns true without output.
            if("abort".equalsIgnoreCase(e.getMessage())) {
                //ignore and silently return
                return true;
            }
            // Any other I/O failure, from prompts, the PEA file read or the UTF-8 conversion, is
            // wrapped with a fixed description.
            throw new CLIException(e, "update console add cluster failed");
        }
        return true;  // Execution was successful
    }

}
