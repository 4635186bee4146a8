/*
 * Cancels an active restore only after the user answers yes to the cancel prompt. On a yes it
 * issues the restore-disable command and prints the result through the session paginator. A no
 * ends the command without sending anything, and so does a read failure whose message is abort.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;

public class CLIRestoreCancelFunction
  extends CLIClusterModifyingFunction
  implements Authorization
{
  CLIRestoreCancelFunction(CLIFunction pParent, CLIState pCLIState)
  {
    super(pParent, pCLIState, 
      CLIUtils.getMessageMap().getMessage("RESTORECANCELFUNCTION_RELATIVENAME"), 
      CLIUtils.getMessageMap().getMessage("RESTORECANCELFUNCTION_DESCRIPTION"));
  }
  
  /**
   * Declares the single management call this command uses, disableRestore on RestoreManager.
   */
  public MAPIDefinition[] getMAPIList()
  {
    MAPIDefinition[] vRetVal = { 
      new MAPIDefinition("RestoreManager", "disableRestore") };
    return vRetVal;
  }
  
  protected boolean ExecuteSpecific()
    throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
  {
    PrintStreamPaginator vPaginator = getCLIState().getPaginator();
    
    BufferedReader vInBufferedReader = getKeyboardReader();
    try
    {
      // Uses the cancel-specific prompt read from the keyboard reader, not the generic modifying
      // confirmation that pause and resume use.
      boolean vConfirmed = CLIUtils.ObtainConfirmationFromUser(
        CLIUtils.getMessageMap().getMessage("RESTORECANCELFUNCTION_CONFIRM_PROMPT"), false, 
        vInBufferedReader, getCLIState().getOutput());
      if (vConfirmed)
      {
        ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueRestoreDisableCommand();
        CLIUtils.printCommandResult(vCommandResult, vPaginator);
      }
    }
    catch (IOException ioe)
    {
      // An IOException whose message is abort, in any letter case, counts as the user backing out
      // and returns true; any other read error is wrapped in a CLIException.
      if ("abort".equalsIgnoreCase(ioe.getMessage())) {
        return true;
      }
      throw new CLIException(ioe, "could not read user confirmation");
    }
    return true;
  }
}
