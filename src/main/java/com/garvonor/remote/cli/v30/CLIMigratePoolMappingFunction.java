/*
 * Builds the pool-mapping level under migrate, a branch that only groups the start and revert
 * commands added in its constructor.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

/**
 * cli migrate -> cli migrate pool-mapping
 */
class CLIMigratePoolMappingFunction extends CLIClusterModifyingFunction 
  implements IsCLIBranchCommand
{
  public CLIMigratePoolMappingFunction( CLIFunction pParent, CLIState pCLIState )
  {
    super(pParent,
          pCLIState,
          CLIUtils.getMessageMap().
              getMessage("MIGRATEPOOLMAPPINGFUNCTION_RELATIVENAME"),
          CLIUtils.getMessageMap().
              getMessage("MIGRATEPOOLMAPPINGFUNCTION_DESCRIPTION"),
          PackageVersion.PACKAGE_VERSION);

    // Start is added before revert, and the order of these calls is the order in which the two
    // children are registered.
    AddSubFunction(new CLIMigratePoolMappingStartFunction( this, pCLIState ));
    AddSubFunction(new CLIMigratePoolMappingRevertFunction( this, pCLIState ));
  }
}
