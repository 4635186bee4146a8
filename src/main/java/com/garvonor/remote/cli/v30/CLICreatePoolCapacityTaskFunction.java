/*
 * Prompts for a start date and an end date, asks for confirmation, then issues a pool capacity
 * recount task over that range and prints the result. ExecuteSpecific takes no tokens: both dates
 * come from the keyboard reader, with 0 passed as the prompt helper's second argument each time.
 * An IOException whose message is "abort" in any letter case ends the command quietly, while any
 * other IOException is wrapped in a CLIException. getMAPIList names the single remote call made
 * here.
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
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;

public class CLICreatePoolCapacityTaskFunction extends CLIClusterModifyingFunction implements Authorization {

	public CLICreatePoolCapacityTaskFunction(CLIFunction pParent, CLIState pCLIState) {
		super( pParent
			, pCLIState
			, CLIUtils.getMessageMap().getMessage("CREATEPOOLCAPACITYTASK_RELATIVENAME")
			, CLIUtils.getMessageMap().getMessage("CREATEPOOLCAPACITYTASK_DESCRIPTION")
			, PackageVersion.PACKAGE_VERSION
		);
	} // end of pool capacity function constructor

	
	public MAPIDefinition[] getMAPIList() {
		return new MAPIDefinition[] { new MAPIDefinition("CapacityReportingManager", "recount") };
	}
	
	protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {

		PrintStreamPaginator paginator  = getCLIState().getPaginator();
		
		try {
			long vStartMillis = CLIUtils.ObtainDateFromUser(
						CLIUtils.getMessageMap().getMessage("CREATEPOOLCAPACITYTASK_STARTDATE")
						, 0
						, this.getKeyboardReader()
						, paginator.getPrintStream()
						, CLIUtils.getMessageMap().getMessage("INVALID_DATE_WARNING"));
			
			
			long vEndMillis = CLIUtils.ObtainDateFromUser(
					CLIUtils.getMessageMap().getMessage("CREATEPOOLCAPACITYTASK_ENDDATE")
					, 0
					, this.getKeyboardReader()
					, paginator.getPrintStream()
					, CLIUtils.getMessageMap().getMessage("INVALID_DATE_WARNING"));
			
			// Confirmation is requested only after both dates have been read, so declining here
			// still sends nothing to the cluster.
			if (ObtainModifyingConfirmationFromUser() == false) {
				return true;
			}
	      
			//made it this far, so issue the command
			if (vStartMillis < 0) {
				vStartMillis = 0;
			}
			if (vEndMillis < 0) {
				vEndMillis = 0;
			}
			// The two values are sent in start, end order, with no comparison between them at this
			// point.
			ManageabilityCommandResult commandResult = 	getManageabilityClient().IssueCreatePoolCapacityTask(
																			vStartMillis
																		,	vEndMillis );
	
			CLIUtils.printCommandResult( commandResult, paginator);
			
		} catch (IOException ioe) {
			
			// An IOException whose message is "abort" means the user cancelled and is not an
			// error.
			if("abort".equalsIgnoreCase(ioe.getMessage())) {
				return true;
			} else {
				throw new CLIException(ioe, "Failure in creating pool capacity task");
			}
		}
		
		// Every path that does not throw returns true, including a declined confirmation and an
		// "abort" cancellation.
		return true;
	} // end of pool capacity function execution
}
