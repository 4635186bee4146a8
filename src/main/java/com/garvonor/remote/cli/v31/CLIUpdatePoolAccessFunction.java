/*
 * Update-pool-access command for version 3.1: it reuses the v30 update-pool behaviour under its
 * own message-map name and description, tagged with this package's version, and takes a pool name
 * as its child token.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.v30.CLIPoolNameToken;

public class CLIUpdatePoolAccessFunction extends com.garvonor.remote.cli.v30.CLIUpdatePoolFunction
{
    public CLIUpdatePoolAccessFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(
                pParent,
                pCLIState,
                CLIUtils.getMessageMap().getMessage("UPDATEPOOLACCESSFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("UPDATEPOOLACCESSFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION
            );

        AddChildToken(new CLIPoolNameToken(this));
    }
}
