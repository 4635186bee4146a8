/*
 * Locks the cluster's security through the "NativePortal" lock command. ExecuteSpecific asks for
 * the modifying confirmation, issues the lock through the manageability client and prints the
 * result through the state's paginator.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

/** 
 * CLISetSecurityLockFunction is the entry point for the lock command.
 */

public class CLISetSecurityLockFunction extends CLIClusterModifyingFunction implements Authorization {

  /**
   * CLISetSecurityLockFunction constructor comment.
   */
  CLISetSecurityLockFunction(CLIFunction pParent, CLIState pCLIState) {                                                                
    super(pParent, pCLIState,
          CLIUtils.getMessageMap().getMessage("SETSECURITYLOCKFUNCTION_RELATIVENAME"),
          CLIUtils.getMessageMap().getMessage("SETSECURITYLOCKFUNCTION_DESCRIPTION"));
  }

  /**
   * Return the MAPI command definition.
   *
   * @return the MAPI command definition.
   */
  public MAPIDefinition[] getMAPIList() {
    MAPIDefinition[] mapiDefs = { new MAPIDefinition("NativePortal", "lock") };
    return mapiDefs;
  }

  /**
   * ExecuteSpecific for lock.
   */
  protected boolean ExecuteSpecific()
    throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    PrintStreamPaginator vPaginator = getCLIState().getPaginator();

    // Declining the confirmation ends the command before anything is sent to the cluster, yet it
    // still returns true, the same value as after a completed lock.
    if (!ObtainModifyingConfirmationFromUser()) {
      return true;
    }

    // The result is printed as returned, with no separate check of replies or non-recipients,
    // unlike the unlock command.
    ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueSetSecurityLockCommand();

    // Print command result.
    CLIUtils.printCommandResult(vCommandResult, vPaginator);

    return true;
  }
} // CLISetSecurityLockFunction
