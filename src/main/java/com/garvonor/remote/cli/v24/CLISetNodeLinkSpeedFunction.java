/*
 * Variant of the set-node-link-speed command for servers at version 2.4 or later, which reports a
 * wrong node type with the message for nodes without the access role.
 */
package com.garvonor.remote.cli.v24;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;

public class CLISetNodeLinkSpeedFunction extends com.garvonor.remote.cli.CLISetNodeLinkSpeedFunction {
	
	public CLISetNodeLinkSpeedFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, pCLIState);
		
		this.setCompatibleServerVersion(new SoftwareVersion(2, 4, null));
	}
	
	protected String getWrongNodeTypeMessage() {
		return CLIUtils.getRemoteManagerMessageMap().getMessage(
				"WRONG_NODETYPE_NO_ACCESS_ROLE");
	}
}
