/*
 * Adds a parking level under the replication branch. Its only sub-function is the parking process
 * command, and it defines no execution of its own.
 */
package com.garvonor.remote.cli;

public class CLIReplicationParkingFunction extends CLIClusterModifyingFunction implements IsCLIBranchCommand
{

	/**
	 * Constructor, using default values
	 */  
	CLIReplicationParkingFunction(
		CLIFunction pParent,
		CLIState pCLIState) 
	{
		super(
			pParent, 
			pCLIState,
			CLIUtils.getMessageMap().getMessage("REPLICATIONPARKINGFUNCTION_RELATIVENAME"),
			CLIUtils.getMessageMap().getMessage("REPLICATIONPARKINGFUNCTION_DESCRIPTION"));

		// The child shares pCLIState, so it reaches the same client and paginator.
		CLIReplicationParkingProcessFunction vCliReplicationParkingProcessFunction = 
			new CLIReplicationParkingProcessFunction(this, pCLIState);

		AddSubFunction(vCliReplicationParkingProcessFunction);
	}

}
