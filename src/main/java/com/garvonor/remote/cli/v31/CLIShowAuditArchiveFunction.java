/*
 * Asks the cluster for the audit log cleanup retention period and prints it as one labelled line
 * of elapsed time. ExecuteSpecific sends a single request, reads the "period" parameter from the
 * first reply and writes the line through the paginator held in the CLI state. getMAPIList names
 * the one management call this command depends on.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiUtils;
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

public class CLIShowAuditArchiveFunction extends CLIClusterModifyingFunction implements Authorization {
  CLIShowAuditArchiveFunction(CLIFunction pParent, CLIState pCLIState) {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWAUDITARCHIVEFUNCTION_RELATIVENAME"),
        CLIUtils.getMessageMap().getMessage("SHOWAUDITARCHIVEFUNCTION_DESCRIPTION"));
  }

  public MAPIDefinition[] getMAPIList() {
    return new MAPIDefinition[] { new MAPIDefinition("AuditLogManagementManager", "getCleanupRetention") };
  }

  protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
    PrintStreamPaginator vPaginator = getCLIState().getPaginator();
    // Stays 0 when the result has no replies, so the period line is still printed, formatted from
    // zero.
    long vAuditRetentionPeriod = 0;

    ManageabilityCommandResult cmdResult = getManageabilityClient().IssueGetAuditRetentionPeriod();
    if (cmdResult.getNumberOfReplies() > 0) {
      ParameterManageabilityCommandReply vReply = new ParameterManageabilityCommandReply(cmdResult.getReply(0));
      // When printCommandResult returns false the command stops here and the period line is not
      // printed, though the method still returns true.
      if (!CLIUtils.printCommandResult(vReply, vPaginator))
        return true;

      // Only the first reply is read; any further replies are ignored.
      vAuditRetentionPeriod = vReply.getLongParam("period");

    }
    // The period is formatted as elapsed time with accuracy 7, down to milliseconds.
    vPaginator.println(new StringBuffer().append(CLIUtils.getMessageMap().getMessage("SHOWAUDITARCHIVEFUNCTION_PERIOD")).append(
        ApiUtils.FormatElapsedTime(7, ApiUtils.GRANULARITY_MILLIS, vAuditRetentionPeriod)).toString());
    return true;

  }
}
