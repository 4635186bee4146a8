package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

/**
 * CLISetSecurityDefaultFunction is the entry point for the set security
 * default command.
 */
public class CLISetSecurityDefaultFunction extends CLIClusterModifyingFunction implements Authorization {

  /**
   * CLISetSecurityDefaultFunction constructor comment.
   *
   * @param pParent a parent function.
   * @param pCLIState a pCLIState.
   */
  CLISetSecurityDefaultFunction(CLIFunction pParent, CLIState pCLIState) {
    super(pParent, pCLIState,
          CLIUtils.getMessageMap().getMessage("SETSECURITYDEFAULTFUNCTION_RELATIVENAME"),
          CLIUtils.getMessageMap().getMessage("SETSECURITYDEFAULTFUNCTION_DESCRIPTION"));
  }

  /**
   * Return the MAPI command definition.
   *
   * @return the MAPI command definition.
   */
  public MAPIDefinition[] getMAPIList() {
    MAPIDefinition[] mapiDefs = { new MAPIDefinition("ApplicationProfileManager", "DefaultPasswordSecurity") };
    return mapiDefs;
  }
  
  /**
   * ExecuteSpecific for set security default.
   */
  protected boolean ExecuteSpecific()
    throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    PrintStreamPaginator vPaginator = getCLIState().getPaginator();

    // Declining the modifying confirmation is not an error: the command still returns true and
    // nothing is sent to the cluster.
    if (!ObtainModifyingConfirmationFromUser()) {
      return true;
    }

    // The newer command is tried first. Any error result triggers one retry with the older
    // command, and only the last result is printed, so the first error never reaches the user.
    ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueDefaultPasswordCommand31();
    // first, try with MAPI 31
    // on error, fall back to MAPI 30
    if (vCommandResult.getErrorResult() != null) {
      vCommandResult = getManageabilityClient().IssueDefaultPasswordCommand();
    }

    // Print command result.
    CLIUtils.printCommandResult(vCommandResult, vPaginator);

    return true;
  }
} // CLISetSecurityDefaultFunction
