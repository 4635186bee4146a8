/*
 * Builds the import branch of the command tree as a cluster-modifying function with three
 * sub-functions: a pool and profile setup import, a single-profile import, and a second setup
 * import from the v31 package.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

/**
 * This class represents the import branch of the CLI.
 *
 */
public class CLIImportFunction
	extends CLIClusterModifyingFunction
	implements IsCLIBranchCommand {
	/* *************************************************************************
	 * Constructor
	 * ***********************************************************************/
	/**
	 * This function implements the constructor of the class <code>CLIImportFunction</code>.
	 *
	 * @param pParent
	 * @param pCLIState
	 */
	public CLIImportFunction(
		CLIFunction   pParent,
		CLIState      pCLIState) {
		super(  pParent,
			pCLIState,
			CLIUtils.getMessageMap().getMessage("IMPORTFUNCTION_RELATIVENAME"),
			CLIUtils.getMessageMap().getMessage("IMPORTFUNCTION_DESCRIPTION"),
			PackageVersion.PACKAGE_VERSION);
			// Sub-functions are registered in this order. The v31 setup importer shares its simple
			// class name with the first, so it is fully qualified.
			AddSubFunction( new CLIImportPoolProfileSetupFunction( this, pCLIState));
			AddSubFunction( new CLIImportProfileFunction( this, pCLIState));
			AddSubFunction( new com.garvonor.remote.cli.v31.CLIImportPoolProfileSetupFunction( this, pCLIState));
	}
}
