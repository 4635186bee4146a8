/*
 * Defines the branch command that groups the profile show commands. It does no work of its own
 * beyond naming itself from the message map and registering its subcommands.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

/**
 * CLIShowProfile
 */
public class CLIShowProfileFunction
    extends CLIFunction
    implements IsCLIBranchCommand {

    //.. Constructor ..........................................................

    public CLIShowProfileFunction(CLIFunction pParent,CLIState pCLIState) {
        super(
            pParent,
            pCLIState,
            CLIUtils.getMessageMap().getMessage("SHOWPROFILEFUNCTION_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("SHOWPROFILEFUNCTION_DESCRIPTION"),
            PackageVersion.PACKAGE_VERSION);
        // List and detail subcommands from both the v30 and v31 packages are registered side by
        // side under this one branch.
        AddSubFunction(new CLIShowProfileListFunction(this,pCLIState));
        AddSubFunction(new com.garvonor.remote.cli.v31.CLIShowProfileListFunction(this,pCLIState));
        AddSubFunction(new CLIShowProfileDetailFunction(this,pCLIState));
        AddSubFunction(new com.garvonor.remote.cli.v31.CLIShowProfileDetailFunction(this,pCLIState));
    }
}
