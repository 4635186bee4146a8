/*
 * Fetches the cluster's audit syslog settings and prints two labelled lines: whether audit syslog
 * is enabled, and its host address. ExecuteSpecific sends one request, reads the "enable" and
 * "host" parameters from the first reply, and writes both lines through the paginator held in the
 * CLI state. getMAPIList names the single management call it relies on.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ParameterManageabilityCommandReply;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

public class CLIShowAuditSyslogFunction extends CLIClusterModifyingFunction implements Authorization {

  CLIShowAuditSyslogFunction(CLIFunction pParent, CLIState pCLIState) {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWAUDITSYSLOGFUNCTION_RELATIVENAME"),
        CLIUtils.getMessageMap().getMessage("SHOWAUDITSYSLOGFUNCTION_DESCRIPTION"));
  }

  public MAPIDefinition[] getMAPIList() {
    return new MAPIDefinition[] { new MAPIDefinition("AuditLogManagementManager", "getAuditSyslog") };
  }

  protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    PrintStreamPaginator vPaginator = getCLIState().getPaginator();
    // These defaults apply when the result has no replies, printing as "disabled" and "---".
    boolean vAuditEnable = false;
    String vAuditHost = null;

    ManageabilityCommandResult cmdResult = getManageabilityClient().IssueGetAuditSyslog();
    if (cmdResult.getNumberOfReplies() > 0) {
      ParameterManageabilityCommandReply vReply = new ParameterManageabilityCommandReply(cmdResult.getReply(0));
      // A false return from printCommandResult ends the command before either line is printed.
      if (!CLIUtils.printCommandResult(vReply, vPaginator))
        return true;

      vAuditEnable = vReply.getBoolParam("enable");
      // Null is the default, so a reply without a host falls through to the "---" placeholder
      // below.
      vAuditHost = vReply.getParam("host", null);
    }
    vPaginator.println(new StringBuffer().append(CLIUtils.getMessageMap().getMessage("SHOWAUDITSYSLOGFUNCTION_ENABLE"))
        .append(vAuditEnable ? "enabled" : "disabled").toString());
    vPaginator.println(new StringBuffer().append(
        CLIUtils.getMessageMap().getMessage("SHOWAUDITSYSLOGFUNCTION_HOSTADDRESS")).append(
        vAuditHost != null ? vAuditHost : "---").toString());
    return true;
  }
}
