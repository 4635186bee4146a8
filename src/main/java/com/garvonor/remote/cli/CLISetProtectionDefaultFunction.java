/*
 * Command without arguments that restores the default protection setting: after the modifying
 * confirmation it issues the SetProtectionDefault call and prints the result.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

public class CLISetProtectionDefaultFunction extends CLIClusterModifyingFunction implements Authorization {
	CLISetProtectionDefaultFunction(CLIFunction pParent, 
			CLIState pCLIState) {
		super(pParent,
				pCLIState,
				CLIUtils.getMessageMap().getMessage("SETPROTECTIONDEFAULTFUNCTION_RELATIVENAME"),
				CLIUtils.getMessageMap().getMessage("SETPROTECTIONDEFAULTFUNCTION_DESCRIPTION"));
	}
	
	@Override
	public MAPIDefinition[] getMAPIList() {
	    return new MAPIDefinition[] {
	            new MAPIDefinition("PoolServer", "SetProtectionDefault")
	    };	    
	}

	@Override
	protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		PrintStreamPaginator vPaginator = getCLIState().getPaginator();		
        // Confirmation comes before any remote call, so declining sends nothing and still returns
        // true.
        if (!ObtainModifyingConfirmationFromUser()) { return true; }
		ManageabilityCommandResult vCommandResult =  
			getManageabilityClient().IssueSetProtectionDefaultCommand();		
        CLIUtils.printCommandResult(vCommandResult, vPaginator);	
		// Returns true whether or not the user confirmed.
		return true;
	}		
}
