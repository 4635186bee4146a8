/*
 * Implements the interactive set-protection-transform command for this server version on top of
 * the v24 command it extends. HandleSetProtectionTransformCommand parses and range-checks the size
 * argument and asks for a fallback scheme. It normalises that scheme to a name and checks it
 * against the server's protection list through CheckProtectionName. It then asks for confirmation
 * before sending the transform request, and prints either the replies or one message per node that
 * did not receive it. Each rejected input ends the command with a printed message instead of an
 * exception.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.api.GetProtectionListCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandNonRecipient;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ProtectionInformation;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIMirrorProtectionToken;
import com.garvonor.remote.cli.CLIParityProtectionToken;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;

/**
 * CLISetProtectionWriteFunction sets the write transform of a protection scheme.
 *<p>
 */

public class CLISetProtectionWriteFunction extends  com.garvonor.remote.cli.v24.CLISetProtectionWriteFunction
{

    /**
     * Constructs a CLISetProtectionWriteFunction
     */
    //=============================================================
    public CLISetProtectionWriteFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState);
                   
        // Runs after super(), so this is the last compatible-version call made while the command
        // is constructed.
        setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);

    } // end CLISetProtectionWriteFunction Constructor
    //=============================================================
    

    /**
     * Get the list of MAPI's used by this command.
     */
    //=============================================================
    public MAPIDefinition[] getMAPIList()
    //=============================================================
    {

        // Declares the two server interfaces the command relies on, one to set the protection
        // transform and one to show protections.
        return new MAPIDefinition[]
        {
            new MAPIDefinition("StorageServer", "SetProtectionTransform"),
            new MAPIDefinition("PoolServer", "ShowProtection")
            
        };
        
    } // end getMAPIList

    
    /**
     * Handle SetProtectionTransform command.
     */
    //=============================================================
    protected void HandleSetProtectionTransformCommand(String pProtectionName, String pFileSize) 
        throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    //=============================================================
    {

        // Every message in the command, including the fallback prompt, goes through the session
        // paginator.
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        
        try
        {

            ManageabilityCommandResult vCommandResult;

            long vFileSize = 0;

            // The loop body always leaves on its first pass, by break on a parsed size or by
            // return on a bad one, so it never repeats.
            while(true)
            {

                try
                {
                    vFileSize = CLIUtils.getFileSize(pFileSize, false);
                    break;
                }
                catch (NumberFormatException e_nfe)
                {
                    // An unparsable size ends the command after this message, and nothing is sent
                    // to the server.
                    vPaginator.println("Command failed: The specified size is not valid.");
                    return;
                }

            } // end while(true)

            // Reject r61 file sizes smaller than 100K
            if(pProtectionName.equalsIgnoreCase("r61") && vFileSize < 100 * 1024)
            {
                // The limit is 100 * 1024 = 102400. The name match ignores case, so R61 is held to
                // it too, while other schemes have no lower bound here.
                vPaginator.println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + "The file size can't be smaller than 100K");
                return;
            }
            // Reject file sizes larger than 100M
            if(vFileSize > 100 * 1024 * 1024)
            {
                // The limit is 100 * 1024 * 1024 = 104857600 and applies to every scheme. A size
                // exactly at either limit passes both checks.
                vPaginator.println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + "The file size can't be larger than 100M");
                return;
            }
            
            // Prompts with "-" as the default answer. Both "-" and an empty answer are mapped to
            // null below, meaning no fallback scheme.
            String vFallbackScheme = CLIUtils.ObtainXMLSafeStringFromUser(
                CLIUtils.getMessageMap().getMessage("SETPROTECTIONWRITEFUNCTION_FALLBACK"),
                "-", 
                getKeyboardReader(), 
                vPaginator.getPrintStream(),
                false);
            
            // Handle fallback refinements
            if(vFallbackScheme.equals("-") || vFallbackScheme.equals(""))
            {
                // A null fallback is passed to the server as is and makes CheckProtectionName
                // accept it without any lookup.
                vFallbackScheme = null;
            } 
            else if(new CLIMirrorProtectionToken(null).IsPartialMatch(vFallbackScheme))
            {
                    // Any partial match of the mirror token becomes m2. The mirror test runs
                    // first, so input matching both tokens ends up as m2.
                    vFallbackScheme = "m2";
            } 
            else if(new CLIParityProtectionToken(null).IsPartialMatch(vFallbackScheme))
            {
                    // Partial parity matches become r61. Input matching neither token is kept as
                    // typed and left to CheckProtectionName.
                    vFallbackScheme = "r61";
            }

            // This queries the server before the confirmation prompt, so a command cancelled at
            // the prompt has still made one protection list request.
            if(CheckProtectionName(vFallbackScheme) == false)
            {
                vPaginator.println("Command failed: Unknown protection rule.");
                return;
            }

            // Issue the command
            if (!ObtainModifyingConfirmationFromUser())
                return;

            // vFileSize is the value that passed both range checks. pProtectionName is sent as
            // given, without the lookup applied to the fallback.
            vCommandResult = getManageabilityClient().IssueSetProtectionTransformCommand(
                pProtectionName,
                vFallbackScheme,
                vFileSize);

            int vNumberOfReplies = vCommandResult.getNumberOfReplies();
            int vNumberOfNonRecipients = vCommandResult.getNumberOfNonRecipients();
            // Replies take priority: non-recipient messages are printed only when no node replied,
            // and nothing is printed when both counts are zero.
            if (vNumberOfReplies > 0)
            {
                CLIUtils.printCommandResult(vCommandResult, vPaginator);
            }
            else if(vNumberOfNonRecipients > 0)
            {
                for (int i=0; i < vNumberOfNonRecipients; i++) 
                {
                    ManageabilityCommandNonRecipient vCurrentNonRecipient = vCommandResult.getNonRecipient(i);
                    vPaginator.println(CLIUtils.NonRecipientNodeMessage(vCurrentNonRecipient, pProtectionName));
                } // end for
            } // end if        
            
        } 
        catch (IOException e)
        {
            // I/O failures from the prompts surface as a CLIException; none of them is treated as
            // a user cancellation here.
            throw new CLIException(e, "could not update protection write");
        } 
        catch (ManageabilityClientException me)
        {
            // Rewrapping adds the protection name to the server error message.
            throw new ManageabilityClientException(me, "could not Update protection write " + pProtectionName);
        }

    }

    /**
     * Returns true when pName is null, when the server sends no reply, or when the first reply's
     * status is not ok, so an unverifiable name is accepted. It returns false only for an ok list
     * that has no scheme whose name matches pName ignoring case. Only reply 0 is examined.
     */
    private boolean CheckProtectionName(String pName) throws ManageabilityClientException
    {
        if(pName == null)
            return true;
        
        ManageabilityCommandResult vGetProtectionListCommandResult =
                        getManageabilityClient().IssueGetProtectionListCommand();

        if(vGetProtectionListCommandResult.getNumberOfReplies() > 0)
        {
            GetProtectionListCommandReply vGetProtectionReply = new GetProtectionListCommandReply(vGetProtectionListCommandResult.getReply(0));
            if(vGetProtectionReply.getCommandStatus().equalsIgnoreCase("ok"))
            {
                for(int i = 0; i < vGetProtectionReply.getNumberOfSchemes(); i++)
                {
                    ProtectionInformation vInfo = vGetProtectionReply.getProtectionInformation(i);
                    if(vInfo.getProtectionName().equalsIgnoreCase(pName))
                        return true;
                }
                
                return false;
            }
        }
        
        return true;
    }
     
}
