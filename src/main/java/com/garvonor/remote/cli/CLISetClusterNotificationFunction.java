/*
 * Edits the e-mail notification settings. The command reads the current notification info and
 * offers its values as defaults while prompting for each setting in turn. Interval and delay are
 * converted from minutes to milliseconds, and after confirmation one update command sends
 * everything. An "abort" IOException from any prompt ends the command quietly; other IOExceptions
 * become a CLIException.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.Validator;
import com.garvonor.remote.api.GetNotifyInfoCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

/**
 * CLI function to set cluster notification (via e-mail) preferences
 */
public class CLISetClusterNotificationFunction extends CLIClusterModifyingFunction implements Authorization {


    /**
     * Creates a new instance of CLISetClusterNotificationFunction
     *
     * @param pParent CLIFunction
     * @param pCLIState CLIState
     */
    public CLISetClusterNotificationFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("notification"), CLIUtils.getMessageMap().getMessage("SETNOTIFICATIONFUNCTION_DESCRIPTION"));
    }

    /**
     * @return MAPIDefinition[]
     */
    public MAPIDefinition[] getMAPIList() {
        return new MAPIDefinition[]{
            new MAPIDefinition("RemoteManager", "getnotifyinfo"),
            new MAPIDefinition("RemoteManager", "updatenotifyinfo")
        };
    }

    /**
     * Executes this function
     *
     * @throws CLIException
     * @throws ManageabilityClientException
     * @throws OutputSink.NoMoreOutput
     * @return true
     */
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        PrintStream vOutput = getCLIState().getOutput();
        try {
            BufferedReader vInBufferedReader = getKeyboardReader();
            String vDefaultEmailSMTPServer1 = null;
            String vDefaultEmailSMTPServer2 = null;
            String vDefaultEmailRecipients = null;
            String vDefaultClusterDomain = null;
            // These defaults apply only if no reply succeeds: mode "on", an interval of 24*60 =
            // 1440 minutes, and an offset of -1.
            String vDefaultEMailMode = "on";
            int defaultEmailInterval = 24*60;
            // The offset default stays -1 even when a reply succeeds, because the loop below does
            // not read an offset from the reply.
            int defaultEmailOffset = -1;
            String vDefaultReplyAddress = null;
            ManageabilityCommandResult vCommandResult;
            GetNotifyInfoCommandReply vGetNotifyInfoCommandReply;
            vCommandResult = getManageabilityClient().IssueGetNotifyInfoCommand();
            for (int i = 0; i < vCommandResult.getNumberOfReplies(); ++i) {
                vGetNotifyInfoCommandReply = new GetNotifyInfoCommandReply(vCommandResult.getReply(i));
                // The first reply that printCommandResult accepts supplies all the defaults and
                // ends the loop.
                if (CLIUtils.printCommandResult(vGetNotifyInfoCommandReply, vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE")) {
                    vDefaultEmailSMTPServer1 = vGetNotifyInfoCommandReply.getEmailSMTPServer1();
                    vDefaultEmailSMTPServer2 = vGetNotifyInfoCommandReply.getEmailSMTPServer2();
                    vDefaultEmailRecipients = vGetNotifyInfoCommandReply.getEmailRecipients();
                    vDefaultClusterDomain = vGetNotifyInfoCommandReply.getClusterDomain();
                    vDefaultEMailMode = vGetNotifyInfoCommandReply.getEMailMode();
                    vDefaultReplyAddress = vGetNotifyInfoCommandReply.getEmailReplyAddress();
                    // The reply gives the interval in milliseconds. Integer division by 60000
                    // turns it into whole minutes, so 3600000 becomes 60 and 90000 becomes 1.
                    defaultEmailInterval = vGetNotifyInfoCommandReply.getEmailInterval()/(1000*60);
                    break;
                } // else: try next reply
            }

            // The mode comes first, followed by the relays. The primary relay is mandatory and
            // host-validated, and the secondary relay is host-validated but optional.
            String vEMailMode = CLIUtils.ObtainEmailModeFromUser("ConnectEMC Mode (on, off)?", vDefaultEMailMode, vInBufferedReader, vOutput);

            //Mandatory : what is the primary ConnectEMC smtp relay?
            String vEmailSMTPServer1 = CLIUtils.ObtainMandatoryValidStringFromUser("Mandatory : what is the primary ConnectEMC smtp relay?", vDefaultEmailSMTPServer1, Validator.HOST_VALIDATOR, vInBufferedReader, vOutput);

            //What is the secondary ConnectEMC smtp relay?
            String vEmailSMTPServer2 = CLIUtils.ObtainValidStringFromUser("What is the secondary ConnectEMC smtp relay?", vDefaultEmailSMTPServer2, Validator.HOST_VALIDATOR, vInBufferedReader, vOutput, false);

            int minimumInterval;
            // Dev users may choose an interval as short as 5 minutes; everyone else has a minimum
            // of 60.
            if(getCLIState().isDevUser() == true) {
                minimumInterval = 5;
            } else {
                // Setting a minimum value for the Reporting Interval
                minimumInterval = 60;
            }
            // A non-negative result is converted from minutes to milliseconds, so 90 becomes
            // 5400000. A negative result is passed on unchanged.
            int emailInterval = CLIUtils.ObtainReportIntervalFromUser("ConnectEMC Reporting Interval?", defaultEmailInterval, minimumInterval, vInBufferedReader, vOutput, 1);
            if(emailInterval >= 0) {
                emailInterval = (emailInterval*60*1000);
            }

            //Allows any more delay before the next report begins
            int emailOffset = CLIUtils.ObtainReportIntervalFromUser("Additional delay before next report?", defaultEmailOffset, 0, vInBufferedReader, vOutput, 1);
            if(emailOffset >= 0) {
                emailOffset = (emailOffset*60*1000);
            }

            //Who are the recipients?
            String vEmailRecipients = CLIUtils.ObtainXMLSafeStringFromUser("Who are the recipients?", vDefaultEmailRecipients, vInBufferedReader, vOutput, false);

            //Reply address?
            String vReplyAddress = CLIUtils.ObtainXMLSafeStringFromUser("Reply address?", vDefaultReplyAddress, vInBufferedReader, vOutput);

            //Domain to which the cluster belongs? (must be XML safe and address safe)
            String vClusterDomain = CLIUtils.ObtainXMLSafeAddressSafeStringFromUser("Domain to which the cluster belongs?", vDefaultClusterDomain, vInBufferedReader, vOutput);

            // Declining here returns true without sending the update.
            if (! ObtainModifyingConfirmationFromUser()) {   // explicit abort?
                return true;
            }

            // The argument order differs from the prompt order: mode, both relays, interval,
            // offset, recipients, domain, then reply address.
            vCommandResult = getManageabilityClient().IssueUpdateNotifyInfoCommand(vEMailMode, vEmailSMTPServer1, vEmailSMTPServer2, emailInterval, emailOffset, vEmailRecipients, vClusterDomain, vReplyAddress);
            CLIUtils.printCommandResult(vCommandResult, vPaginator);
            return true;
        } catch (IOException ioe) {
            // An IOException whose message is "abort" (case ignored) ends the command with true.
            // Any other IOException becomes a CLIException.
            if ("abort".equalsIgnoreCase(ioe.getMessage())) {
                return true;
            } else {
                throw (new CLIException(ioe, "could not read new ConnectEMC properties"));
            }
        }
    }
}
