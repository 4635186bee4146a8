/*
 * Interactively saves the audit log for a chosen time range to a local file. ExecuteSpecific asks
 * in turn for the start date, end date, format and file name, and confirms before overwriting an
 * existing file. It then passes the range, the format code and a writer on that file to
 * DownloadAuditModule.DoDownload and reports the outcome.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.analyzer.ui.DownloadAuditModule;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Date;

public class CLIShowReportAuditFunction extends CLIFunction
  implements Authorization
{
  public CLIShowReportAuditFunction(CLIFunction pParent, CLIState pCLIState)
  {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWREPORTAUDITFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SHOWREPORTAUDITFUNCTION_DESCRIPTION"));
  }

  /**
   * Names the single manageability call this command is tied to.
   */
  public MAPIDefinition[] getMAPIList()
  {
    return
      new MAPIDefinition[] { new MAPIDefinition("AuditLogManagementManager", "getCleanupRetention") };
  }

  protected boolean ExecuteSpecific()
    throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
  {
    PrintStream vOutput = getCLIState().getOutput();

    try
    {
      long vEndDate = -1L;
      long vStartDate = CLIUtils.ObtainDateFromUser("Start date", "all", getKeyboardReader(), vOutput, null);

      // A negative start date means from time 0 and skips the end-date prompt, leaving the end at
      // -1, which the next check turns into the current time.
      if (vStartDate >= 0L) {
        vEndDate = CLIUtils.ObtainDateFromUser("End date", "now", getKeyboardReader(), vOutput, null);
      }
      else
      {
        vStartDate = 0L;
      }
      if (vEndDate < 0L) {
        vEndDate = new Date().getTime();
      }
      int vFormat = -1;
      // Repeats until the answer is "tab" (code 2) or "xml" (code 1), ignoring case; any other
      // answer prints the hint and asks again.
      while (true) {
        String vFormatString = CLIUtils.ObtainMandatoryStringFromUser("Format (xml, tab)", "xml", getKeyboardReader(), vOutput);

        if (vFormatString.equalsIgnoreCase("tab")) {
          vFormat = 2; break;
        }if (vFormatString.equalsIgnoreCase("xml")) {
          vFormat = 1; break;
        }vOutput.println("The only report formats supported are 'tab' and 'xml'.");
      }

      String vFileName = CLIUtils.ObtainMandatoryStringFromUser(CLIUtils.getMessageMap().getMessage("Name of file to save report to"), "", getKeyboardReader(), vOutput);

      boolean vCreate = true;
      File vFile = new File(vFileName);
      if (vFile.exists()) {
        vCreate = CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("FILE_OVERWRITE_PROMPT", new Object[] { vFileName }), false, getKeyboardReader(), vOutput);
      }

      // If the user declines to overwrite, nothing is written and the command still returns true.
      if (vCreate) {
        // Opening a FileOutputStream on an existing file truncates it.
        FileOutputStream vFileOutStream = new FileOutputStream(vFile);
        PrintWriter vWriter = new PrintWriter(vFileOutStream);

        DownloadAuditModule.DownloadInformation vInfo = DownloadAuditModule.DoDownload(new Date(vStartDate), new Date(vEndDate), vFormat, getManageabilityClient(), vWriter, null);

        // Outcomes are checked in order: an error reports the path and the looked-up error
        // message, zero bytes reports an empty time range, and anything else reports success.
        if (vInfo.getError() != null) {
          vOutput.println("Log was saved to " + vFile.getAbsolutePath());
          vOutput.println("An error occurred during the download of the audit log.");
          vOutput.println("Error message: " + CLIUtils.getMessageMap().getMessage(vInfo.getError()));
        }
        else if (vInfo.getBytes() == 0L) {
          vOutput.println("The log file is empty because there are no audit log events available for the specified time frame.");
        }
        else {
          vOutput.println("Log was successfully saved to " + vFile.getAbsolutePath());
        }
      }
    }
    catch (IOException e) {
      // An IOException whose message is "abort" is treated as the user cancelling and ends
      // quietly; any other is rethrown as a CLIException.
      if (!"abort".equalsIgnoreCase(e.getMessage())) {
        throw new CLIException(e, "IO Exception");
      }
    }
    return true;
  }
}
