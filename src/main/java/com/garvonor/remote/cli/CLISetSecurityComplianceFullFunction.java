/*
 * Subcommand that selects the full compliance level. The shared base class runs the command, and
 * this class supplies its name, description and mode string.
 */
package com.garvonor.remote.cli;

/**
 * CLISetSecurityComplianceFullFunction
 */
public class CLISetSecurityComplianceFullFunction extends AbstractCLISetSecurityComplianceFunction
{
	/**
	 * Constructor for CLISetSecurityComplianceFullFunction
	 * @param pCLIState
	 */
	CLISetSecurityComplianceFullFunction( CLIFunction pParent, CLIState pCLIState)
	{
		super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage( "SETSECURITYCOMPLIANCEFULLFUNCTION_RELATIVENAME" ), CLIUtils.getMessageMap().getMessage( "SETSECURITYCOMPLIANCEFULLFUNCTION_DESCRIPTION" ));
	}
	
	/**
	 * Returns the relative-name message, so the mode string and the command name match.
	 */
	public String getCompliancyMode()
	{
		return CLIUtils.getMessageMap().getMessage( "SETSECURITYCOMPLIANCEFULLFUNCTION_RELATIVENAME" );
	}
	
}
