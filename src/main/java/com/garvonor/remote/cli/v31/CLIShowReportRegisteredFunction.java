/*
 * Branch node of the CLI command tree for registered-item reports; its constructor takes its name
 * and description from the message map and attaches the registered-applications report as a
 * subcommand.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

public class CLIShowReportRegisteredFunction extends CLIFunction implements IsCLIBranchCommand
{

    public CLIShowReportRegisteredFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent,
                pCLIState,
                CLIUtils.getMessageMap().getMessage("SHOWREGISTEREDFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SHOWREGISTEREDFUNCTION_DESCRIPTION"));

        AddSubFunction(new CLIShowReportRegisteredApplicationsFunction(this, pCLIState));
    }

}
