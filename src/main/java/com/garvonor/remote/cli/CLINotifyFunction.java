/*
 * Runs an interactive maintenance notification: the user gives a name, a phone number and a
 * multi-line description, and these are assembled into a report that is shown for confirmation and
 * then sent through the manageability client. The static helpers work without the prompts.
 * getContents assembles the report and adds owner details from getOwnerInfo. sendTheNotification
 * first calls canNotificationBeSent to check the email settings, then issues the notify command
 * and reads its first reply.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetNotifyInfoCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

public class CLINotifyFunction extends CLIFunction implements Authorization {
    CLINotifyFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("NOTIFYFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("NOTIFYFUNCTION_DESCRIPTION"));
    }

    /**
     * Returns an array of the MAPI module/command pairs that this function may execute.
     * 
     * @return An array of the MAPI module/command pairs.
     */
    public MAPIDefinition[] getMAPIList() {
        // Two module/command pairs: the owner lookup used while building the report, and the
        // notify command itself.
        MAPIDefinition[] vModulesAndCommands = new MAPIDefinition[] { new MAPIDefinition("RemoteManager", "getowner"),
                new MAPIDefinition("RemoteManager", "notify") };

        return vModulesAndCommands;
    }

    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        PrintStream vOutput = getCLIState().getOutput();

        try {
            BufferedReader vInBufferedReader = getKeyboardReader();
            StringBuffer contentsBuffer;
            String line;
            String defaultString;
            String from;
            String contactPhoneNumber;
            int vEmptyLineCount;
            boolean vEmailSendAccepted;

            defaultString = "";
            // Both prompts default to an empty string, and an empty answer later drops the
            // matching line from the report.
            from = CLIUtils.ObtainXMLSafeStringFromUser("Enter your name", defaultString, vInBufferedReader, vOutput);
            contactPhoneNumber = CLIUtils.ObtainXMLSafeStringFromUser("Enter a telephone number where you can be reached now",
                    defaultString, vInBufferedReader, vOutput);
            vOutput.println("Describe maintenance activity:");
            vOutput.println("End your input by pressing the Enter key twice");
            contentsBuffer = new StringBuffer();
            vEmptyLineCount = 0;
            // Reads description lines until two empty lines arrive in a row, and a null from
            // readLine, as at end of input, counts as empty. For input a, blank, b, blank, blank,
            // the buffer ends as a\n\nb\n\n: the first blank of a pair keeps a newline, and the
            // second ends the loop without adding one.
            while (vEmptyLineCount < 2) {
                vOutput.print(">>  ");
                line = vInBufferedReader.readLine();
                if (line == null || line.length() == 0) {
                    if (++vEmptyLineCount < 2) {
                        contentsBuffer.append('\n');
                    }
                } else {
                    vEmptyLineCount = 0;
                    contentsBuffer.append(line);
                    contentsBuffer.append('\n');
                }
            }
            // The report is built once, and that exact text is both shown for confirmation and
            // sent, so the owner lookup happens before the user confirms.
            String report = getContents(getManageabilityClient(), from, contactPhoneNumber, contentsBuffer.toString());
            vOutput.println("Please confirm:");
            vOutput.println();
            vOutput.println(report);
            vOutput.println();
            // Pressing Enter accepts, since the default answer is true; declining skips sending
            // without any message.
            vEmailSendAccepted = CLIUtils.ObtainConfirmationFromUser("Can this message be sent", true, vInBufferedReader,
                    vOutput);
            if (vEmailSendAccepted) {
                // False here covers email not being set up, a first reply whose status is not ok,
                // and an empty reply list, and all three print the same no-recipients message.
                if (!sendTheNotification(getManageabilityClient(), from, report)) {
                    vPaginator.println(CLIUtils.getMessageMap().getMessage("NOTIFY_COMMAND_NO_RECIPIENTS_MESSAGE"));
                }
            }
        } catch (IOException e_ioe) {
            // An IOException whose message is abort, in any case, ends the command quietly; any
            // other read failure becomes a CLIException.
            if ("abort".equalsIgnoreCase(e_ioe.getMessage())) {
                return true;
            }
            throw new CLIException(e_ioe, "Could not obtain notification details from the user");
        }
        return true;
    }

    /**
     * Formats the owner reply into a string through a StringBufferSink; a null client or a failed
     * command yields null, and getContents then leaves the owner section out.
     */
    protected static String getOwnerInfo(ManageabilityClient pClient) {
        if (pClient != null) {
            try {
                ManageabilityCommandResult commandResult = pClient.IssueGetOwnerCommand();
                StringBuffer vOwnerInfoStringBuffer = new StringBuffer();
                OutputSink vOutputSink = new StringBufferSink(vOwnerInfoStringBuffer);

                CLIShowConfigOwnerFunction.Format(commandResult, vOutputSink);

                return new String(vOwnerInfoStringBuffer);
            } catch (ManageabilityClientException e_mce) {
                return null;
            } catch (OutputSink.NoMoreOutput e_nmo) {
                return null;
            }
        }
        return null;
    }

    public static String getContents(ManageabilityClient pClient, String pFrom, String pNumber, String pContents) {
        StringBuffer vContentsBuffer = new StringBuffer();
        vContentsBuffer.append("Centera Maintenance Report\n");
        vContentsBuffer.append("--------------------------------------------------------\n");

        Date vCurrentDateTime = new java.util.Date();
        // FULL date style with LONG time style, formatted in the default locale and time zone.
        DateFormat vDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
        vContentsBuffer.append(new StringBuffer().append("Generated on ").append(vDateFormat.format(vCurrentDateTime))
                .append("\n").toString());
        String ownerInfo = getOwnerInfo(pClient);
        if (ownerInfo != null) {
            vContentsBuffer.append(ownerInfo);
        }
        vContentsBuffer.append("\nActivity reported\n-----------------\n");
        // The name and phone lines appear only when they are non-null and non-empty.
        if (pFrom != null && pFrom.length() > 0) {
            vContentsBuffer.append(new StringBuffer().append("Performed by ").append(pFrom).append("\n").toString());
        }
        if (pNumber != null && pNumber.length() > 0) {
            vContentsBuffer.append(new StringBuffer().append("Reachable at ").append(pNumber).append("\n").toString());
        }
        vContentsBuffer.append("\n");
        vContentsBuffer.append(pContents);
        vContentsBuffer.append('\n');
        vContentsBuffer.append("--------------------------------------------------------\n");
        return new String(vContentsBuffer);
    }

    /**
     * Returns the verdict of the first reply whose status is ok, which is true only when the first
     * SMTP server and the recipient list are non-blank and the mode is present and not off. For
     * example, with a server set, recipients of two spaces and mode on, the trimmed recipients are
     * empty, so the result is false. With a null client or no ok reply it returns true, and any
     * exception while asking or parsing is wrapped in a CLIException.
     */
    protected static boolean canNotificationBeSent(ManageabilityClient pClient) throws CLIException {
        if (pClient != null) {
            try {
                ManageabilityCommandResult commandResult = pClient.IssueGetNotifyInfoCommand();
                for (int i = 0; i < commandResult.getNumberOfReplies(); i++) {
                    GetNotifyInfoCommandReply vGetNotifyInfoCommandReply = new GetNotifyInfoCommandReply(commandResult.getReply(i));
                    String vCommandStatus = vGetNotifyInfoCommandReply.getCommandStatus();
                    if (vCommandStatus.equalsIgnoreCase("ok")) {
                        String defaultEmailSMTPServer = vGetNotifyInfoCommandReply.getEmailSMTPServer1();
                        String defaultEmailRecipients = vGetNotifyInfoCommandReply.getEmailRecipients();
                        String defaultEmailMode = vGetNotifyInfoCommandReply.getEMailMode();
                        return ((defaultEmailSMTPServer != null && defaultEmailSMTPServer.trim().length() > 0)
                                && (defaultEmailRecipients != null && defaultEmailRecipients.trim().length() > 0)
                                && (defaultEmailMode != null && !defaultEmailMode.equalsIgnoreCase("off")));
                    }
                }
            } catch (Exception e_e) {
                throw new CLIException(e_e, "could not obtain notification details from the user");
            }
        }
        return true;
    }

    /**
     * Builds the report with getContents and delegates, so pFrom serves both as the report's
     * author line and as the sender.
     */
    public static boolean sendTheNotification(ManageabilityClient pClient, String pFrom, String pNumber, String pContents)
            throws CLIException, ManageabilityClientException {
            return sendTheNotification(pClient, pFrom, getContents(pClient, pFrom, pNumber, pContents));
    }

    public static boolean sendTheNotification(ManageabilityClient pClient, String pFrom, String pContents)
            throws CLIException, ManageabilityClientException {
        if (pClient != null) {
            if (canNotificationBeSent(pClient)) {
                ManageabilityCommandResult commandResult = pClient.IssueNotifyCommand(null, null, pFrom, pContents);
                int numberOfReplies = commandResult.getNumberOfReplies();
                // Only the first reply's status is checked; no replies, or email not being set up,
                // give false.
                if (numberOfReplies > 0) {
                    ManageabilityCommandReply currentReply = commandResult.getReply(0);
                    String commandStatus = currentReply.getCommandStatus();
                    return commandStatus.equalsIgnoreCase("ok");
                }
            }
        }
        return false;
    }
}
