/*
 * Builds the branch command that groups the pool show subcommands. Its constructor registers seven
 * subcommands, including detail commands from both the v30 and the v31 packages. It has no
 * execution logic of its own.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

public class CLIShowPoolFunction extends CLIFunction
		implements
			IsCLIBranchCommand {

	public CLIShowPoolFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage(
				"POOLFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap()
				.getMessage("SHOWPOOLFUNCTION_DESCRIPTION"),
				PackageVersion.PACKAGE_VERSION);

		// Registration order is the order AddSubFunction receives them: list, detail, mapping,
		// migration, capacity, then capacity tasks.
		AddSubFunction(new CLIShowPoolListFunction(this, pCLIState));
		AddSubFunction(new CLIShowPoolDetailFunction(this, pCLIState));
		AddSubFunction(new CLIShowPoolMappingFunction(this, pCLIState));
		AddSubFunction(new CLIShowPoolMigrationFunction(this,
				pCLIState));
		AddSubFunction(new CLIShowPoolCapacityFunction(this, pCLIState));
		AddSubFunction(new CLIShowPoolCapacityTasksFunction(this,
				pCLIState));
		// The v31 detail command is registered last, alongside the v30 one added above.
		AddSubFunction(new com.garvonor.remote.cli.v31.CLIShowPoolDetailFunction(
				this, pCLIState));
	}
}
