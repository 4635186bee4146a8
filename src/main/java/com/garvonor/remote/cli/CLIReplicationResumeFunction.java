/*
 * Resumes replication through the session's manageability client. ExecuteSpecific asks the user to
 * confirm the cluster-modifying change, issues the resume command, and prints the returned result
 * on the session paginator. getMAPIList declares the single remote call this needs.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

public class CLIReplicationResumeFunction extends CLIClusterModifyingFunction implements Authorization
{

	/**
	 * Constructor, using default values
	 */  
	CLIReplicationResumeFunction(
		CLIFunction pParent,
		CLIState pCLIState) 
	{
		super(
			pParent, 
			pCLIState,
			CLIUtils.getMessageMap().getMessage("REPLICATIONRESUMEFUNCTION_RELATIVENAME"), 
			CLIUtils.getMessageMap().getMessage("REPLICATIONRESUMEFUNCTION_DESCRIPTION"));
	}
	
	/**
	 * @see com.garvonor.remote.Authorization#getMAPIList()
	 */
	public MAPIDefinition[] getMAPIList()
	{
		return new MAPIDefinition[] {new MAPIDefinition("RemoteManager", "resumereplication")};
	}

	/**
	 * Overrides CLIFunction.ExecuteSpecific().
	 * Processes the replication resume command.
	 * 
	 */
	protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		PrintStreamPaginator vPaginator = getCLIState().getPaginator();

		// Declining ends the command before any resume request reaches the cluster.
		if(!ObtainModifyingConfirmationFromUser())
		{
			return true;
		}

		ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueResumeReplicationCommand();

		// The outcome is printed, not acted on. The method returns true whether the resume
		// succeeded or failed.
		CLIUtils.printCommandResult(vCommandResult, vPaginator);

		return true;
	}

}
