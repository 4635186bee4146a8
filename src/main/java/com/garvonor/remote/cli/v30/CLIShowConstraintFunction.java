/*
 * Creates the constraint show branch command and adds the constraint list command as a subcommand
 * in its constructor.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

/**
 * CLIShowConstraintFunction is the branch command grouping the constraint show commands.
 */
public class CLIShowConstraintFunction extends CLIClusterModifyingFunction implements IsCLIBranchCommand
{

    
    public CLIShowConstraintFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState,
                CLIUtils.getMessageMap().getMessage("SHOWCONSTRAINT_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SHOWCONSTRAINT_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);
      
        // Passing this makes the list command a child of the branch, and it shares the same CLI
        // state.
        AddSubFunction(new CLIShowConstraintListFunction(this, pCLIState));
    }
    
}
