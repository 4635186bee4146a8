/*
 * Sets the cluster's default retention period from a free-form duration typed after the command.
 * ExecuteSpecific joins the tokens and parses them with CLIUtils.ParseElapsedTime. It then asks
 * for confirmation, sends the result through the manageability client and prints the reply.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

/**
 * CLISetSecurityDefRetentionFunction
 */
public class CLISetSecurityDefRetentionFunction extends CLIClusterModifyingFunction implements Authorization
{
    /**
     * Constructor for CLISetSecurityDefRetentionFunction
     * @param pCLIState
     */
    CLISetSecurityDefRetentionFunction( CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage( "SETSECURITYSETDEFAULTRETENTIONFUNCTION_RELATIVENAME" ), CLIUtils.getMessageMap().getMessage( "SETSECURITYSETDEFAULTRETENTIONFUNCTION_DESCRIPTION" ));
    }

    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[] { new MAPIDefinition("SECComplianceAdapter", "SetDefaultRetention") };
    }

    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        String vPeriodString ="";
        long vSeconds;
        PrintStreamPaginator vPaginator = this.getCLIState().getPaginator();

        /* Join the arguments into a single period string */
        for(int i=0; i < pUserTokens.length; i ++ )
        {
           // Each token is followed by one space, so ["1", "year"] becomes "1 year ". With no
           // tokens, the parser receives an empty string.
           vPeriodString = vPeriodString + pUserTokens[i] + " ";
        }
       try
       {
          vSeconds = CLIUtils.ParseElapsedTime(vPeriodString, 1000L);
          // A positive parse result is divided by 1000 before sending, so 86400000 becomes 86400.
          // Zero or negative values are sent unchanged.
          if(vSeconds > 0)
             vSeconds = vSeconds/1000;
       }
       catch (Exception e)
       {
          // Any exception from parsing ends the command with the illegal-value message. Unlike in
          // the protection commands, this check runs before confirmation.
          vPaginator.println(CLIUtils.getMessageMap().getMessage( "SETSECURITYSETDEFAULTRETENTIONFUNCTION_ILLEGALVALUE" ));
          return true;
       }
       if (!ObtainModifyingConfirmationFromUser()) {
          return true;
       }
       ManageabilityCommandResult vCommandResult = this.getManageabilityClient().IssueSetDefaultRetentionPeriodCommand(vSeconds);
       CLIUtils.printCommandResult(vCommandResult, vPaginator);
       return true;
   }
}
