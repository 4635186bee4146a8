package com.garvonor.remote.cli.console;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

/**
 * The remove function body ( update console remove). At this level,
 * a distinction must be made between removing users and clusters.
 * So for just displaying we set the function
 * body to "update console remove". For distinguishing between users and clusters,
 * two sub functions are used to manage the commands.
 * <br>Update console remove is displayed as in the following: 
 * <br><code>
 * >update console remove
 *    user 
 *    cluster
 *</code>
 */

public class CLIUpdateConsoleRemoveFunction extends CLIFunction
                    implements IsCLIBranchCommand{
  
  /** Create the function
   * @param pParent the parent of this function
   * @param pCLIState the state of the CLI
   */
  public CLIUpdateConsoleRemoveFunction(CLIFunction pParent, CLIState pCLIState) {
    // The name and description come from the UPDATEHISTORYREMOVEFUNCTION message keys, so renaming
    // those keys changes what the console shows for this branch.
    super(pParent,
          pCLIState,
      CLIUtils.getMessageMap().getMessage("UPDATEHISTORYREMOVEFUNCTION_RELATIVENAME"),
      CLIUtils.getMessageMap().getMessage("UPDATEHISTORYREMOVEFUNCTION_DESCRIPTION"),
      PackageVersion.PACKAGE_VERSION);
     
     // sub functions
    AddSubFunction(new CLIUpdateConsoleRemoveUserFunction(this, pCLIState));
    // Registration order sets the order the sub functions are listed in, user before cluster.
    AddSubFunction(new CLIUpdateConsoleRemoveClusterFunction(this, pCLIState));
  }
}
