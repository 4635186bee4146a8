/*
 * Declares the show constraint list command as a CLIRemovedFunction, giving the base class its
 * message-map name and this package's version; nothing else is defined here.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIRemovedFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;

public class CLIShowConstraintListFunction extends CLIRemovedFunction {

  public CLIShowConstraintListFunction(CLIFunction pParent, CLIState pCLIState) {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWCONSTRAINTLIST_RELATIVENAME"),
        PackageVersion.PACKAGE_VERSION);
  }
}
