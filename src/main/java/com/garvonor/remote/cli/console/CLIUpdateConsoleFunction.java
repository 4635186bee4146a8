package com.garvonor.remote.cli.console;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

/**
 * CLIUpdateConsoleFunction is the base class for allowing a user to
 * modify the history configuration. It is a container for commands
 * that work on the various parts of the configuration.
 * <p>
 * CLI Syntax:
 * <pre>
 * 			cli&gt; update console
 * </pre>
 */
public class CLIUpdateConsoleFunction extends CLIFunction implements IsCLIBranchCommand {

	/**
	 * The CLIUpdateConsoleFunction constructor.
	 * @param pParent CLIFunction parent function.
	 * @param pCLIState CLIState object containing state used by this object.
	 */
	public CLIUpdateConsoleFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, pCLIState,
		CLIUtils.getMessageMap().getMessage("UPDATEHISTORYFUNCTION_RELATIVENAME"),
		CLIUtils.getMessageMap().getMessage("UPDATEHISTORYFUNCTION_DESCRIPTION"),
		PackageVersion.PACKAGE_VERSION);
		// The order here sets the order in which the subcommands are registered under "update
		// console".
		AddSubFunction(new CLIUpdateConsoleClusterFunction(this, pCLIState));
		AddSubFunction(new CLIUpdateConsoleArchiveDetailsFunction(this, pCLIState));
		AddSubFunction(new CLIUpdateConsoleAddFunction(this, pCLIState));
		AddSubFunction(new CLIUpdateConsoleRemoveFunction(this, pCLIState));
		// Each child gets this object as its parent and shares the same CLIState.
		AddSubFunction(new CLIUpdateConsoleUserFunction(this, pCLIState));
	}
}
