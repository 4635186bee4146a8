/*
 * Implements the retention update command. It parses the retention name and new period with the
 * create-retention helper, looks up the class's current period on the server, and asks the user to
 * confirm, with a stronger warning when the period would shrink. It then asks for the
 * cluster-modifying confirmation, issues the set-retention request and prints the status of each
 * reply. Every return gives true, so the command counts as handled even when it is cancelled or
 * fails.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.IOException;
import java.util.Map;

/**
 * Retention update function.
 */
public class CLIUpdateRetentionFunction extends CLIClusterModifyingFunction
                          implements Authorization
{
	//
	// Construction
	//
	
    /**
     * Construct a new RetentionUpdate function for the interactive CLI.
     * 
     * @param pParent parent token
     * @param pCLIState the state for this CLI function
     */
    CLIUpdateRetentionFunction(CLIFunction pParent,
                               CLIState pCLIState)
    {
        super(pParent,
        	  pCLIState,
            CLIUtils.getMessageMap().getMessage("UPDATERETENTIONFUNCTION_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("UPDATERETENTIONFUNCTION_DESCRIPTION"));
    }

    /**
     * Report on the children of this token.
     * 
     * @param pRecursive if true, print the children's children, etc.
     *
     * @return true iff any children reported on
     */
    protected boolean ProvideHelpAboutChildren(boolean pRecursive, boolean pMapi) throws OutputSink.NoMoreOutput
    {
        // Prints a fixed full description in place of a child listing; returning true makes the
        // inherited ProvideHelp count help as given.
        this.
          ProvideHelpAboutChildren(CLIUtils.getMessageMap().getMessage("CREATEANDUPDATERETENTIONFUNCION_FULLDESCRIPTION"));
        
        return true;
    }

    /**
     * Capabilities requires every entry here to appear in a restricted user's allowed MAPI list,
     * so such a user needs both retention calls to reach this command.
     */
    public MAPIDefinition[] getMAPIList()
    {
      return new MAPIDefinition[] { new MAPIDefinition("SECComplianceAdapter", "GetRetentionAll"),
                                    new MAPIDefinition("SECComplianceAdapter", "SetRetention") };
    }
    
    //
    // Protected methods
    //
    
    /**
     * Primary method of the retention update command.
     *
     * @param pUserTokens input provided by the user
     *
     * @return true iff the method was able to interpret and execute the user's command
     */
    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, 
                                                                   ManageabilityClientException,
                                                                   OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        
        Object[] vArguments = CLICreateRetentionFunction.parseArguments(pUserTokens, vPaginator, this);
        // A null result means parsing stopped; returning true still reports the command as handled
        // so no other handling is attempted.
        if (vArguments == null)
        {
            return true;
        }
        
        String vRetentionName = (String)vArguments[0];
        long vPeriod = ((Long)vArguments[1]).longValue();
        long vCurrentPeriod = CLICreateRetentionFunction.getRetentionPeriod(vRetentionName, getManageabilityClient(), vPaginator);
        
        //
        // A current period of -1 means the retention class does not exist
        //
        if (vCurrentPeriod == -1)
        {
          vPaginator.println(CLIUtils.getMessageMap().getMessage("UPDATERETENTIONNOTEXISTSERROR_MESSAGE"));
          return true;
        }
         
        // Warn only when a concrete new period is smaller than the current one; a requested period
        // of -1 skips this and gets the plain confirmation. Example: current 86400 and requested
        // 3600 takes this branch, while requested 172800 does not.
        if (vPeriod != -1 && vCurrentPeriod > vPeriod)
        {
          String vMessage = null;
          // Long.MAX_VALUE is shown as infinite; any other current period is multiplied by 1000
          // before being passed to FormatElapsedTime.
          if (vCurrentPeriod == Long.MAX_VALUE)
          {
            vMessage = "infinite";
          }
          else
          {
            vMessage = ApiUtils.FormatElapsedTime(3, 6, 1000L * vCurrentPeriod );
          }
          
          try
          {
              // A negative answer, or an IOException while reading it, abandons the update before
              // anything is sent to the server.
              if (!CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("UPDATERETENTIONSMALLERPERIODWARNING_MESSAGE", 
                                                                                           new String[] { vMessage }), 
                                                       false, 
                                                       getKeyboardReader(), 
                                                       getCLIState().getOutput()))
              {
                  return true;
              }
          }
          catch (IOException ioe)
          {
              return true;
          }
        }
        else
        {
          try
          {
              if (!CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("Are you sure that you want to update this retention period class?\n"), 
                                                       false, 
                                                       getKeyboardReader(), 
                                                       getCLIState().getOutput()))
              {
                  return true;
              }
          }
          catch (IOException ioe)
          {
              return true;
          }
        }
      
        // A second confirmation, inherited from the cluster-modifying base class, must also
        // succeed before the set command is issued.
        if (!ObtainModifyingConfirmationFromUser())
        {
            return true;
        }
    
        ManageabilityCommandResult commandResult = getManageabilityClient().IssueSetRetentionCommand(vRetentionName, vPeriod);
        // Each reply is reported independently: ERROR prints the failure message plus any reason,
        // FAIL prints the reason or an unknown-failure message, any other status except ok
        // (compared ignoring case) is printed as-is, and ok prints nothing.
        for ( int i = 0; i < commandResult.getNumberOfReplies(); i++ ) {
          ManageabilityCommandReply vCurrentReply = commandResult.getReply(i);
          String vCommandStatus = vCurrentReply.getCommandStatus();
    
          if (vCommandStatus.equalsIgnoreCase("ERROR")){
              Map params = ApiUtils.getParameters( vCurrentReply );
              String reason = (String) params.get( "reason" );
              if ( reason != null ) {
                  vPaginator.println( CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + "Error: " + reason );
              } else {
                  vPaginator.println( CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") );
              }
          } else if (vCommandStatus.equalsIgnoreCase("FAIL")) {
              Map params = ApiUtils.getParameters(vCurrentReply);
              String reason =(String) params.get("reason");
              if (reason != null) {
                  CLIUtils.printCommandResult(reason, vPaginator);
              } else {
                  vPaginator.println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + "unknown failure." );
              }
          } else if (!vCommandStatus.equalsIgnoreCase("ok" )) {
              CLIUtils.printCommandResult(vCommandStatus, vPaginator);
          }
        }
        
        return true;
    }
}
