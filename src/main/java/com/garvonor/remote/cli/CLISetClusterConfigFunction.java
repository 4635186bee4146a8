/*
 * Runs an interactive edit of the cluster configuration. It reads the current settings through the
 * manageability client, prompts the user for new values with the current ones as defaults, and
 * sends an update. ExecuteSpecific chooses one of two flows based on the server version held in
 * the CLI state. The newer flow edits only the regeneration timeout. The older flow also edits the
 * replication address and the replication enabled flag. Both flows check the timeout against a
 * minimum that is lower for dev users, and both ask for modification confirmation before issuing
 * the update.
 */
package com.garvonor.remote.cli;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetClusterPrefsCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

/**
 * CLI function to set cluster configuration
 */
public class CLISetClusterConfigFunction extends CLIClusterModifyingFunction implements Authorization {


    /**
     * Creates a new instance of CLISetClusterConfigFunction
     *
     * @param pParent   CLIFunction
     * @param pCLIState CLIState
     */
    CLISetClusterConfigFunction(CLIFunction pParent, CLIState pCLIState) {
        // The name and description come from the message map under literal keys, so the map
        // decides the text the user sees.
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("config"), CLIUtils.getMessageMap().getMessage("sets the cluster configuration"));
    }

    /**
     * @return MAPIDefinition[]
     */
    public MAPIDefinition[] getMAPIList() {
        // Names the two remote operations the execution flows issue: reading the cluster
        // configuration and updating it.
        return new MAPIDefinition[]{
            new MAPIDefinition("RemoteManager", "getclusterconfig"),
            new MAPIDefinition("RemoteManager", "updateclusterconfig"),
        };
    }

    /**
     * Executes this function
     *
     * @throws CLIException
     * @throws ManageabilityClientException
     * @throws OutputSink.NoMoreOutput
     * @return true
     */
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        CLIState vState = getCLIState();
        // Without a CLI state nothing is prompted or sent, and the method still returns true.
        if (null != vState) {
            try {
                // The version test below sends 2.3 and later to the newer flow. For example, 2.3
                // matches the first clause, 3.0 and 4.0 match the second, and 2.2 matches neither,
                // so it takes the older flow.
                SoftwareVersion vVersion = vState.getServerVersion();
                // new on 2.3 and 3.0
                if ((vVersion.getMajor() >= 2 && vVersion.getMinor() >= 3) ||
                    (vVersion.getMajor() >= 3 && vVersion.getMinor() >= 0)) {
                    ExecuteSpecificNew();
                } else { // 2.0 - 2.2  possibly earlier version
                    ExecuteSpecificOld();
                }
            } catch (IOException ioe) {
                // Any IOException that escapes either flow, including one raised by a user prompt,
                // is wrapped in a CLIException.
                throw (new CLIException(ioe, "could not read new cluster preferences"));
            }
        }
        // Returns true on every path that does not throw, including when the user declines or
        // replication validation stops the flow.
        return (true);
    }

    /**
     * Gets the user input and does the necessary updates
     * for pre 2.3 systems.
     *
     * @throws CLIException
     * @throws ManageabilityClientException
     * @throws OutputSink.NoMoreOutput
     * @throws IOException
     */
     private void ExecuteSpecificOld()
    throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput, IOException {
        CLIState vState = getCLIState();
        PrintStreamPaginator vPaginator = vState.getPaginator();
        PrintStream vOutput = vState.getOutput();
        String vHost = vState.getHost();
        BufferedReader vInBufferedReader = getKeyboardReader();
        // These defaults are offered to the user only if no reply from the get command succeeds:
        // timeout 0, no address, replication disabled.
        long vDefaultRegenerationTimeout = 0;
        String vDefaultReplicationAddress = null;
        boolean vDefaultReplicationEnabled = false;
        ManageabilityCommandResult vCommandResult;
        vCommandResult = getManageabilityClient().IssueGetClusterConfigCommand();
        // printCommandResult receives each reply along with a failure message key. The first reply
        // for which it returns true supplies the defaults and ends the loop, and the remaining
        // replies are ignored.
        for (int i = 0; i < vCommandResult.getNumberOfReplies(); ++i) {
            GetClusterPrefsCommandReply vGetClusterPrefsCommandReply = new GetClusterPrefsCommandReply(vCommandResult.getReply(i));
            if (CLIUtils.printCommandResult(vGetClusterPrefsCommandReply, vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE")) {
                vDefaultRegenerationTimeout = vGetClusterPrefsCommandReply.getRegenerationTimeout();
                vDefaultReplicationAddress = vGetClusterPrefsCommandReply.getReplicationAddress();
                vDefaultReplicationEnabled = vGetClusterPrefsCommandReply.getReplicationEnabled();
                break;
            } // else: try next reply
        }
        long vRegenerationTimeout = 0;
        boolean vValidTimeoutValue = false;
        while (!vValidTimeoutValue) {
            // The result is compared with a limit in milliseconds. The last argument is one minute
            // in milliseconds. The prompt repeats until the value reaches the limit.
            vRegenerationTimeout = CLIUtils.ObtainElapsedTimeFromUser("Regeneration Timeout", new Long(vDefaultRegenerationTimeout), vInBufferedReader, vOutput, (60 * 1000));
            // set limit
            long vLimitInMinutes = 10;
            // adjust for dev user
            String vUser = vState.getUsername();
            if (vUser != null) {
                if (vState.isDevUser()) {
                    // The floor drops from ten minutes to one only when a username is set and the
                    // state marks the session as a dev user.
                    vLimitInMinutes = 1;
                }
            }
            // For example, 10 minutes gives 600000 ms and 1 minute gives 60000 ms. A value equal
            // to the limit is accepted and anything below it is rejected.
            long vLimit = (vLimitInMinutes * 60 * 1000);
            // check limit
            if (vRegenerationTimeout < vLimit) {
                // build string for message
                String[] vArgs = new String[1];
                // Produces "10 minutes" for the normal floor and "1 minute" for dev users.
                vArgs[0] = String.valueOf(vLimitInMinutes) + " minute";
                if (vLimitInMinutes > 1) {
                   vArgs[0] = vArgs[0] + "s";
                }
                // print warning and try again
                vPaginator.println(CLIUtils.getMessageMap().getMessage("ENABLE_REGENERATION_INVALID_TIMEOUT", vArgs));
            } else {
                vValidTimeoutValue = true;
            }
        }
        String vReplicationAddress = null;
        try {
            // An IOException whose message is "abort" (case ignored) leaves the address null and
            // continues the flow. Any other IOException stops it with a CLIException.
            vReplicationAddress = CLIUtils.ObtainHostAndPortFromUserForReplication("Replication Address", vDefaultReplicationAddress, vInBufferedReader, vOutput, false);
        } catch (IOException ioe) {
            if (!"abort".equalsIgnoreCase(ioe.getMessage())) {
                throw new CLIException(ioe, "Failure getting ip address");
            }
        }
        if (vReplicationAddress != null) {
            // Compares the text before the first colon with the session host, ignoring case. For
            // example, "hostA:1234" against host "hosta" prints the warning. An address with no
            // colon, or a colon at position 0, skips the check. The warning never stops the flow.
            int vIndex = vReplicationAddress.indexOf(":");
            if (vIndex > 0) {
                String[] vArgs = new String[1];
                vArgs[0] = vReplicationAddress.substring(0, vIndex);
                if (vArgs[0] != null && vArgs[0].equalsIgnoreCase(vHost)) {
                    vPaginator.println(CLIUtils.getMessageMap().getMessage("REPLICATION_WITH_SAME_HOST_WARNING", vArgs));
                }
            }
        }

        boolean vReplicationEnabled = CLIUtils.ObtainConfirmationFromUser("Replication Enabled", vDefaultReplicationEnabled, vInBufferedReader, vOutput);
        // Enabling replication requires a non-empty address. Otherwise the flow prints a message
        // and returns without sending an update.
        if (vReplicationEnabled && (vReplicationAddress == null || vReplicationAddress.length() == 0)) {
            vPaginator.println(CLIUtils.getMessageMap().getMessage("ENABLE_REPLICATION_WITHOUT_VALID_ADDRESS"));
            return;
        }
        // Declining here returns before any update command is issued.
        if (! ObtainModifyingConfirmationFromUser()) {   // explicit abort?
            return;
        }

        // Sends all three edited values, with the timeout in milliseconds.
        vCommandResult = getManageabilityClient().IssueUpdateClusterConfigCommand(vReplicationEnabled, vReplicationAddress, vRegenerationTimeout);
        CLIUtils.printCommandResult(vCommandResult, vPaginator);
    }

    /**
     * Follows the same read, prompt, validate and confirm sequence as the older flow but handles
     * only the timeout. Replication settings are neither read nor sent.
     */
    private void ExecuteSpecificNew()
    throws ManageabilityClientException, OutputSink.NoMoreOutput, IOException {
        CLIState vState = getCLIState();
        BufferedReader vInBufferedReader = getKeyboardReader();
        PrintStream vOutput = vState.getOutput();
        PrintStreamPaginator vPaginator = vState.getPaginator();
        long vDefaultRegenerationTimeout = 0;
        ManageabilityCommandResult vCommandResult;
        vCommandResult = getManageabilityClient().IssueGetClusterConfigCommand();
        for (int i = 0; i < vCommandResult.getNumberOfReplies(); ++i) {
            GetClusterPrefsCommandReply vGetClusterPrefsCommandReply = new GetClusterPrefsCommandReply(vCommandResult.getReply(i));
            if (CLIUtils.printCommandResult(vGetClusterPrefsCommandReply, vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE")) {
                vDefaultRegenerationTimeout = vGetClusterPrefsCommandReply.getRegenerationTimeout();
                break;
            } // else: try next reply
        }
        long vRegenerationTimeout = 0;
        boolean vValidTimeoutValue = false;
        while (!vValidTimeoutValue) {
            // Uses the same minimum rules as the older flow: ten minutes, or one minute for a dev
            // user who has a username.
            vRegenerationTimeout = CLIUtils.ObtainElapsedTimeFromUser("Regeneration Timeout", new Long(vDefaultRegenerationTimeout), vInBufferedReader, vOutput, (60 * 1000));
            // set limit
            long vLimitInMinutes = 10;
            // adjust for dev user
            String vUser = vState.getUsername();
            if (vUser != null) {
                if (vState.isDevUser()) {
                    vLimitInMinutes = 1;
                }
            }
            long vLimit = (vLimitInMinutes * 60 * 1000);
            // check limit
            if (vRegenerationTimeout < vLimit) {
                // build string for message
                String[] vArgs = new String[1];
                vArgs[0] = String.valueOf(vLimitInMinutes) + " minute";
                if (vLimitInMinutes > 1) {
                   vArgs[0] = vArgs[0] + "s";
                }
                // print warning and try again
                vPaginator.println(CLIUtils.getMessageMap().getMessage("ENABLE_REGENERATION_INVALID_TIMEOUT", vArgs));
            } else {
                vValidTimeoutValue = true;
            }
        }
        if (! ObtainModifyingConfirmationFromUser()) {   // explicit abort?
            return;
        }

        // Uses the update overload that takes only the timeout.
        vCommandResult = getManageabilityClient().IssueUpdateClusterConfigCommand(vRegenerationTimeout);
        CLIUtils.printCommandResult(vCommandResult, vPaginator);
    }
}
