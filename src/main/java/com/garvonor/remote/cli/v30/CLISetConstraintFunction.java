/*
 * Implements a CLI command that changes one of two retention constraints on the cluster's clip
 * rule. It reads the current rule, prompts the user for new values and writes the whole rule back.
 * ExecuteSpecific passes the constraint name to HandleCreateCommand, which fetches the current
 * rule with IssueGetClipRule and dispatches to the check handler or the range handler. Each
 * handler prompts and then asks for modifying confirmation. It then calls IssueSetClipRule with
 * all three fields, carrying over from the fetched reply the fields it did not prompt for, and
 * prints the result.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetClipRuleCommandReply;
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

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A cluster-modifying command whose single child token is the constraint name; the Authorization
 * list names the get and set clip-rule calls it issues.
 */
public class CLISetConstraintFunction extends CLIClusterModifyingFunction implements Authorization 
{
    //
    // Constructors
    //
    public CLISetConstraintFunction(
        CLIFunction pParent,
        CLIState pCLIState)
    {
        super(
            pParent,
            pCLIState,
            CLIUtils.getMessageMap().getMessage("SETCONSTRAINT_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("SETCONSTRAINT_DESCRIPTION"),
            PackageVersion.PACKAGE_VERSION);

        // Add tokens 
        AddChildToken(new CLIConstraintNameToken(this));
    }

    // Authorization functions
    public MAPIDefinition[] getMAPIList()
    {
        // Both calls are listed because every update first reads the rule and then writes it back.
        return new MAPIDefinition[] {
            new MAPIDefinition("SECComplianceAdapter", "GetClipRule"),
            new MAPIDefinition("SECComplianceAdapter", "SetClipRule")};
    }

    //
    // CLIFunction Implemented Methods
    //
    // Function Execute
    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException,
        ManageabilityClientException, OutputSink.NoMoreOutput
    {
        // When Expand accepts the tokens, the first raw user token is taken as the constraint
        // name; otherwise the superclass handles the input. True is returned in both cases.
        String[] vArguments = Expand(pUserTokens);
        if (vArguments != null)
        {
            HandleCreateCommand(pUserTokens[0]);
        }
        else
           super.ExecuteSpecific(pUserTokens);

        return true;
    }

    private void HandleCreateCommand(String pConstraintName)
        throws CLIException, ManageabilityClientException,
            OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();

        try
        {
            GetClipRuleCommandReply vReply = null;
            ManageabilityCommandResult commandResult = 
                getManageabilityClient().IssueGetClipRule(null);

            // Only the first reply is used, and it counts only when its status is "ok" ignoring
            // case; no replies and a non-OK status both leave vReply null.
            if (commandResult.getNumberOfReplies() > 0)
            {
                vReply = new GetClipRuleCommandReply(
                    commandResult.getReply(0));
                if (!vReply.getCommandStatus().equalsIgnoreCase("ok"))
                    vReply = null;
            }

            // Without a current rule there are no values to carry over, so nothing is set.
            if (vReply == null)
            {
                vPaginator.println(
                    CLIUtils.getMessageMap().getMessage("SETCONSTRAINT_NO_DEFAULTS"));
                return;
            }

            // Names are compared ignoring case; a name matching neither constant prints an
            // unknown-constraint message and sets nothing.
            if (pConstraintName.equalsIgnoreCase(CLIConstraintNameToken.CHECK_CONSTRAINT))
               HandleSetRetentionPresent(vReply);            
            else if (pConstraintName.equalsIgnoreCase(CLIConstraintNameToken.RANGE_CONSTRAINT))
               HandleSetRetentionRange(vReply);
             else
                vPaginator.println(
                    CLIUtils.getMessageMap().getMessage("SETCONSTRAINT_UNKNOWNCONSTRAINT"));
         } 
         catch (IOException e)
         {
             // An IOException whose message is exactly "abort" ends the command quietly; any other
             // message, including null, becomes a CLIException.
             if (!"abort".equals(e.getMessage())) {
                 // Only throw exception if abort was not the message,
                 // meaning an actual IOException took place.
                 throw new CLIException(e, "IO error when setting constraint");
             }
         }
    }

    private void HandleSetRetentionPresent(GetClipRuleCommandReply pPrevReply)
        throws ManageabilityClientException, OutputSink.NoMoreOutput, IOException
    {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        BufferedReader      vInBufferedReader = getKeyboardReader();

        // The current must-retention flag is offered as the default answer.
        boolean vCheckRetention = 
            CLIUtils.ObtainBooleanFromUser(CLIUtils.getMessageMap().getMessage("SETCONSTRAINT_CHECK_PROMPT"),
            pPrevReply.isMustRetention(), vInBufferedReader, vPaginator.getPrintStream());

        if (!ObtainModifyingConfirmationFromUser())
        {
            return;
        }

        // Min and max are resent exactly as fetched, without the 1000 scaling the range handler
        // applies, so only the flag changes.
        ManageabilityCommandResult commandResult = 
            getManageabilityClient().IssueSetClipRule(
                                          new Boolean(vCheckRetention),
                                          new Long(pPrevReply.getMinPeriod()),
                                          new Long(pPrevReply.getMaxPeriod()));

        CLIUtils.printCommandResult(commandResult, vPaginator);
    }

    private void HandleSetRetentionRange(GetClipRuleCommandReply pPrevReply)
        throws ManageabilityClientException, OutputSink.NoMoreOutput, IOException
    {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        BufferedReader      vInBufferedReader = getKeyboardReader();

        // A stored period of -2 gives no default; any other value is multiplied by 1000 for the
        // prompt, e.g. a stored 3600 is offered as 3600000.
        Long vDefaultMin = pPrevReply.getMinPeriod() == -2 ?   null :
            new Long(pPrevReply.getMinPeriod() * 1000);
        Long vDefaultMax = pPrevReply.getMaxPeriod() == -2 ?   null :
            new Long(pPrevReply.getMaxPeriod() * 1000);

        long vMinPeriod =
            CLIUtils.ObtainElapsedTimeFromUser(
                CLIUtils.getMessageMap().getMessage("SETCONSTRAINT_MIN_PROMPT"),
                vDefaultMin, 
                vInBufferedReader, vPaginator.getPrintStream(), -1, 0x06);

        long vMaxPeriod =
            CLIUtils.ObtainElapsedTimeFromUser(
                CLIUtils.getMessageMap().getMessage("SETCONSTRAINT_MAX_PROMPT"),
                vDefaultMax, 
                vInBufferedReader, vPaginator.getPrintStream(), -1, 0x06);

        // Confirmation comes after both prompts, so declining discards both values without any
        // call.
        if (!ObtainModifyingConfirmationFromUser())
        {
            return;
        }

        // Positive values from the prompt are divided back by 1000, reversing the prompt scaling;
        // integer division drops the remainder, e.g. 7200500 becomes 7200. Zero and negative
        // values are sent unchanged.
        if (vMinPeriod > 0)
           vMinPeriod /= 1000;

        if (vMaxPeriod > 0)
           vMaxPeriod /= 1000;

        // The must-retention flag is carried over unchanged from the fetched rule.
        ManageabilityCommandResult commandResult = 
            getManageabilityClient().IssueSetClipRule(
                                          new Boolean(pPrevReply.isMustRetention()),
                                          new Long(vMinPeriod),
                                          new Long(vMaxPeriod));

        CLIUtils.printCommandResult(commandResult, vPaginator);
    }
}
