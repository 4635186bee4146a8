package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetClipRuleCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

/**
 * This function implements the 'delete <CONSTRAINT NAME>' command.
 */
public class CLIDeleteConstraintFunction extends CLIClusterModifyingFunction
    implements Authorization
{
    /**
     * Creates 'delete' function, initialises parent, and sets relative name, description, and
     * version.
     * 
     * @param pParent
     *            - parent of this function.
     * @param pCLIState
     *            - CLI state.
     */
    public CLIDeleteConstraintFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState,
            CLIUtils.getMessageMap().getMessage("REMOVECONSTRAINT_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("REMOVECONSTRAINT_DESCRIPTION"),
            PackageVersion.PACKAGE_VERSION);

        // The constraint name token is the only child; its value is read from the first raw user
        // token.
        AddChildToken(new CLIConstraintNameToken(this));
    }

    /**
     * This function implements the {@link Authorization#getMAPIList() } method.
     * 
     * @return the list of MAPI calls used by this method.
     */
    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[] {
                new MAPIDefinition("SECComplianceAdapter", "GetClipRule"),
                new MAPIDefinition("SECComplianceAdapter", "SetClipRule") };
    }

    /**
     * Executes this function. If no arguments were specified, then the function which prints out
     * the description is executed. Otherwise, the 'delete <CONSTRAINT NAME>' command is executed.
     * 
     * @param pUserTokens
     *            - User-entered tokens.
     */
    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException,
        ManageabilityClientException, OutputSink.NoMoreOutput
    {
        String[] vArguments = Expand(pUserTokens);

        // The first raw token is used as the constraint name, not the expanded form.
        if (vArguments != null)
        {
            // Handle delete <CONSTRAINT_NAME>
            HandleDeleteCommand(pUserTokens[0]);
        }
        else
        {
            super.ExecuteSpecific(pUserTokens);
        }

        return true;
    }

    /**
     * Handles the 'delete <CONSTRAINT_NAME>' command.
     * 
     * @param pConstraintName
     *            - Name of the constraint to delete.
     */
    private void HandleDeleteCommand(String pConstraintName) throws ManageabilityClientException,
        OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        GetClipRuleCommandReply vReply = null;

        // First, issue the getclip command.
        ManageabilityCommandResult commandResult = getManageabilityClient().IssueGetClipRule(null);

        // The current rule is read first because the set call must pass back the values that are
        // kept. No reply, or a non-OK one, stops before anything is changed.
        if (commandResult.getNumberOfReplies() > 0)
        {
            vReply = new GetClipRuleCommandReply(commandResult.getReply(0));
            if (!vReply.getCommandStatus().equalsIgnoreCase("ok"))
            {
                vReply = null;
            }
        }

        if (vReply == null)
        {
            vPaginator.println(CLIUtils.getMessageMap().getMessage("SETCONSTRAINT_NO_DEFAULTS"));
            return;
        }

        // Names are compared case-insensitively. An unknown name is only reported after the rule
        // has been read.
        if (pConstraintName.equalsIgnoreCase(CLIConstraintNameToken.CHECK_CONSTRAINT))
        {
            // Handle delete retention-present
            HandleDeleteRetentionPresent(vReply);
        }
        else if (pConstraintName.equalsIgnoreCase(CLIConstraintNameToken.RANGE_CONSTRAINT))
        {
            // Handle delete retention-range
            HandleDeleteRetentionRange(vReply);
        }
        else
        {
            vPaginator.println(CLIUtils.getMessageMap().getMessage("SETCONSTRAINT_UNKNOWNCONSTRAINT"));
        }
    }

    /**
     * Handles the 'delete retention-present' command.
     * 
     * @param pPrevReply
     *            - previous reply, from getclip, containing all retention values.
     */
    private void HandleDeleteRetentionPresent(GetClipRuleCommandReply pPrevReply)
        throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();

        // use standard warning to ask for confirmation.
        if (!ObtainModifyingConfirmationFromUser())
        {
            return;
        }

        // Now generate the actual delete command, using existing min/max values, but reset must-retention
        ManageabilityCommandResult commandResult = getManageabilityClient().IssueSetClipRule(null,
            new Long(pPrevReply.getMinPeriod()), new Long(pPrevReply.getMaxPeriod()));

        // Only failing replies are printed, so a fully successful delete prints nothing.
        for (int i = 0; i < commandResult.getNumberOfReplies(); i++)
        {
            ManageabilityCommandReply vCmdReply = commandResult.getReply(i);
            String vCommandStatus = vCmdReply.getCommandStatus();

            if (!vCommandStatus.equalsIgnoreCase("ok"))
            {
                String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(
                        vCommandStatus);
                vPaginator.println(new StringBuffer().append(
                        CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE")).append(
                        vMappedCommandStatus).toString());
            }
        }
    }

    /**
     * Handles the 'delete retention-range' command.
     * 
     * @param pPrevReply
     *            - previous reply, from getclip, containing all retention values.
     */
    private void HandleDeleteRetentionRange(GetClipRuleCommandReply pPrevReply)
        throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();

        // use standard warning to ask for confirmation.
        if (!ObtainModifyingConfirmationFromUser())
        {
            return;
        }

        // Now generate the actual setclip command, keeping must-retention and resetting
        // the min/max values
        ManageabilityCommandResult commandResult = getManageabilityClient().IssueSetClipRule(
            new Boolean(pPrevReply.isMustRetention()), null, null);

        // Reporting matches retention-present: only failing replies are printed.
        for (int i = 0; i < commandResult.getNumberOfReplies(); i++)
        {
            ManageabilityCommandReply vCmdReply = commandResult.getReply(i);
            String vCommandStatus = vCmdReply.getCommandStatus();

            if (!vCommandStatus.equalsIgnoreCase("ok"))
            {
                String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(
                        vCommandStatus);
                vPaginator.println(new StringBuffer().append(
                        CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE")).append(
                        vMappedCommandStatus).toString());
            }
        }
    }
}
