/*
 * Branch command that only groups protection subcommands: write, transform and default, two
 * package variants of the write command, and a removed-command entry. It has no execution logic of
 * its own; the constructor just registers the children with AddSubFunction.
 */
package com.garvonor.remote.cli;

import com.garvonor.analyzer.SoftwareVersion;

public class CLISetProtectionFunction extends CLIClusterModifyingFunction implements IsCLIBranchCommand {
	CLISetProtectionFunction(CLIFunction pParent, 
			CLIState pCLIState) {
		super(pParent,
				pCLIState,
				CLIUtils.getMessageMap().getMessage("SETPROTECTIONFUNCTION_RELATIVENAME"),
				CLIUtils.getMessageMap().getMessage("SETPROTECTIONFUNCTION_DESCRIPTION"));

	      CLISetProtectionWriteFunction vCLISetProtectionWriteFunction = 
	          new CLISetProtectionWriteFunction(this, pCLIState);
	      AddSubFunction(vCLISetProtectionWriteFunction);  
	      
	      // Kept in a local variable because its relative name is reused for the removed-command
	      // entry below.
	      CLISetProtectionTransformFunction vCLISetProtectionTransformFunction = 
	          new CLISetProtectionTransformFunction(this, pCLIState);
	      AddSubFunction(vCLISetProtectionTransformFunction);  
	      
	      CLISetProtectionDefaultFunction vCLISetProtectionDefaultFunction = 
	          new CLISetProtectionDefaultFunction(this, pCLIState);
	      AddSubFunction(vCLISetProtectionDefaultFunction);
	      
	        // version 2.4
            AddSubFunction(new com.garvonor.remote.cli.v24.CLISetProtectionWriteFunction(this, pCLIState));
            // version 3.0
            AddSubFunction(new com.garvonor.remote.cli.v30.CLISetProtectionWriteFunction(this, pCLIState));
            
            // Registered under the same relative name as the transform subcommand, paired with
            // SoftwareVersion(2,4,null).
            AddSubFunction(new CLIRemovedFunction(this, pCLIState, 
                    vCLISetProtectionTransformFunction.getRelativeName(),
                    new SoftwareVersion(2,4,null)));
	      
	}
}
