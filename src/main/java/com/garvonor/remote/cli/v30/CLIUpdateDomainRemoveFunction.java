/*
 * Branch node under the domain update command whose name and description come from the message
 * map; its only sub-command, registered here with the same CLI state, removes a cluster from a
 * domain.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

/**
 * Branch of the update domain command holding the remove sub-commands.
 */
public class CLIUpdateDomainRemoveFunction extends CLIFunction
	implements IsCLIBranchCommand
{
	public CLIUpdateDomainRemoveFunction ( CLIFunction pParent, CLIState pCLIState)
	{
		super (	 pParent
				, pCLIState
				, CLIUtils.getMessageMap().getMessage("REMOVEDOMAINFUNCTION_RELATIVENAME")
				, CLIUtils.getMessageMap().getMessage("REMOVEDOMAINFUNCTION_DESCRIPTION")
	            , PackageVersion.PACKAGE_VERSION
				);

		// sub-commands
		AddSubFunction( new CLIUpdateDomainRemoveClusterFunction (this, pCLIState ));
	}
} // End of CLIUpdateDomainRemoveFunction
