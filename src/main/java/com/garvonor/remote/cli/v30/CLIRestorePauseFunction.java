/*
 * Provides a CLI command that pauses a restore. ExecuteSpecific reads the current restore status
 * and takes the first reply that prints successfully. If that reply's substate is "paused_user",
 * it reports an error and stops. Otherwise it asks the user to confirm, issues the pause request
 * and prints its result. getMAPIList names the RestoreManager read and pause operations in the
 * order they are called.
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

/**
 * CLIRestorePauseFunction pauses the restore.
 */
public class CLIRestorePauseFunction extends CLIClusterModifyingFunction implements
        Authorization
{
    public CLIRestorePauseFunction(final CLIFunction pParent,
            final CLIState pCLIState)
    {
        // The relative name and description come from message-map keys, and the version tag is
        // passed on to the superclass like the other commands in this package.
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage(
                "RESTOREPAUSEFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap()
                .getMessage("RESTOREPAUSEFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION );
    }

    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[] {
                new MAPIDefinition("RestoreManager", "showRestore"),
                new MAPIDefinition("RestoreManager", "pauseRestore") };
    }

    protected boolean ExecuteSpecific() throws CLIException,
            ManageabilityClientException, OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();

        ManageabilityCommandResult vCommandResult = getManageabilityClient()
                .IssueShowRestoreCommand();

        // Only the first reply that printCommandResult accepts is examined. Failed replies are
        // skipped, and if all of them fail, the command proceeds to confirmation without a state
        // check.
        for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++)
        {
            ShowRestoreCommandReply vShowRestoreCommandReply = new ShowRestoreCommandReply(
                    vCommandResult.getReply(i));

            if (CLIUtils.printCommandResult(vShowRestoreCommandReply,
                    vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE"))
            {
                // The comparison ignores case, so a substate of "PAUSED_USER" also blocks the
                // pause. A null substate does not match and lets the command continue.
                if ("paused_user".equalsIgnoreCase(vShowRestoreCommandReply
                        .getSubState()))
                {
                    vPaginator
                            .println("Error: Restore is already paused.");
                    return true;
                }

                // We only handle the first reply
                break;
            }
        }

        // Declining the confirmation returns without sending the pause request. Every exit returns
        // true.
        if (!ObtainModifyingConfirmationFromUser())
        {
            return true;
        }

        // The result of the pause request is only printed, never checked, so a failure still
        // returns true.
        vCommandResult = getManageabilityClient().IssueRestorePauseCommand();

        CLIUtils.printCommandResult(vCommandResult, vPaginator);

        return true;
    }

}
