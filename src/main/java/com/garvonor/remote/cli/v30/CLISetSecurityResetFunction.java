/*
 * Resets the admin account password after two confirmations: a reset warning whose default answer
 * is false, then the standard modifying-command confirmation. It tries the newer reset call first
 * and the older one only when the server reports the newer call as unknown. Every path that does
 * not throw returns true, including declined prompts and cancellation.
 */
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

import java.io.IOException;



/**
 * CLISetSecurityResetFunction is used to reset the administrator password.
 */
public class CLISetSecurityResetFunction extends CLIClusterModifyingFunction implements Authorization
{

  
  /**
   * Constructs a CLISetSecurityResetFunction instance.
   *
   */
  public CLISetSecurityResetFunction(CLIFunction pParent, CLIState pCLIState)
  {
    super(pParent, pCLIState,
      CLIUtils.getMessageMap().getMessage("SETSECURITYRESETFUNCTION_RELATIVENAME"),
      CLIUtils.getMessageMap().getMessage("SETSECURITYRESETFUNCTION_DESCRIPTION"),
        PackageVersion.PACKAGE_VERSION);
              
        
  } // end CLISetSecurityResetFunction Constructor
  //=============================================================

  
  /**
   * Get the list of MAPI's used by this command.
   */
  //=============================================================
  public MAPIDefinition[] getMAPIList()
  //=============================================================
  {

    // Declares the single profile-manager interface the reset uses.
    return new MAPIDefinition[]
    {
      new MAPIDefinition("ApplicationProfileManager", "ResetPassword")
    };

  } // end getMAPIList

  // ================================================================
  protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput 
  {
    try { 
        // The warning is written to the session output rather than the paginator, and its default
        // answer is false.
        if (!CLIUtils.ObtainConfirmationFromUser(
          CLIUtils.getMessageMap().getMessage("SETSECURITYRESETFUNCTION_RESETWARNING"),
          false, getKeyboardReader(), getCLIState().getOutput()))
            return true;

        if (!ObtainModifyingConfirmationFromUser())
            return true;

        ManageabilityCommandResult vCommandResult;
        
        // The account name is fixed, and no prompt lets another account be chosen.
        vCommandResult = getManageabilityClient().IssueResetPasswordCommand31(
				"admin");
				
		// Fall back to the older command on servers that don't know the new one
		if ("UNKNOWN_COMMAND".equalsIgnoreCase(vCommandResult.getErrorResult()))
		{
			vCommandResult = getManageabilityClient().IssueResetPasswordCommand(
				"admin");
		}

		// Prints whichever result was kept, so when the fallback ran, its result is shown in place
		// of the UNKNOWN_COMMAND one.
		CLIUtils.printCommandResult(vCommandResult, getCLIState().getPaginator());
     } catch (IOException e) {
        String vMsg = e.getMessage();
        // An "abort" message means the user cancelled, and the method returns true silently. Any
        // other I/O failure becomes a CLIException.
        if ("abort".equals(vMsg))
        { // ignore exception - caused by user cancellation
        }
        else
        {
          throw new CLIException(e, "could not reset password");
        }
     }
 
     return true;     
  }
        
      
}
