/*
 * Shows cluster preferences in the CLI. ExecuteSpecific issues a getclusterprefs request through
 * the manageability client and passes the result to Format, which writes to the session paginator.
 * For each reply that CLIUtils.printCommandResult accepts, Format prints replication enabled,
 * paused and address lines only when the server version held in CLIState passes a two-part test,
 * and then prints the regeneration timeout. getMAPIList declares the one remote command this
 * needs.
 */
package com.garvonor.remote.cli;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.GetClusterPrefsCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

public class CLIShowConfigClusterFunction extends CLIFunction implements Authorization {

    CLIShowConfigClusterFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWCONFIGCLUSTERFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SHOWCONFIGCLUSTERFUNCTION_DESCRIPTION"));
    }

    /**
     * Get list of MAPI commands required to execute function
     *
     * @return array of MAPI commands
     */
    public MAPIDefinition[] getMAPIList() {
        // The single entry names the RemoteManager getclusterprefs command, which pairs with the
        // IssueGetClusterPrefsCommand call in ExecuteSpecific.
        MAPIDefinition vMAPIList[] = {new MAPIDefinition("RemoteManager", "getclusterprefs"),};

        return vMAPIList;
    }

    /**
     * Returns true once formatting finishes; client errors and NoMoreOutput from the sink
     * propagate to the caller instead.
     */
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueGetClusterPrefsCommand();
        Format(vCommandResult, getCLIState().getPaginator());
        return true;
    }

    private void Format(ManageabilityCommandResult pCommandResult, OutputSink pOutputSink)
            throws ManageabilityClientException, OutputSink.NoMoreOutput {
        int i;
        CLIState vState = getCLIState();
        SoftwareVersion vVersion = vState.getServerVersion();

        for (i = 0; i < pCommandResult.getNumberOfReplies(); i++) {
            GetClusterPrefsCommandReply vGetClusterPrefsCommandReply = new GetClusterPrefsCommandReply(pCommandResult.getReply(i));

            if (CLIUtils.printCommandResult(vGetClusterPrefsCommandReply, pOutputSink)) {
                // Both tests must hold for the replication lines to print. For 2.2, the first
                // holds through minor 2 < 3 and the second through major 2 < 3, so they print. For
                // 2.3 the first fails. For 3.0 the second fails, because major 3 is not < 3 and
                // minor 0 is not < 0, so both versions skip them.
                if ((vVersion.getMajor() < 2 || vVersion.getMinor() < 3) && (vVersion.getMajor() < 3 || vVersion.getMinor() < 0)) {
                    pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGCLUSTERFUNCTION_REPLICATIONENABLED_PREFIX")
                            + (vGetClusterPrefsCommandReply.getReplicationEnabled()
                            ? CLIUtils.getMessageMap().getMessage("YES_VALUE")
                            : CLIUtils.getMessageMap().getMessage("NO_VALUE")));

                    pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGCLUSTERFUNCTION_REPLICATIONPAUSED_PREFIX")
                            + (vGetClusterPrefsCommandReply.getReplicationPaused()
                            ? CLIUtils.getMessageMap().getMessage("YES_VALUE")
                            : CLIUtils.getMessageMap().getMessage("NO_VALUE")));

                    pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGCLUSTERFUNCTION_REPLICATIONADDRESS_PREFIX")
                            + vGetClusterPrefsCommandReply.getReplicationAddress());
                }

                // The prefix has no line break, so the formatted timeout or the not-configured
                // text completes the same line. A negative timeout selects the not-configured
                // text.
                pOutputSink.print(CLIUtils.getMessageMap().getMessage("SHOWCONFIGCLUSTERFUNCTION_REGENERATIONTIMEOUT_PREFIX"));
                long vRegenerationTimeout = vGetClusterPrefsCommandReply.getRegenerationTimeout();
                if (vRegenerationTimeout >= 0L) {
                    pOutputSink.println(ApiUtils.FormatElapsedTime(5, 7, vRegenerationTimeout));
                } else {
                    pOutputSink.println(CLIUtils.getMessageMap().getMessage("NOT_CONFIGURED_VALUE"));
                }
            }
        }
    }
}
