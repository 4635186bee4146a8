package com.garvonor.remote.cli.console;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

/**
 * CLIUpdateConsoleAddFunction is the base class for allowing a user
 * to add users and clusters to the history manager. It is a container class
 * only, containing subfunction that actually do the work.
 * <p>
 * CLI Syntax:
 * <pre>
 * 			cli&gt; update console add
 * </pre>
 */
public class CLIUpdateConsoleAddFunction extends CLIFunction implements IsCLIBranchCommand {

	/**
	 * The CLIUpdateConsoleAddFunction constructor.
	 * @param pParent CLIFunction parent function.
	 * @param pCLIState CLIState object containing state used by this object.
	 */
	public CLIUpdateConsoleAddFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, pCLIState,
		CLIUtils.getMessageMap().getMessage("UPDATEHISTORYADDFUNCTION_RELATIVENAME"),
		CLIUtils.getMessageMap().getMessage("UPDATEHISTORYADDFUNCTION_DESCRIPTION"),
		PackageVersion.PACKAGE_VERSION);
		// Registers the subcommands that sit under "update console add"; this class has no action
		// of its own, so the user must pick one of these children.
		AddSubFunction(new CLIUpdateConsoleAddUserFunction(this, pCLIState));
		// The cluster subfunction is registered after the user one, so it comes second under the
		// same branch.
		AddSubFunction(new CLIUpdateConsoleAddClusterFunction(this, pCLIState));
	}
}
