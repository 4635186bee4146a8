/*
 * Reads the cluster's current notification settings and offers them as defaults while prompting
 * for the mode, the primary and secondary SMTP relays, the reporting interval and extra delay, two
 * yes/no reporting flags, the recipients and the sender address. After the modifying confirmation
 * it sends them all in one update. Intervals are shown to the user in minutes but travel to and
 * from the server in milliseconds. An IOException whose message is "abort" ends the command
 * quietly; any other becomes a CLIException.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.Validator;
import com.garvonor.remote.api.GetNotifyInfoCommandReply;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

/**
*    Handles the command that configures the system to e-mail customer support
*    the appropriate system data at a regular reporting interval.
*
**/
public class CLISetClusterNotificationFunction extends com.garvonor.remote.cli.CLISetClusterNotificationFunction
{

    /**
     *    Construct the CLISetClusterNotificationFunction for the given CLIState.
     **/
    public CLISetClusterNotificationFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState);
        // Ties this command to the server version declared by this package's PackageVersion.
        setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);	
    }

    /**
     *  Executes the CLISetClusterNotificationFunction
     **/
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
    	PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        PrintStream vOutput             = getCLIState().getOutput();    	
        try
        {
            BufferedReader vInBufferedReader = getKeyboardReader();

            // current defaults
            String  vDefaultEmailSMTPServer1 = null;
            String  vDefaultEmailSMTPServer2 = null;
            String  vDefaultEmailRecipients  = null;
            String  vDefaultEMailMode        = "on";
            // 1440 minutes (one day) is the interval offered when no readable reply arrives.
            int defaultEmailInterval = 1440;
            // The delay default is negative, and a negative delay is passed to the update as is,
            // since the conversion below applies only to values of zero or more.
            int defaultEmailOffset = -1;
            String vDefaultReplyAddress = null;
            boolean defaultEmailHomeToEMC = false;
            boolean defaultEncryptedEmailToEMC = false;
            String defaultFromAddress = null;

            // retrieve the current values for use as defaults
			ManageabilityCommandResult vCommandResult  = getManageabilityClient().IssueGetNotifyInfoCommand();
            // Defaults come from the first reply for which printCommandResult returns true, and
            // the break keeps a later reply from overwriting them. With no replies, the hard-coded
            // defaults above stay in place.
            for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++)
            {
                GetNotifyInfoCommandReply getNotifyInfoCommandReply = new GetNotifyInfoCommandReply(vCommandResult.getReply(i));
                if(CLIUtils.printCommandResult(getNotifyInfoCommandReply, vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE"))
                {
                    vDefaultEmailSMTPServer1 = getNotifyInfoCommandReply.getEmailSMTPServer1();
                    vDefaultEmailSMTPServer2 = getNotifyInfoCommandReply.getEmailSMTPServer2();
                    vDefaultEmailRecipients  = getNotifyInfoCommandReply.getEmailRecipients();
                    vDefaultEMailMode = getNotifyInfoCommandReply.getEMailMode();
                    vDefaultReplyAddress = getNotifyInfoCommandReply.getEmailReplyAddress();
                    // The server reports the interval in milliseconds, and integer division turns
                    // it into whole minutes, so 86400000 becomes 1440.
                    defaultEmailInterval = getNotifyInfoCommandReply.getEmailInterval() / (60 * 1000);
                    defaultEmailHomeToEMC = getNotifyInfoCommandReply.getEmailHomeToEMC();
                    defaultEncryptedEmailToEMC = getNotifyInfoCommandReply.getEncryptEmailToEMC();
                    defaultFromAddress = getNotifyInfoCommandReply.getEmailFromAddress();
                    break;
                }
            }

            // prompt for all the rest...
            String vEMailMode        = CLIUtils.ObtainEmailModeFromUser("ConnectEMC Mode (on, off)?", vDefaultEMailMode, vInBufferedReader,vOutput);            
            String vEmailSMTPServer1 = CLIUtils.ObtainMandatoryValidStringFromUser("Mandatory : what is the primary ConnectEMC smtp relay?", vDefaultEmailSMTPServer1, Validator.HOST_VALIDATOR, vInBufferedReader,vOutput);
            String vEmailSMTPServer2 = CLIUtils.ObtainValidStringFromUser("What is the secondary ConnectEMC smtp relay?", vDefaultEmailSMTPServer2, Validator.HOST_VALIDATOR, vInBufferedReader,vOutput, false);
			// A normal user may not pick a reporting interval below 60 minutes, while a dev user
			// may go down to 5.
			int minimumInterval = 60;
			if (getCLIState().isDevUser())
			{
				minimumInterval = 5;
			}
            int emailInterval = CLIUtils.ObtainReportIntervalFromUser("ConnectEMC Reporting Interval?", defaultEmailInterval, minimumInterval, vInBufferedReader,vOutput, 1);
            // A negative interval is kept unchanged; otherwise minutes become milliseconds, so 60
            // becomes 3600000.
            if(emailInterval >= 0)
            {
                emailInterval = emailInterval * 60 * 1000; // convert to milliseconds
            }

			// The extra delay is asked for in minutes with a lower bound of 0 and converted to
			// milliseconds the same way as the interval.
			int emailOffset = CLIUtils.ObtainReportIntervalFromUser("Additional delay before next report?", defaultEmailOffset, 0, vInBufferedReader,vOutput, 1);
            if (emailOffset >= 0)
            {
                emailOffset = emailOffset * 60 * 1000;
            }
            boolean emailHomeToEmc = CLIUtils.ObtainBooleanFromUser("E-mail home to EMC", defaultEmailHomeToEMC, vInBufferedReader, vOutput);
            boolean encryptedEmailToEMC = CLIUtils.ObtainBooleanFromUser("Encrypted e-mail to EMC", defaultEncryptedEmailToEMC, vInBufferedReader, vOutput);
            String vEmailRecipients  = CLIUtils.ObtainXMLSafeStringFromUser("Who are the recipients?", vDefaultEmailRecipients, vInBufferedReader,vOutput, false);
            // The reply address is not prompted for, and null is sent in its place.
            String vReplyAddress = null;
            String fromAddress = CLIUtils.ObtainXMLSafeStringFromUser("From address?", defaultFromAddress, vInBufferedReader,vOutput);

            // If the user declines, the command ends without sending any update.
            if (! ObtainModifyingConfirmationFromUser())
            {
                return true;
            }

            // The two flags travel as the strings "true" or "false", and the interval and delay go
            // in milliseconds.
            vCommandResult =
                getManageabilityClient().IssueUpdateNotifyInfoCommand(vEMailMode,vEmailSMTPServer1, vEmailSMTPServer2,
                                                                      emailInterval, emailOffset, vEmailRecipients,
                                                                      vReplyAddress, fromAddress, Boolean.toString(emailHomeToEmc),
                                                                      Boolean.toString(encryptedEmailToEMC));
            CLIUtils.printCommandResult(vCommandResult, vPaginator);
            return true;
        }
        catch (IOException ioe)
        {
            // The message is compared ignoring case, so "ABORT" also ends the command without
            // error.
            if ("abort".equalsIgnoreCase(ioe.getMessage()))
            {
                return true;
            }
            else
            {
                throw new CLIException(ioe, "could not read new ConnectEMC properties");
            }
        }        
    }
}
