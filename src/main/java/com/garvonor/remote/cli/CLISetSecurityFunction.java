/*
 * Builds the "set security" branch command. It takes its name and description from the message map
 * and registers the security sub-commands as its children. Each child is created with this
 * function as its parent and shares the same CLI state. Some sub-commands come from this package
 * and others from the v30 and v31 packages, so one branch holds more than one implementation of
 * similarly named commands.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.cli.v30.CLISetSecurityManagementFunction;
import com.garvonor.remote.cli.v30.CLISetSecurityResetFunction;

/** 
 * CLISetSecurityFunction is the entry to the "set security" command.
 */

public class CLISetSecurityFunction extends CLIFunction implements IsCLIBranchCommand {

  /**
   * CLISetSecurityFunction constructor comment.
   */
  CLISetSecurityFunction(CLIFunction pParent, CLIState pCLIState) {                                                                
    super(pParent, pCLIState,
          CLIUtils.getMessageMap().getMessage("SETSECURITYFUNCTION_RELATIVENAME"),
          CLIUtils.getMessageMap().getMessage("SETSECURITYFUNCTION_DESCRIPTION"));

    CLISetSecurityPasswordFunction vCLISetSecurityPasswordFunction = new CLISetSecurityPasswordFunction(this, pCLIState);
    CLISetSecurityLockFunction vCLISetSecurityLockFunction = new CLISetSecurityLockFunction(this, pCLIState);
    CLISetSecurityUnlockFunction vCLISetSecurityUnlockFunction = new CLISetSecurityUnlockFunction(this, pCLIState);
    CLISetSecurityDefaultFunction vCLISetSecurityDefaultFunction = new CLISetSecurityDefaultFunction(this, pCLIState);
    CLISetSecurityComplianceFunction vCLISetSecurityComplianceFunction = new CLISetSecurityComplianceFunction(this, pCLIState);
    CLISetSecurityDefRetentionFunction vCLISetSecurityDefRetentionFunction = new CLISetSecurityDefRetentionFunction(this, pCLIState);

    AddSubFunction(vCLISetSecurityPasswordFunction);
    AddSubFunction(vCLISetSecurityLockFunction);
    AddSubFunction(vCLISetSecurityUnlockFunction);
    AddSubFunction(vCLISetSecurityDefaultFunction);
    AddSubFunction(vCLISetSecurityComplianceFunction);
    AddSubFunction(vCLISetSecurityDefRetentionFunction);

    // These two classes come from the v30 package through the imports above.
    AddSubFunction(new CLISetSecurityResetFunction(this, pCLIState));
    AddSubFunction(new CLISetSecurityManagementFunction(this, pCLIState));

    // The v31 classes have the same simple names as classes in this package, so they must be
    // written fully qualified here; an unqualified name would resolve to the same-package class.
    AddSubFunction(new com.garvonor.remote.cli.v31.CLISetSecurityDefRetentionFunction(this, pCLIState));
    AddSubFunction(new com.garvonor.remote.cli.v31.CLISetSecurityPasswordFunction(this, pCLIState));
  }
}
