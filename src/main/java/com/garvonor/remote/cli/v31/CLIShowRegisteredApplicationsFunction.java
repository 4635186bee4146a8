/*
 * Groups the registered-application reports under one branch command, adding the detail, host and
 * usage functions as its subcommands in that order. It runs no query of its own.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

public class CLIShowRegisteredApplicationsFunction extends CLIFunction
  implements IsCLIBranchCommand
{
  public CLIShowRegisteredApplicationsFunction(CLIFunction pParent, CLIState pCLIState)
  {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWREGISTEREDAPPFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SHOWREGISTEREDAPPFUNCTION_DESCRIPTION"));

    AddSubFunction(new CLIShowRegisteredApplicationsDetailFunction(this, pCLIState));

    AddSubFunction(new CLIShowRegisteredApplicationsHostFunction(this, pCLIState));

    AddSubFunction(new CLIShowRegisteredApplicationsUsageFunction(this, pCLIState));
  }
}
