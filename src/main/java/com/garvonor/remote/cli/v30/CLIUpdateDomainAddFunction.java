/*
 * Branch node under the domain update command whose name and description come from the message
 * map; its only sub-command, registered with the same CLI state, adds a cluster to a domain.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

/**
 * Branch of the update domain command holding the add sub-commands.
 */
public class CLIUpdateDomainAddFunction extends CLIFunction
implements IsCLIBranchCommand
{
	public CLIUpdateDomainAddFunction ( CLIFunction pParent, CLIState pCLIState)
	{
		super (	 pParent
				, pCLIState
				, CLIUtils.getMessageMap().getMessage("ADDFUNCTION_RELATIVENAME")
				, CLIUtils.getMessageMap().getMessage("ADDFUNCTION_DESCRIPTION")
	            , PackageVersion.PACKAGE_VERSION
				);
		
		// sub-commands
		AddSubFunction( new CLIUpdateDomainAddClusterFunction (this, pCLIState ));
	}
} // End of CLIUpdateDomainAddFunction
