/*
 * Variant of the capacity detail view for servers at 2.4 or later that labels the node column
 * "Roles" and fills it from each node's role list.
 */
package com.garvonor.remote.cli.v24;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.api.NodeCapacityInformation;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;

public class CLIShowCapacityDetailFunction extends
		com.garvonor.remote.cli.CLIShowCapacityDetailFunction {
	
	
	public CLIShowCapacityDetailFunction(CLIFunction pParent, CLIState pCLIState) { 
		super(pParent, pCLIState);
		
		this.setCompatibleServerVersion(new SoftwareVersion(2, 4, null));
	}
	
	public String getNodeTypeColumnName() {
		return "Roles";
	}
	
	/**
	 * A node with no roles, whether null or an empty string, is shown as "spare".
	 */
	public String getNodeType(NodeCapacityInformation nodeCapInfo) {
		String vResult = nodeCapInfo.getNodeRoles();
		if(vResult == null || vResult.length() == 0)
			vResult = "spare";
		return vResult;
	}

}
