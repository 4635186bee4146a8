/*
 * Defines a profile-delete command whose name and description come from the message map, leaving
 * all parsing and deletion to the inherited CLIProfileDeleteFunction behaviour.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIProfileDeleteFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;

/**
 * CLIDeleteProfileFunction deletes the configuration settings in profile of the same name.
 */
public class CLIDeleteProfileFunction extends CLIProfileDeleteFunction {

    /**
     * Adds no child tokens or subfunctions here, so accepted arguments depend entirely on the
     * superclass.
     */
    public CLIDeleteProfileFunction(CLIFunction pParent, CLIState pCLIState) {
        super( pParent, pCLIState, CLIUtils.getMessageMap().getMessage("DELETEPROFILEFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("DELETEPROFILEFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);
    }    
}
