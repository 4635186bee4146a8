/*
 * Provides a CLI command that resumes replication after checking the current replication state.
 * ExecuteSpecific first issues a show-replication request and checks the first reply that prints
 * successfully. If that reply's isEnabled() is false, it prints an error and stops. Otherwise it
 * asks the user to confirm, then issues the resume request and prints its result. getMAPIList
 * declares the two remote operations this sequence uses, the read before the change.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowReplicationCommandReply;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

public class CLIReplicationResumeFunction extends CLIClusterModifyingFunction implements Authorization
{
    public CLIReplicationResumeFunction(
            final CLIFunction pParent, final CLIState pCLIState)
    {
        // The command's relative name and description are looked up from the message map by key,
        // and the package version is passed on to the superclass.
        super(pParent, pCLIState,
                CLIUtils.getMessageMap().getMessage(
                        "REPLICATIONRESUMEFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage(
                        "REPLICATIONRESUMEFUNCTION_DESCRIPTION"),
                        PackageVersion.PACKAGE_VERSION);
    }

    public MAPIDefinition[] getMAPIList()
    {
        // The order matches ExecuteSpecific, which issues showreplication before
        // resumereplication.
        return new MAPIDefinition[] { new MAPIDefinition("RemoteManager",
                "showreplication"), new MAPIDefinition("RemoteManager",
                        "resumereplication") };
    }

    protected boolean ExecuteSpecific() throws CLIException,
            ManageabilityClientException, OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();

        ManageabilityCommandResult vCommandResult = getManageabilityClient()
                .IssueShowReplicationCommand();

        // Replies that fail to print (printCommandResult returns false) are skipped, so the state
        // check applies to the first readable reply only. If no reply prints, the loop ends
        // without a check and the command goes on to the confirmation prompt.
        for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++)
        {
            ShowReplicationCommandReply vShowReplicationCommandReply = new ShowReplicationCommandReply(
                    vCommandResult.getReply(i));

            if (CLIUtils.printCommandResult(vShowReplicationCommandReply,
                    vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE"))
            {
                // An isEnabled() of false ends the command here, so the resume request is never
                // sent.
                if (!vShowReplicationCommandReply.isEnabled())
                {
                    vPaginator
                            .println("Error: Replication is not paused (by the user).");
                    return true;
                }

                // We only handle the first reply
                break;
            }
        }

        // Declining the confirmation returns true without issuing the resume request. Every path
        // in this method returns true.
        if (!ObtainModifyingConfirmationFromUser())
        {
            return true;
        }

        vCommandResult = getManageabilityClient()
                .IssueResumeReplicationCommand();

        // The resume result is printed but not inspected, so a failed resume still returns true.
        CLIUtils.printCommandResult(vCommandResult, vPaginator);

        return true;
    }
}
