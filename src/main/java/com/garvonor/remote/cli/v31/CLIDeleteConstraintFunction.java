package com.garvonor.remote.cli.v31;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIRemovedFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;

/**
 *  Implements the removed "remove constraint" command.
 */
public class CLIDeleteConstraintFunction
    extends CLIRemovedFunction {

    /**
     * Default constructor, used during initialization.
     * @param pParent The parent CLIFunction.
     * @param pCLIState The CLIState for this invocation.
     */
    public CLIDeleteConstraintFunction(CLIFunction pParent,
              CLIState pCLIState) {

        // The removed command keeps its relative name so that calling it still reaches a handler,
        // tagged with this package version.
        super(pParent, pCLIState,
              CLIUtils.getMessageMap().getMessage("REMOVECONSTRAINT_RELATIVENAME"),
              PackageVersion.PACKAGE_VERSION);
    }
}
