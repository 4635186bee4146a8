package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;

/**
 * Implements the command that cancels a pool capacity recount for a date range. It takes no
 * arguments and prompts for both dates.
 */
public class CLIDeletePoolCapacityTaskFunction extends CLIClusterModifyingFunction
    implements Authorization
{
    /**
     * The Constructor.
     * 
     * @param pParent
     *            The parent.
     * @param pCLIState
     *            The state.
     */
    public CLIDeletePoolCapacityTaskFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState,
            CLIUtils.getMessageMap().getMessage("DELETEPOOLCAPACITYTASK_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("DELETEPOOLCAPACITYTASK_DESCRIPTION"),
            PackageVersion.PACKAGE_VERSION);
    }

    /**
     * This function implements the {@link Authorization#getMAPIList() } method.
     * 
     * @return the list of MAPI calls used by this method.
     */
    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[] { new MAPIDefinition("CapacityReportingManager", "cancelRecount") };
    }

    /**
     * Executes this function. Prompts for StartDate and EndDate to be entered and then executes the
     * delete capacity task command.
     */
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException,
        OutputSink.NoMoreOutput
    {
        PrintStreamPaginator paginator = getCLIState().getPaginator();

        // Each date prompt uses 0 as its default, and an abort arrives as an IOException with
        // message "abort".
        try
        {
            // ask for start date
            final long vStartMillis = CLIUtils.ObtainDateFromUser(CLIUtils.getMessageMap().getMessage(
                    "DELETEPOOLCAPACITYTASK_STARTDATE"), 0, getKeyboardReader(),
                paginator.getPrintStream(), CLIUtils.getMessageMap().getMessage(
                        "INVALID_DATE_WARNING"));

            // ask for end date
            final long vEndMillis = CLIUtils.ObtainDateFromUser(CLIUtils.getMessageMap().getMessage(
                    "DELETEPOOLCAPACITYTASK_ENDDATE"), 0, getKeyboardReader(),
                paginator.getPrintStream(), CLIUtils.getMessageMap()
                        .getMessage("INVALID_DATE_WARNING"));

            // show warning and confirmation
            if (!ObtainModifyingConfirmationFromUser())
            {
                return true;
            }

            // Confirmation comes after both dates are read. Negative times are sent as 0, so -5
            // becomes 0, while 0 itself passes through unchanged.
            final long start = (vStartMillis < 0) ? 0 : vStartMillis;
            final long end = (vEndMillis < 0) ? 0 : vEndMillis;

            // execute command.
            ManageabilityCommandResult commandResult;
            commandResult = getManageabilityClient().IssueDeletePoolCapacityTask(start, end);
            CLIUtils.printCommandResult(commandResult, paginator);
        }
        catch (IOException e)
        {
            // The abort match here ignores case, so "ABORT" also returns quietly.
            if ("abort".equalsIgnoreCase(e.getMessage())) return true; /* aborted by user */
            throw new CLIException(e, "Failure in deleting pool capacity task");
        }

        return true;
    }

}
