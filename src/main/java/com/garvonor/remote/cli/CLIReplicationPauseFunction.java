/*
 * Pauses replication through the session's manageability client. ExecuteSpecific first asks the
 * user to confirm the cluster-modifying change, then issues the pause command and prints the
 * returned result on the session paginator. getMAPIList declares the single remote call used.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

public class CLIReplicationPauseFunction extends CLIClusterModifyingFunction implements Authorization
{

	/**
	 * Constructor, using default values
	 */  
	CLIReplicationPauseFunction(
		CLIFunction pParent,
		CLIState pCLIState) 
	{
		super(
			pParent, 
			pCLIState,
			CLIUtils.getMessageMap().getMessage("REPLICATIONPAUSEFUNCTION_RELATIVENAME"), 
			CLIUtils.getMessageMap().getMessage("REPLICATIONPAUSEFUNCTION_DESCRIPTION"));
	}
	
	/**
	 * @see com.garvonor.remote.Authorization#getMAPIList()
	 */
	public MAPIDefinition[] getMAPIList()
	{
		return new MAPIDefinition[] {new MAPIDefinition("RemoteManager", "pausereplication")};
	}

	/**
	 * Overrides CLIFunction.ExecuteSpecific().
	 * Processes the replication pause command.
	 * 
	 */
	protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		PrintStreamPaginator vPaginator = getCLIState().getPaginator();

		// Declining ends the command before anything is sent to the cluster.
		if(!ObtainModifyingConfirmationFromUser())
		{
			return true;
		}

		ManageabilityCommandResult vCommandResult = getManageabilityClient().IssuePauseReplicationCommand();

		// The result is only printed, not inspected. The method returns true whether the command
		// succeeded or failed.
		CLIUtils.printCommandResult(vCommandResult, vPaginator);

		return true;
	}

}
