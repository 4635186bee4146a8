/*
 * Deletes one license on the cluster. ExecuteSpecific prompts for the license to delete, asks for
 * the cluster-modifying confirmation and issues the delete command. If the first reply's status is
 * not ok, it prints a mapped failure message. getMAPIList reports the single LicenseManager call
 * the command needs for authorization.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

/**
 * <p>Deletes a license from the cluster.</p>
 */

public class CLIDeleteLicenseFunction extends CLIClusterModifyingFunction implements Authorization
{

    CLIDeleteLicenseFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent,
              pCLIState,
              CLIUtils.getMessageMap().getMessage("DELETELICENSEFUNCTION_RELATIVENAME"),
              CLIUtils.getMessageMap().getMessage("DELETELICENSEFUNCTION_DESCRIPTION")
        );
    }

    //
    // Implement Authorization ====================================
    //
    public MAPIDefinition[] getMAPIList()
    {
        // The single MAPI entry is the LicenseManager deletelicense call that ExecuteSpecific
        // issues.
        MAPIDefinition[] vToReturn = {new MAPIDefinition("LicenseManager", "deletelicense")};
        return(vToReturn);
    }

    /**
     *  Execute a DELETE LICENSES command.
     *
     *  @return true if successful
     * @throws CLIException if some thing goes wrong and the CLI should terminate
     * @throws ManageabilityClientException if a "Manageability" exception occurred
     * @throws OutputSink.NoMoreOutput When the paginator is telling this thread it should complete ASAP
     */

    protected boolean ExecuteSpecific()
         throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        PrintStream       vOutput       = getCLIState().getOutput();
        PrintStreamPaginator       vPaginator    = getCLIState().getPaginator();
        BufferedReader    vInBufferedReader = getKeyboardReader();

        // An IOException raised while reading the user's input ends the command with a
        // CLIException instead of a false result.
        try
        {
            String   vLicenseToDelete = CLIUtils.ObtainMandatoryStringFromUser(CLIUtils.getMessageMap().getMessage("DELETELICENSE_PROMPT"),"",vInBufferedReader, vOutput);

            // Declining returns false before any command reaches the cluster, unlike the other
            // paths, which return true.
            if (ObtainModifyingConfirmationFromUser() == false)
            {
                return(false);
            }

            ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueDeleteLicenseCommand(vLicenseToDelete);

            // Only the first reply is examined; an empty result prints nothing and still returns
            // true.
            if (vCommandResult.getNumberOfReplies() > 0)
            {
                ManageabilityCommandReply vReply = vCommandResult.getReply(0);
                String vCommandStatus = vReply.getCommandStatus();

                if (vCommandStatus.equalsIgnoreCase("ok") == false)
                {
                    String vMappedCommandStatus;

                    // A MISSING_PARAMETER status gets the FAILED_DELETE text; any other non-ok
                    // status is looked up by its own name in the remote manager message map.
                    if (vCommandStatus.equalsIgnoreCase("MISSING_PARAMETER"))
                    {
                        vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage("FAILED_DELETE");
                    }
                    else
                    {
                        vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(vCommandStatus);
                    }
                    // A failure is reported only on output; the method still returns true below.
                    vPaginator.println(new StringBuffer().append(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE")).append(vMappedCommandStatus).toString());
                }
            }
            return(true);
        }
        catch(IOException ioe)
        {
            throw new CLIException(ioe, "Could not read license information");
        }
    }

}
