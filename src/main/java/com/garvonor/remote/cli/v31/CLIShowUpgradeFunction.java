/*
 * Branch node for upgrade reports: its constructor names and describes it from the message map,
 * tags it with this package's version and attaches the upgrade-status subcommand.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

public class CLIShowUpgradeFunction extends CLIFunction implements IsCLIBranchCommand
{

    public CLIShowUpgradeFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent,
                pCLIState,
                CLIUtils.getMessageMap().getMessage("SHOWUPGRADE_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SHOWUPGRADE_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);

        AddSubFunction(new CLIShowUpgradeStatusFunction(this, pCLIState));
    }

}
