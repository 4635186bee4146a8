/*
 * Subcommand that moves the cluster to the CE compliance level. ExecuteSpecific reads the current
 * mode through ManageabilityClientUtils and refuses the change when the cluster is already at
 * CE_PLUS or FULL. Otherwise the shared flow in the base class runs.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.api.ComplianceMode;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientUtils;

/**
 * CLISetSecurityComplianceCEFunction
 */
public class CLISetSecurityComplianceCEFunction extends AbstractCLISetSecurityComplianceFunction
{
	/**
	 * Constructor for CLISetSecurityComplianceCEFunction
	 * @param pCLIState
	 */
	CLISetSecurityComplianceCEFunction( CLIFunction pParent, CLIState pCLIState)
	{
		super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage( "SETSECURITYCOMPLIANCECEFUNCTION_RELATIVENAME" ), CLIUtils.getMessageMap().getMessage( "SETSECURITYCOMPLIANCECEFUNCTION_DESCRIPTION" ));
	}
	
	/**
	 * Returns the same message as the relative name, so the mode string always equals the command
	 * name.
	 */
	public String getCompliancyMode()
	{
		return CLIUtils.getMessageMap().getMessage( "SETSECURITYCOMPLIANCECEFUNCTION_RELATIVENAME" );
	}

	public MAPIDefinition[] getMAPIList()
	{
		// Besides the two compliance adapter operations, two entries are given as raw mapi XML
		// naming native OS status commands.
		return new MAPIDefinition[] {new MAPIDefinition("SECComplianceAdapter", "getCompliancyStatus"),
				new MAPIDefinition("SECComplianceAdapter", "convertToSEC"),
				new MAPIDefinition("<mapi module=\"NativePortal\" command=\"nativeoscommand\" "+
				"oscommand=\"fpdistribute_status\"/>"),
				new MAPIDefinition("<mapi module=\"NativePortal\" command=\"nativeoscommand\" "+
					"oscommand=\"fpactivate_status\"/>")};
	}
	
	
	/**
	 *  Execute this command.
	 */
	protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		PrintStreamPaginator vPaginator = this.getCLIState().getPaginator();
		
		ComplianceMode complianceMode = ManageabilityClientUtils.retrieveComplianceMode(this.getManageabilityClient());
		// Only these two modes block the change; any other mode continues to the base class flow.
		if ((complianceMode == ComplianceMode.CE_PLUS) || (complianceMode == ComplianceMode.FULL))  
    	{
    		vPaginator.println("Error: The security level of the cluster cannot be changed as requested.");
    		return true;
    	}
		return super.ExecuteSpecific();
	}
}
