/*
 * Groups the audit syslog and audit archive show commands under one branch command. The
 * constructor registers both as children that share the parent's CLI state, syslog first and
 * archive second.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

public class CLIShowAuditFunction extends CLIFunction implements IsCLIBranchCommand {

  public CLIShowAuditFunction(CLIFunction pParent, CLIState pCLIState) {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWAUDITFUNCTION_RELATIVENAME"), CLIUtils
        .getMessageMap().getMessage("SHOWAUDITFUNCTION_DESCRIPTION"));

    AddSubFunction(new CLIShowAuditSyslogFunction(this, pCLIState));
    AddSubFunction(new CLIShowAuditArchiveFunction(this, pCLIState));
  }
}
