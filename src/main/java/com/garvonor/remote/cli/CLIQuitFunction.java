package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;

public class CLIQuitFunction extends CLIFunction implements IsCLILocalCommand, Authorization
{
	/**
	 * Constructor, using default values
	 */  
	CLIQuitFunction(
		CLIFunction pParent,
		CLIState pCLIState) 
	{
		super(
			pParent, 
			pCLIState,
			CLIUtils.getMessageMap().getMessage("QUITFUNCTION_RELATIVENAME"),
			CLIUtils.getMessageMap().getMessage("QUITFUNCTION_DESCRIPTION"));
	}

	/**
	 * @see com.garvonor.remote.Authorization#getMAPIList()
	 */
	public MAPIDefinition[] getMAPIList()
	{
		// Returns null rather than an empty array; quitting issues no remote call, so there is
		// nothing to authorize.
		return null;
	}

	/**
	 * 
	 * Overrides CLIFunction.ExecuteSpecific().
	 * Processes the quit command, stopping further commands
	 * 
	 */
	protected boolean ExecuteSpecific() throws ManageabilityClientException
	{
		// make sure CLIParser gets notified that we are done
		getCLIState().setQuitRequested(true);

		// Returning true lets the command finish normally; the quit itself is acted on through the
		// CLIState flag, not this return value.
		return true;
	}
}
