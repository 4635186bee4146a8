package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

/**
 * CLIExportFunction provides functions to export settings from this node.
 */
public class CLIExportFunction extends CLIClusterModifyingFunction implements IsCLIBranchCommand {

    /**
     * CLIExportFunction provides functions to export settings from this node.
     * @param pParent parent function of this function.
     * @param pCLIState current state object of the CLI instance.
     */
    public CLIExportFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("EXPORTFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("EXPORTFUNCTION_DESCRIPTION"), PackageVersion.PACKAGE_VERSION);

        // Both the v30 and v31 pool profile setup export functions are registered under this
        // branch.
        AddSubFunction(new CLIExportPoolProfileSetupFunction(this, pCLIState));
        AddSubFunction(new CLIExportProfileFunction(this, pCLIState));
        AddSubFunction(new com.garvonor.remote.cli.v31.CLIExportPoolProfileSetupFunction(this, pCLIState));

    }

}
