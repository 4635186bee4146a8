/*
 * Branch command that groups the capacity subcommands. Its constructor registers eight
 * subfunctions covering total, detail, regeneration buffer and availability, adding for several of
 * them the same-named classes from the v24 and v30 packages.
 */
package com.garvonor.remote.cli;

public class CLIShowCapacityFunction extends CLIFunction implements IsCLIBranchCommand
{
	/**
	 * Each subfunction is created with this object as its parent and the same pCLIState, and they
	 * are registered in the order written.
	 */
	CLIShowCapacityFunction(CLIFunction pParent, CLIState pCLIState)
	{
		super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWCAPACITYFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SHOWCAPACITYFUNCTION_DESCRIPTION"));
		AddSubFunction(new CLIShowCapacityTotalFunction(this, pCLIState));
		AddSubFunction(new com.garvonor.remote.cli.v24.CLIShowCapacityTotalFunction(this, pCLIState));
		AddSubFunction(new CLIShowCapacityDetailFunction(this, pCLIState));
		AddSubFunction(new com.garvonor.remote.cli.v24.CLIShowCapacityDetailFunction(this, pCLIState));
		AddSubFunction(new CLIShowCapacityRegenBufferFunction(this, pCLIState));
		AddSubFunction(new CLIShowCapacityAvailabilityFunction(this, pCLIState));
		AddSubFunction(new com.garvonor.remote.cli.v24.CLIShowCapacityAvailabilityFunction(this, pCLIState));
		AddSubFunction(new com.garvonor.remote.cli.v30.CLIShowCapacityAvailabilityFunction(this, pCLIState));
	}
}
