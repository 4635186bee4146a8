/*
 * Branch command whose only subcommand is the registered-applications branch, so the application
 * reports are reached through it. It does no work of its own.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

public class CLIShowRegisteredFunction extends CLIFunction
  implements IsCLIBranchCommand
{
  public CLIShowRegisteredFunction(CLIFunction pParent, CLIState pCLIState)
  {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWREGISTEREDFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SHOWREGISTEREDFUNCTION_DESCRIPTION"));

    AddSubFunction(new CLIShowRegisteredApplicationsFunction(this, pCLIState));
  }
}
