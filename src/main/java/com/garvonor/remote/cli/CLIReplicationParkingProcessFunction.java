/*
 * Requests replication parking cleanup. After the user confirms, it fetches replication status and
 * stops if any reply that printCommandResult accepts reports replication disabled. Otherwise it
 * asks the ReplicationManager to run the parking process and prints the result. getMAPIList names
 * both remote calls the command makes.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowReplicationCommandReply;

public class CLIReplicationParkingProcessFunction extends CLIClusterModifyingFunction implements Authorization
{

	/**
	 * Constructor, using default values
	 */  
	CLIReplicationParkingProcessFunction(
		CLIFunction pParent,
		CLIState pCLIState) 
	{
		super(
			pParent, 
			pCLIState,
			CLIUtils.getMessageMap().getMessage("REPLICATIONPARKINGPROCESSFUNCTION_RELATIVENAME"), 
			CLIUtils.getMessageMap().getMessage("REPLICATIONPARKINGPROCESSFUNCTION_DESCRIPTION"));
	}
	
	/**
	 * @see com.garvonor.remote.Authorization#getMAPIList()
	 */
	public MAPIDefinition[] getMAPIList()
	{
		return new MAPIDefinition[] {new MAPIDefinition("RemoteManager", "showreplication"),
		                             new MAPIDefinition("ReplicationManager", "requestParkingCleanup")
		};
		
	}

	/**
	 * Overrides CLIFunction.ExecuteSpecific().
	 * Requests the parking cleanup process from the replication manager, provided replication is enabled.
	 * 
	 */
	protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		PrintStreamPaginator vPaginator = getCLIState().getPaginator();

		// Confirmation comes before any remote call, so declining sends nothing. True is still
		// returned, as on every path.
		if(!ObtainModifyingConfirmationFromUser())
		{
			return true;
		}

		ManageabilityCommandResult vCommandResultShow = getManageabilityClient().IssueShowReplicationCommand();

		// Each reply is judged on its own. The enabled flag is only read when printCommandResult
		// returns true for that reply, so a reply it rejects does not block the cleanup request.
		for(int i = 0; i < vCommandResultShow.getNumberOfReplies(); i++)
		{
			ShowReplicationCommandReply vShowReplicationCommandReply = new ShowReplicationCommandReply(vCommandResultShow.getReply(i));
			if(CLIUtils.printCommandResult(vShowReplicationCommandReply, vPaginator))
			{
			    if(vShowReplicationCommandReply.getReplicationEnabled() == false)
			    {
			       vPaginator.println("Command failed: replication is not enabled");
				   return true;
			    }
			}
		}

		// Reached when no checked reply reported replication disabled, which includes the case of
		// zero replies.
		ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueParkingProcessCommand("ReplicationManager");

		CLIUtils.printCommandResult(vCommandResult, vPaginator);

		return true;
	}

}
