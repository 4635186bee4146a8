/*
 * Pauses replication after checking the current replication state. The show-replication replies
 * are read until one prints successfully, and if that reply's substate is "paused_user" the
 * command stops with an error. Otherwise, or when no reply could be read, the user gets the
 * modifying confirmation, and the pause command is issued and its result printed. Every path
 * returns true.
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

/**
 * replication pause 
 * 
 * cli replication pause
 *
 */
public class CLIReplicationPauseFunction extends CLIClusterModifyingFunction
  implements Authorization
{
  
  public CLIReplicationPauseFunction( 
      CLIFunction parent, 
      CLIState state )
  {
    super(parent, state,
          CLIUtils.getMessageMap().
              getMessage("REPLICATIONPAUSEFUNCTION_RELATIVENAME"),
          CLIUtils.getMessageMap().
              getMessage("REPLICATIONPAUSEFUNCTION_DESCRIPTION"),
          PackageVersion.PACKAGE_VERSION);
  }

  // ------------------------------------------------------------------------
  // Implementation of abstract methods from superclass
  // ------------------------------------------------------------------------
  /**
   * Get list of MAPIs used by this function.
   * 
   * @return MAPIDefinition[]
   */
  public MAPIDefinition[] getMAPIList()
  {
    // Lists the two remote calls in the order they are made: show first, then pause.
    return new MAPIDefinition[] {
      new MAPIDefinition("RemoteManager", "showreplication"),
      new MAPIDefinition("RemoteManager", "pausereplication")
    };
  } // getMAPIList

  protected boolean ExecuteSpecific() throws CLIException,
                                             ManageabilityClientException,
                                             OutputSink.NoMoreOutput
  {
    PrintStreamPaginator vPaginator = getCLIState().getPaginator();

    ManageabilityCommandResult vCommandResult = 
      getManageabilityClient().IssueShowReplicationCommand();

    int i = 0;

    // Walks the replies in order: a reply whose print reports failure is skipped, and the first
    // one that succeeds decides the outcome. For example, with replies "failed" then "running",
    // the first is skipped and the loop breaks on the second.
    while (i < vCommandResult.getNumberOfReplies())
    {
      ShowReplicationCommandReply vShowReplicationCommandReply = 
          new ShowReplicationCommandReply(vCommandResult.getReply(i));

      if (! CLIUtils.printCommandResult(vShowReplicationCommandReply,
                                        vPaginator, 
                                        "CURRENTSETTINGSREADFAILED_MESSAGE")) 
      {
        // continue
      }
      else 
      {
        // Only a substate of paused_user, matched ignoring case, blocks the pause; any other
        // substate lets it proceed.
        if ("paused_user".equalsIgnoreCase(vShowReplicationCommandReply.getSubState()))
        {
          vPaginator.println("Error: Replication is already paused.");
          return true;
        }

        break;
      }
      i++;
    } // while i < number of replies
    
    // This point is also reached when every reply failed to print or there were none, so the pause
    // is still offered without a known current state.
    if( ! ObtainModifyingConfirmationFromUser() )
    {      
      return true;
    }
    
    vCommandResult = 
      getManageabilityClient().IssuePauseReplicationCommand();

    // The pause result is printed but not checked, and the command returns true either way.
    CLIUtils.printCommandResult(vCommandResult, vPaginator);

    return true;
  } // ExecuteSpecific

} // class CLIReplicationPauseFunction
