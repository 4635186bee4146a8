/*
 * Overrides the base notification formatter, declares this package's server version compatible,
 * and prints each notify-info reply as labelled lines: email mode, two SMTP servers, an optional
 * last-report time, recipients, an optional last report number, sender address, two EMC settings,
 * report interval and an optional last status. Format walks the replies in order; a reply for
 * which printCommandResult returns false gets no detail lines, and later replies are still
 * handled.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.api.GetNotifyInfoCommandReply;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;

import java.text.DateFormat;
import java.util.Date;

public class CLIShowConfigNotificationFunction extends com.garvonor.remote.cli.CLIShowConfigNotificationFunction {

  public CLIShowConfigNotificationFunction(CLIFunction pParent, CLIState pCLIState) {
    super(pParent, pCLIState);
    // Set after the base constructor has run, so this package version overrides whatever the base
    // set.
    this.setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);
  }

  public void Format(ManageabilityCommandResult pCommandResult, OutputSink pOutputSink)
      throws ManageabilityClientException, OutputSink.NoMoreOutput {

    for (int i = 0; i < pCommandResult.getNumberOfReplies(); i++) {

      GetNotifyInfoCommandReply vGetNotifyInfoCommandReply = new GetNotifyInfoCommandReply(pCommandResult.getReply(i));
      if (CLIUtils.printCommandResult(vGetNotifyInfoCommandReply, pOutputSink)) {
        pOutputSink.println(new StringBuffer().append(
            CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_EMAILMODE_PREFIX")).append(
            vGetNotifyInfoCommandReply.getEMailMode()).toString());
        pOutputSink.println(new StringBuffer().append(
            CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_SERVER1_PREFIX")).append(
            vGetNotifyInfoCommandReply.getEmailSMTPServer1()).toString());
        pOutputSink.println(new StringBuffer().append(
            CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_SERVER2_PREFIX")).append(
            vGetNotifyInfoCommandReply.getEmailSMTPServer2()).toString());

        long vEmailLastReport = vGetNotifyInfoCommandReply.getEmailLastReport();
        long vEmailLastReportNumber = vGetNotifyInfoCommandReply.getEmailReportNumber();
        // The time is shown only when it is not -1 and the report number is above zero; a time of
        // -1 with a number of 3 prints no time line.
        if (vEmailLastReport != -1 && vEmailLastReportNumber > 0) {
          // The value is taken as milliseconds since the epoch, as java.util.Date expects.
          Date vEmailLastReportDate = new Date(vEmailLastReport);
          // FULL date style and LONG time style, in the default locale.
          DateFormat vDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);

          pOutputSink.println(new StringBuffer().append(
              CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_LASTTIME_PREFIX")).append(
              vDateFormat.format(vEmailLastReportDate)).toString());
        }
        pOutputSink.println(new StringBuffer().append(
            CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_RECIPIENTS_PREFIX")).append(
            vGetNotifyInfoCommandReply.getEmailRecipients()).toString());

        // The number line is omitted when the count is zero or negative.
        if (vEmailLastReportNumber > 0) {
          pOutputSink.println(new StringBuffer().append(
              CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_LASTNUMBER_PREFIX")).append(
              Long.toString(vEmailLastReportNumber)).toString());
        }

        pOutputSink.println(new StringBuffer().append(
            CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_FROM_PREFIX")).append(
            vGetNotifyInfoCommandReply.getEmailFromAddress()).toString());

        pOutputSink.println(new StringBuffer().append(
            CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_EMC_PREFIX")).append(
            vGetNotifyInfoCommandReply.getEmailHomeToEMC()).toString());

        pOutputSink.println(new StringBuffer().append(
            CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_EMC_ENCRYPTION_PREFIX")).append(
            vGetNotifyInfoCommandReply.getEncryptEmailToEMC()).toString());

        // Printed without a newline, so the interval value or the not-configured text completes
        // this same line.
        pOutputSink.print(CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_INTERVAL_PREFIX"));
        int emailInterval = vGetNotifyInfoCommandReply.getEmailInterval();
        // A negative interval is shown as the localized not-configured text.
        if (emailInterval >= 0) {
          // Milliseconds become whole minutes by integer division: 90000 gives 1 and 59999 gives
          // 0.
          emailInterval = emailInterval / (60 * 1000);
          pOutputSink.println(CLIUtils.FormatReportInterval(5, 5, emailInterval));
        } else {
          pOutputSink.println(CLIUtils.getMessageMap().getMessage("NOT_CONFIGURED_VALUE"));
        }

        String vEmailLastStatus = vGetNotifyInfoCommandReply.getEmailStatus();
        // The status is skipped when null or exactly equal to the localized not-configured text;
        // compareTo is case-sensitive.
        if (vEmailLastStatus != null)
          if (vEmailLastStatus.compareTo(CLIUtils.getMessageMap().getMessage("NOT_CONFIGURED_VALUE")) != 0)
            pOutputSink.println(new StringBuffer().append(
                CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_LASTSTATUS_PREFIX")).append(
                vEmailLastStatus).toString());

      }

    }

  }
}
