/*
 * Shows e-mail notification settings. ExecuteSpecific issues a getnotifyinfo request and passes
 * the result, with the session paginator, to Format, which prints a block of lines for each reply
 * that CLIUtils.printCommandResult accepts. Within that block, mode, SMTP servers, domain,
 * recipients and reply-to address are printed unconditionally. The last report time, last report
 * number, interval and last status each depend on a sentinel or range check on the reply.
 * getMAPIList declares the one remote command used.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetNotifyInfoCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.text.DateFormat;
import java.util.Date;

public class CLIShowConfigNotificationFunction extends CLIFunction implements Authorization {

    public CLIShowConfigNotificationFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_DESCRIPTION"));
    }

    /**
     * Get list of MAPI commands required to execute function
     *
     * @return array of MAPI commands
     */
    public MAPIDefinition[] getMAPIList() {
        MAPIDefinition vMAPIList[] = {new MAPIDefinition("RemoteManager", "getnotifyinfo"),};

        return vMAPIList;
    }

    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        ManageabilityCommandResult vCommandResult = null;

        vCommandResult = getManageabilityClient().IssueGetNotifyInfoCommand();
        Format(vCommandResult, getCLIState().getPaginator());
        return true;
    }

    public void Format(ManageabilityCommandResult pCommandResult, OutputSink pOutputSink)
            throws ManageabilityClientException, OutputSink.NoMoreOutput {
        int i, emailInterval;
        long vEmailLastReport, vEmailLastReportNumber;
        Date vEmailLastReportDate;
        DateFormat vDateFormat;
        String vEmailLastStatus;

        for (i = 0; i < pCommandResult.getNumberOfReplies(); i++) {
            GetNotifyInfoCommandReply vGetNotifyInfoCommandReply = new GetNotifyInfoCommandReply(pCommandResult.getReply(i));

            // A reply that printCommandResult rejects prints none of the block below.
            if (CLIUtils.printCommandResult(vGetNotifyInfoCommandReply, pOutputSink)) {
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_EMAILMODE_PREFIX")
                        + vGetNotifyInfoCommandReply.getEMailMode());
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_SERVER1_PREFIX")
                        + vGetNotifyInfoCommandReply.getEmailSMTPServer1());
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_SERVER2_PREFIX")
                        + vGetNotifyInfoCommandReply.getEmailSMTPServer2());
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_DOMAIN_PREFIX")
                        + vGetNotifyInfoCommandReply.getClusterDomain());

                vEmailLastReport = vGetNotifyInfoCommandReply.getEmailLastReport();
                vEmailLastReportNumber = vGetNotifyInfoCommandReply.getEmailReportNumber();

                // The last report time is shown only when the time is not the -1 sentinel and the
                // report number is above zero. Date takes the value as milliseconds since the
                // epoch.
                if ((vEmailLastReport != -1) && (vEmailLastReportNumber > 0)) {
                    vEmailLastReportDate = new Date(vEmailLastReport);
                    // Uses the full date style with the long time style, in the JVM default locale
                    // and time zone.
                    vDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
                    pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_LASTTIME_PREFIX")
                            + vDateFormat.format(vEmailLastReportDate));
                }

                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_RECIPIENTS_PREFIX")
                        + vGetNotifyInfoCommandReply.getEmailRecipients());

                // A report number of zero or less prints no line, the same condition that gates
                // the time line above.
                if (vEmailLastReportNumber > 0) {
                    pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_LASTNUMBER_PREFIX")
                            + Long.toString(vEmailLastReportNumber));
                }
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_REPLYTO_PREFIX")
                        + vGetNotifyInfoCommandReply.getEmailReplyAddress());

                // Printed without a newline, so the interval or the not-configured text finishes
                // the line.
                pOutputSink.print(CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_INTERVAL_PREFIX"));

                // A negative interval prints the not-configured text. Otherwise integer division
                // turns milliseconds into whole minutes and truncates: 90000 ms becomes 1 and
                // 59999 ms becomes 0 before FormatReportInterval formats the value.
                emailInterval = vGetNotifyInfoCommandReply.getEmailInterval();
                if (emailInterval >= 0) {
                    // Report periods are stored in msec
                    emailInterval = emailInterval / 60000;
                    pOutputSink.println(CLIUtils.FormatReportInterval(5, 5, emailInterval));
                } else {
                    pOutputSink.println(CLIUtils.getMessageMap().getMessage("NOT_CONFIGURED_VALUE"));
                }

                vEmailLastStatus = vGetNotifyInfoCommandReply.getEmailStatus();
                // The status line is skipped when the status is null, or when it equals the
                // localised not-configured message exactly; compareTo makes that comparison
                // case-sensitive.
                if (vEmailLastStatus != null && vEmailLastStatus.compareTo(CLIUtils.getMessageMap().getMessage("NOT_CONFIGURED_VALUE")) != 0) {
                    pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGNOTIFICATIONFUNCTION_LASTSTATUS_PREFIX")
                            + vEmailLastStatus);
                }
            }
        }
    }
}
