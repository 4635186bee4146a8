/*
 * Resumes a paused restore. After the generic modifying confirmation, it issues the restore-resume
 * command and prints the result through the session paginator, and it returns true on every path.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

public class CLIRestoreResumeFunction
  extends CLIClusterModifyingFunction
  implements Authorization
{
  CLIRestoreResumeFunction(CLIFunction pParent, CLIState pCLIState)
  {
    super(pParent, pCLIState, 
      CLIUtils.getMessageMap().getMessage("RESTORERESUMEFUNCTION_RELATIVENAME"), 
      CLIUtils.getMessageMap().getMessage("RESTORERESUMEFUNCTION_DESCRIPTION"));
  }
  
  /**
   * Declares the single management call used, resumeRestore on RestoreManager.
   */
  public MAPIDefinition[] getMAPIList()
  {
    MAPIDefinition[] vRetVal = { 
      new MAPIDefinition("RestoreManager", "resumeRestore") };
    return vRetVal;
  }
  
  protected boolean ExecuteSpecific()
    throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
  {
    PrintStreamPaginator vPaginator = getCLIState().getPaginator();
    
    // A declined confirmation returns true without issuing any command, the same result a
    // completed resume gives.
    if (!ObtainModifyingConfirmationFromUser()) {
      return true;
    }
    ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueRestoreResumeCommand();
    CLIUtils.printCommandResult(vCommandResult, vPaginator);
    return true;
  }
}
