/*
 * Declares the show constraint command as a CLIRemovedFunction, handing the base class its
 * message-map name and this package's version; it adds no behaviour of its own.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIRemovedFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;

public class CLIShowConstraintFunction extends CLIRemovedFunction {
  public CLIShowConstraintFunction(CLIFunction pParent, CLIState pCLIState) {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWCONSTRAINT_RELATIVENAME"),
        PackageVersion.PACKAGE_VERSION);
  }
}
