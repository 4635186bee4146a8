package com.garvonor.remote.cli;

/**
 * CLISetSecurityComplianceCEPlusFunction
 */
public class CLISetSecurityComplianceCEPlusFunction extends AbstractCLISetSecurityComplianceFunction
{
	/**
	 * Constructor for CLISetSecurityComplianceCEPlusFunction
	 * @param pCLIState
	 */
	CLISetSecurityComplianceCEPlusFunction( CLIFunction pParent, CLIState pCLIState)
	{
		super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage( "SETSECURITYCOMPLIANCECEPLUSFUNCTION_RELATIVENAME" ), CLIUtils.getMessageMap().getMessage( "SETSECURITYCOMPLIANCECEPLUSFUNCTION_DESCRIPTION" ));
	}
	
	/**
	 * Returns the compliance mode this command sets
	 * @return compliancy mode
	 */
	public String getCompliancyMode()
	{
		// The mode string sent is this command's relative name from the message map.
		return CLIUtils.getMessageMap().getMessage( "SETSECURITYCOMPLIANCECEPLUSFUNCTION_RELATIVENAME" );
	}
	
}
