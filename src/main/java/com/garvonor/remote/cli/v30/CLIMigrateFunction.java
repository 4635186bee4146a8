/*
 * Builds the migrate command branch, which performs no action itself and only holds its
 * pool-mapping sub-command.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

/**
 * cli migrate
 */
public class CLIMigrateFunction extends CLIClusterModifyingFunction
    implements IsCLIBranchCommand
{

  public CLIMigrateFunction( CLIFunction pParent, CLIState pCLIState )
  {
    super(pParent,
          pCLIState,
          CLIUtils.getMessageMap().
              getMessage("MIGRATEFUNCTION_RELATIVENAME"),
          CLIUtils.getMessageMap().
              getMessage("MIGRATEFUNCTION_DESCRIPTION"),
          PackageVersion.PACKAGE_VERSION);

    // Pool mapping is the only sub-command added, so start and revert are reached through it.
    AddSubFunction(new CLIMigratePoolMappingFunction( this, pCLIState ));
  }
}
