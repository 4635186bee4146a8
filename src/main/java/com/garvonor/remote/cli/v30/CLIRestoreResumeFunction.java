/*
 * Provides a CLI command that resumes a restore. ExecuteSpecific reads the restore status and
 * checks the first reply that prints successfully. If its state is anything other than "enabled",
 * it prints an error and returns. Otherwise it asks the user to confirm, issues the resume request
 * and prints its result.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowRestoreCommandReply;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

public class CLIRestoreResumeFunction extends CLIClusterModifyingFunction implements
        Authorization
{
    public CLIRestoreResumeFunction(final CLIFunction pParent,
            final CLIState pCLIState)
    {
        // The name and description come from message-map keys, and the package version is
        // forwarded to the superclass.
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage(
                "RESTORERESUMEFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap()
                .getMessage("RESTORERESUMEFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);
    }

    public MAPIDefinition[] getMAPIList()
    {
        // These are listed in call order: showRestore is read first, then resumeRestore is issued.
        return new MAPIDefinition[] {
                new MAPIDefinition("RestoreManager", "showRestore"),
                new MAPIDefinition("RestoreManager", "resumeRestore") };
    }

    protected boolean ExecuteSpecific() throws CLIException,
            ManageabilityClientException, OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();

        ManageabilityCommandResult vCommandResult = getManageabilityClient()
                .IssueShowRestoreCommand();

        // Replies whose printing fails are skipped, and only the first successful one is checked.
        // When none succeed, the loop falls through to confirmation with no state check.
        for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++)
        {
            ShowRestoreCommandReply vShowRestoreCommandReply = new ShowRestoreCommandReply(
                    vCommandResult.getReply(i));

            if (CLIUtils.printCommandResult(vShowRestoreCommandReply,
                    vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE"))
            {
                // The command proceeds only when getState() equals "enabled" ignoring case. A null
                // state fails equalsIgnoreCase and so leads to the error.
                if (!"enabled".equalsIgnoreCase(vShowRestoreCommandReply
                        .getState()))
                {
                    vPaginator.println("Error: Restore is not paused (by the user).");
                    return true;
                }

                // We only handle the first reply
                break;
            }
        }

        // Declining the confirmation ends the command without a request. Every exit returns true.
        if (!ObtainModifyingConfirmationFromUser())
        {
            return true;
        }

        vCommandResult = getManageabilityClient().IssueRestoreResumeCommand();

        // The resume result is printed but its success is not checked.
        CLIUtils.printCommandResult(vCommandResult, vPaginator);

        return true;
    }
}
