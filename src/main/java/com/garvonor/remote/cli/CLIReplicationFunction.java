/*
 * Builds the replication command branch of the CLI function tree. The constructor creates the
 * pause, resume and parking sub-functions and attaches them under this node; the class adds no
 * execution logic of its own.
 */
package com.garvonor.remote.cli;

public class CLIReplicationFunction extends CLIClusterModifyingFunction implements IsCLIBranchCommand
{
	/**
	 * Constructor, using default values
	 */  
	CLIReplicationFunction(
		CLIFunction pParent,
		CLIState pCLIState) 
	{
		super(
			pParent, 
			pCLIState,
			CLIUtils.getMessageMap().getMessage("REPLICATIONFUNCTION_RELATIVENAME"),
			CLIUtils.getMessageMap().getMessage("REPLICATIONFUNCTION_DESCRIPTION"));

		// Every child gets this instance as its tree parent and the same CLIState, so all of them
		// work on the caller's session.
		CLIReplicationPauseFunction vCliReplicationPauseFunction = 
			new CLIReplicationPauseFunction(this, pCLIState);

		CLIReplicationResumeFunction vCliReplicationResumeFunction = 
			new CLIReplicationResumeFunction(this, pCLIState);

		CLIReplicationParkingFunction vCliReplicationParkingFunction =
			new CLIReplicationParkingFunction(this, pCLIState);

		AddSubFunction(vCliReplicationPauseFunction);
		AddSubFunction(vCliReplicationResumeFunction);
		AddSubFunction(vCliReplicationParkingFunction);

		// Pause and resume classes from the v30 package are also added under this same parent,
		// next to the classes of the same name above.
		AddSubFunction(new com.garvonor.remote.cli.v30.CLIReplicationPauseFunction(this, pCLIState));
		AddSubFunction(new com.garvonor.remote.cli.v30.CLIReplicationResumeFunction(this, pCLIState));
	}
}
