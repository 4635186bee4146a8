/*
 * Branch node for updating pools in version 3.1: it is named by the shared pool name key with its
 * own update description, tagged with this package's version, and attaches the access, replication
 * and retention subcommands in that order.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

public class CLIUpdatePoolFunction extends CLIFunction implements IsCLIBranchCommand
{

    public CLIUpdatePoolFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super( 
                pParent,
                pCLIState,
                CLIUtils.getMessageMap().getMessage("POOLFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("UPDATEPOOLFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION
            );

        AddSubFunction(new CLIUpdatePoolAccessFunction(this, pCLIState));
        AddSubFunction(new CLIUpdatePoolReplicationFunction(this, pCLIState));
        AddSubFunction(new CLIUpdatePoolRetentionFunction(this, pCLIState));
    }
}
