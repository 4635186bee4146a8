package com.garvonor.remote.cli.v31;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIRemovedFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;

/**
*    Handles the REMOVED set constraint command.
*
**/
public class CLISetConstraintFunction extends CLIRemovedFunction {
    
    
    
    
    /**
     *    Construct the CLISetConstraintFunction for the given CLIState.
     **/
    public CLISetConstraintFunction(CLIFunction pParent, CLIState pCLIState) {
        // Only registers the command name with this package version; running it reports that the
        // command is removed.
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SETCONSTRAINT_RELATIVENAME"), PackageVersion.PACKAGE_VERSION);
    }

}
