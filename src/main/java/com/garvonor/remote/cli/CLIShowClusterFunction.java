/*
 * Branch node for "show cluster", with no action of its own; its name and description come from
 * the message map, and its one subcommand reports NAT support.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.cli.v31.CLIShowClusterNatSupportFunction;

/**
 * Container for command: 
 *  
 * show cluster
 */
public class CLIShowClusterFunction extends CLIFunction implements IsCLIBranchCommand {
	/**
	 * Registers the NAT-support subcommand as this node's child, passing the same CLI state.
	 */
	CLIShowClusterFunction(CLIFunction pParent, CLIState pCLIState) {
		super(
			pParent, 
			pCLIState, 
			CLIUtils.getMessageMap().getMessage("SHOWCLUSTER_RELATIVENAME"), 
			CLIUtils.getMessageMap().getMessage("SHOWCLUSTER_DESCRIPTION")
		);

		// Sub-functions
		AddSubFunction(new CLIShowClusterNatSupportFunction(this, pCLIState));
	}
}
