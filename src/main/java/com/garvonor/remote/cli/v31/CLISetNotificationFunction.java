/*
 * Reads the current notification settings and offers them as defaults while prompting for the
 * primary and secondary SMTP relays, the recipients and the sender address. After the modifying
 * confirmation it sends them in one update. Unlike the cluster notification command, it carries no
 * mode, interval, delay or reporting flags. A user abort ends the command without error, and any
 * other read failure becomes a CLIException.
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
*    Handles the command that configures the e-mail notification settings
*    of the system (smtp relays, recipients and from address).
*
**/
public class CLISetNotificationFunction extends com.garvonor.remote.cli.CLISetNotificationFunction
{

    /**
     *    Construct the CLISetNotificationFunction for the given CLIState.
     **/
    public CLISetNotificationFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState);
        // Ties this command to the server version declared by this package's PackageVersion.
        setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);	
    }

    /**
     *  Executes the CLISetNotificationFunction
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
            String vDefaultReplyAddress = null;
            String defaultFromAddress = null;


            // retrieve the current values for use as defaults
			ManageabilityCommandResult vCommandResult  = getManageabilityClient().IssueGetNotificationCommand();
            // Defaults come from the first reply for which printCommandResult returns true, and
            // the break keeps a later reply from overwriting them. With no replies, every default
            // stays null.
            for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++)
            {
                GetNotifyInfoCommandReply getNotifyInfoCommandReply = new GetNotifyInfoCommandReply(vCommandResult.getReply(i));
                if(CLIUtils.printCommandResult(getNotifyInfoCommandReply, vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE"))
                {
                    vDefaultEmailSMTPServer1 = getNotifyInfoCommandReply.getEmailSMTPServer1();
                    vDefaultEmailSMTPServer2 = getNotifyInfoCommandReply.getEmailSMTPServer2();
                    vDefaultEmailRecipients  = getNotifyInfoCommandReply.getEmailRecipients();
                    vDefaultReplyAddress = getNotifyInfoCommandReply.getEmailReplyAddress();
                    defaultFromAddress = getNotifyInfoCommandReply.getEmailFromAddress();
                    break;
                }
            }

            // prompt for all the rest...
            String vEmailSMTPServer1 = CLIUtils.ObtainMandatoryValidStringFromUser("Mandatory : what is the primary ConnectEMC smtp relay?", vDefaultEmailSMTPServer1, Validator.HOST_VALIDATOR, vInBufferedReader,vOutput, true);
            // The primary relay goes through the mandatory prompt and the secondary through the
            // optional one, and both are checked with the host validator.
            String vEmailSMTPServer2 = CLIUtils.ObtainValidStringFromUser("What is the secondary ConnectEMC smtp relay?", vDefaultEmailSMTPServer2, Validator.HOST_VALIDATOR, vInBufferedReader,vOutput, true);
            // Recipients and sender are read through the XML-safe prompt helper before being
            // placed in the update.
            String vEmailRecipients  = CLIUtils.ObtainXMLSafeStringFromUser("Who are the recipients?", vDefaultEmailRecipients, vInBufferedReader,vOutput, false);
            // No reply address is prompted for, and null is sent in its place.
            String vReplyAddress = null;
            String fromAddress = CLIUtils.ObtainXMLSafeStringFromUser("From address?", defaultFromAddress, vInBufferedReader,vOutput);

            // If the user declines, the command ends without sending any update.
            if (!ObtainModifyingConfirmationFromUser())
            {
                return true;
            }

            // Sends the new settings in a single update, with the last argument passed as null.
            vCommandResult =
                getManageabilityClient().IssueUpdateNotificationCommand(vEmailSMTPServer1, vEmailSMTPServer2,
                                                                      vEmailRecipients, vReplyAddress, fromAddress, null);
            CLIUtils.printCommandResult(vCommandResult, vPaginator);
            return true;
        }
        catch (IOException ioe)
        {
            // An IOException whose message is "abort" means the user cancelled; any other is
            // rethrown as a CLIException.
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
