package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetCHWMStatusCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.OutputSink.NoMoreOutput;

/**
 * CLI command that shows the capacity regeneration buffer: its mode and its limit, each on one
 * line.
 */
public class CLIShowCapacityRegenBufferFunction extends CLIFunction implements Authorization
{

	CLIShowCapacityRegenBufferFunction(CLIFunction pParent, CLIState pCLIState)
	{
		super(	pParent, 
				pCLIState, 
				CLIUtils.getMessageMap().getMessage("SHOWCAPACITYREGENBUFFERFUNCTION_RELATIVENAME"), 
				CLIUtils.getMessageMap().getMessage("SHOWCAPACITYREGENBUFFERFUNCTION_DESCRIPTION"));
	}

    public MAPIDefinition[] getMAPIList()
    {
    	// The single management call this command issues; the class implements Authorization with
    	// this list.
    	return new MAPIDefinition[]{new MAPIDefinition("SuicidePreventionManager", "getCHWMStatus")};
    }

	protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, NoMoreOutput
	{
        //Get ouput object
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();

        //Issue the get CHWM status command and print the result
        ManageabilityCommandResult commandResult = getManageabilityClient().IssueGetCHWMStatus();
        
        // loop though all MAPI replies, and format the output from the available components
        for (int i = 0; commandResult != null && i < commandResult.getNumberOfReplies(); ++i)
        {
            ManageabilityCommandReply currentReply = commandResult.getReply(i);
            // Only replies that printCommandResult approves get formatted; other replies are left
            // to printCommandResult alone.
            if ( CLIUtils.printCommandResult( currentReply, vPaginator ) )
            {
                format(currentReply, vPaginator);
            }
        }

        return true;
	}

    public static void format(ManageabilityCommandReply reply, OutputSink pOutput)
            throws NoMoreOutput, ManageabilityClientException
    {
        // Formats one reply as two lines, a mode and a limit, each right aligned to 15 columns.
        // Static so other callers can reuse it with any OutputSink.
        GetCHWMStatusCommandReply chwmStatus = new GetCHWMStatusCommandReply(reply);

        // use the proper message based on what's been configured; leave message
        // as "N/A" if there aren't any values
        String mode = chwmStatus.getMode();
        // Mode is matched without regard to case; a value other than "alert" or "stop" is printed
        // unchanged.
        if (mode == null)
            mode = "N/A";
        else if (mode.equalsIgnoreCase("alert"))
            mode = "Alert";
        else if (mode.equalsIgnoreCase("stop"))
            mode = "Hard Stop";

        // determine the value to display based on what's been configured
        String value = chwmStatus.getLimit();
        if (value == null)
            value = "N/A";
        else {
        	// The limit is shown in GB, e.g. "500" becomes "500 GB".
        	value = value + " GB";
        }

        // a disk count, when set, replaces the size limit
        if (chwmStatus.getReservedDisks() > 0)
        {
            // A count of 1 prints "1 disk" and a count of 3 prints "3 disks"; a count of zero or
            // below keeps the GB limit.
            value = "" + chwmStatus.getReservedDisks() + " disk";
            if (chwmStatus.getReservedDisks() > 1)
                value += "s";
        }

        pOutput.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYREGENBUFFERFUNCTION_MODE_PREFIX") + FormatUtils.RightAlign(mode, 15));
        pOutput.println(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYREGENBUFFERFUNCTION_LIMIT_PREFIX") + FormatUtils.RightAlign(value, 15));
    }
	
}
