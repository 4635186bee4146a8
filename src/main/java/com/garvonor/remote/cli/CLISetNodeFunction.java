/*
 * Builds the 'set node' branch by registering its sub-functions. Both the base and the v24
 * versions of the IP and link-speed commands are registered.
 */
package com.garvonor.remote.cli;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.cli.v24.CLISetNodeRoleFunction;

/**
 * Handles the set node command.
 */
public class CLISetNodeFunction extends CLIClusterModifyingFunction implements
		IsCLIBranchCommand {

	CLISetNodeFunction(CLIFunction pParent, CLIState pCLIState) {

		super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage(
				"SETNODEFUNCTION_RELATIVENAME"), CLIUtils
				.getMessageMap().getMessage(
						"SETNODEFUNCTION_DESCRIPTION"));

		// Add the sub functions to the 'set node' command
		AddSubFunction(new CLISetNodeIPFunction(this, pCLIState));
		AddSubFunction(new com.garvonor.remote.cli.v24.CLISetNodeIPFunction(this, pCLIState));
		AddSubFunction(new CLISetNodeLinkSpeedFunction(this, pCLIState));
		AddSubFunction(new com.garvonor.remote.cli.v24.CLISetNodeLinkSpeedFunction(this, pCLIState));
		AddSubFunction(new CLISetNodeTypeFunction(this, pCLIState));
		// Registers a CLIRemovedFunction under the same relative name as the node type command,
		// tagged with software version 2.4.
		AddSubFunction(new CLIRemovedFunction(this, pCLIState, CLIUtils
				.getMessageMap().getMessage(
						"SETNODETYPEFUNCTION_RELATIVENAME"),
				new SoftwareVersion(2, 4, null)));
		AddSubFunction(new CLISetNodeModeFunction(this, pCLIState));
		// Through the import, this role function is the v24 one.
		AddSubFunction(new CLISetNodeRoleFunction(this, pCLIState));
	}
}
