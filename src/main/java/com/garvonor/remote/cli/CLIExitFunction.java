package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;

/**
 * CLI Token representing the exit function
 *
 *
 */
public class CLIExitFunction extends CLIFunction implements IsCLILocalCommand, Authorization {

   /**
    * Constructor for the exit function CLIToken.
    * @param pCLIState the state of the CLI.
    */
   CLIExitFunction(CLIFunction pParent, CLIState pCLIState ) {
      super(pParent, pCLIState,
            CLIUtils.getMessageMap().getMessage("EXITFUNCTION_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("EXITFUNCTION_DESCRIPTION"));
   }

   public MAPIDefinition[] getMAPIList() {
      // Returning null means no MAPI entries are listed for this function in MAPI help.
      return null;  //does nothing that requires authorization
   }

   /**
    * Called to remove the CLI.
    * @return true when successful.
    */
   protected boolean ExecuteSpecific()
           throws ManageabilityClientException {

      CLIState vCLIState = getCLIState();
      // Exiting only sets the quit flag on the shared state; the CLI loop is expected to notice it
      // after this returns.
      vCLIState.setQuitRequested(true);
      return true;
   }
}
