package com.garvonor.remote.cli.v31;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIRemovedFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;

/**
 *    Handles the Removed command that configured the default retention period.
 *
**/
public class CLISetSecurityDefRetentionFunction extends CLIRemovedFunction {
    
    
    
    /**
     *    Construct the CLISetSecurityDefRetentionFunction for the given CLIState.
     **/
    public CLISetSecurityDefRetentionFunction(CLIFunction pParent, CLIState pCLIState) {
        // Only registers the command name with this package version; running it reports that the
        // default retention command is removed.
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SETSECURITYSETDEFAULTRETENTIONFUNCTION_RELATIVENAME"), PackageVersion.PACKAGE_VERSION);
    }

}
