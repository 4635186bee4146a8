/*
 * Branch command with no action of its own. It only holds the regeneration buffer sub-functions.
 */
package com.garvonor.remote.cli;

public class CLISetCapacityFunction extends CLIFunction implements IsCLIBranchCommand {
public CLISetCapacityFunction(CLIFunction pParent,CLIState pCLIState) {
	super(	pParent,pCLIState, 
			/*the relative name:*/CLIUtils.getMessageMap().getMessage("SETCAPACITYFUNCTION_RELATIVENAME"),
			/*describe:*/CLIUtils.getMessageMap().getMessage("SETCAPACITYFUNCTION_DESCRIPTION"));

          // Two sub-functions with the same class name are added. The v30 one is assigned to this
          // same variable, so it must be a subclass of this package's class.
          CLISetCapacityRegenBufferFunction vCLISetCapacityRegenBufferFunction = new CLISetCapacityRegenBufferFunction(this,pCLIState);
          AddSubFunction(vCLISetCapacityRegenBufferFunction);
          // the v3.0 variant of the regeneration buffer function
          vCLISetCapacityRegenBufferFunction = new com.garvonor.remote.cli.v30.CLISetCapacityRegenBufferFunction (this,pCLIState);
          AddSubFunction(vCLISetCapacityRegenBufferFunction);
	
}
}
