/*
 * Builds the restore command branch by registering every restore subcommand in its constructor.
 * Each subcommand gets this object as parent and the shared CLIState. Start has three variants,
 * from this package and from the v30 and v31 packages. Pause and resume have two variants each,
 * and cancel, parking and update have one.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.cli.v31.CLIRestoreParkingFunction;
import com.garvonor.remote.cli.v31.CLIRestoreUpdateFunction;

public class CLIRestoreFunction
  extends CLIClusterModifyingFunction
  implements IsCLIBranchCommand
{
  CLIRestoreFunction(CLIFunction pParent, CLIState pCLIState)
  {
    super(pParent, pCLIState, 
      CLIUtils.getMessageMap().getMessage("RESTOREFUNCTION_RELATIVENAME"), 
      CLIUtils.getMessageMap().getMessage("RESTOREFUNCTION_DESCRIPTION"));
    

    // All variants are built with the same parent and state, so they share one CLIState with the
    // rest of the session.
    CLIRestoreStartFunction vCliRestoreStartFunction = new CLIRestoreStartFunction(this, pCLIState);
    AddSubFunction(vCliRestoreStartFunction);
    AddSubFunction(new com.garvonor.remote.cli.v30.CLIRestoreStartFunction(this, pCLIState));
    AddSubFunction(new com.garvonor.remote.cli.v31.CLIRestoreStartFunction(this, pCLIState));
    
    CLIRestoreCancelFunction vCliRestoreCancelFunction = new CLIRestoreCancelFunction(this, pCLIState);
    AddSubFunction(vCliRestoreCancelFunction);
    
    CLIRestorePauseFunction vCliRestorePauseFunction = new CLIRestorePauseFunction(this, pCLIState);
    AddSubFunction(vCliRestorePauseFunction);
    AddSubFunction(new com.garvonor.remote.cli.v30.CLIRestorePauseFunction(this, pCLIState));
    
    CLIRestoreResumeFunction vCliRestoreResumeFunction = new CLIRestoreResumeFunction(this, pCLIState);
    AddSubFunction(vCliRestoreResumeFunction);
    AddSubFunction(new com.garvonor.remote.cli.v30.CLIRestoreResumeFunction(this, pCLIState));
    
    // Parking and update come only from the v31 package.
    AddSubFunction(new CLIRestoreParkingFunction(this, pCLIState));
    

    AddSubFunction(new CLIRestoreUpdateFunction(this, pCLIState));
  }
}
