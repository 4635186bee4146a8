package com.garvonor.remote.cli.v31;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowRestoreCommandReply;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

/**
 * Restore the parked files.
 */

public class CLIRestoreParkingProcessFunction extends CLIClusterModifyingFunction
	implements Authorization
{

	//  *************************************************************
	//  *************************************************************
	//  Constructor
	//  *************************************************************
	//  *************************************************************

	/**
	 * Public Constructor
	 */
	public CLIRestoreParkingProcessFunction(CLIFunction pParent, CLIState pCLIState)
	{
		super(pParent, pCLIState,
		      CLIUtils.getMessageMap().getMessage("RESTOREPARKINGPROCESSFUNCTION_RELATIVENAME"),
		      CLIUtils.getMessageMap().getMessage("RESTOREPARKINGPROCESSFUNCTION_DESCRIPTION"));
    
    }
    
	/**
	 * The RestoreManager calls are not added to the parent's MAPI list. This returns only these
	 * two.
	 */
	public MAPIDefinition[] getMAPIList()
	{
		MAPIDefinition[] vNew = new MAPIDefinition[]
		{
			new MAPIDefinition("RestoreManager","showRestore"),
			new MAPIDefinition("RestoreManager","requestParkingCleanup")
		};


		return vNew;
	}


	//  *************************************************************
	//  *************************************************************
	//  Abstract Overrides
	//  *************************************************************
	//  *************************************************************

	/**
	 * Perform the specific piece of the command
	 *
	 * @exception	CLIException
	 *				Exception in CLI
	 * @exception	ManageabilityClientException
	 *				Exception in remote manageability API
	 * @exception	NoMoreOutput
	 *				No more output is needed
	 */
	protected boolean ExecuteSpecific()
		throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		// Every path returns true, including a declined confirmation and restore being disabled.
		PrintStreamPaginator vPaginator = getCLIState().getPaginator();

		//  The user has asked for restoring the parking but we need to ask the user for confirmation before this 
		// potentially dangerous operation.
		if (!ObtainModifyingConfirmationFromUser())
		{
			return true;
		}

		//  It is possible that the restore is not enabled, in which case the parking cleanup
		//  will not work.  In order to report that restore is not enabled, we issue a show
		//  restore command before we issue the parking cleanup command.

		ManageabilityCommandResult vCommandResultShow = getManageabilityClient().IssueShowRestoreCommand();

		// Each reply is checked. Any reply that prints cleanly and does not say "enabled" (in any
		// letter case) stops the cleanup. A reply that fails to print does not stop it.
		for (int i = 0;i < vCommandResultShow.getNumberOfReplies();i++)
		{
		    ShowRestoreCommandReply vShowRestoreCommandReply = new ShowRestoreCommandReply(vCommandResultShow.getReply(i));

		    if (CLIUtils.printCommandResult(vShowRestoreCommandReply,vPaginator))
		    {
			if (!"enabled".equalsIgnoreCase(vShowRestoreCommandReply.getState()))
			{
			    //  Restore is not enabled....
			    vPaginator.println("Command failed: restore is not enabled");

			    return true;
			}
		    }
		}

		//  The next step is actually to parking process cleanup command
		ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueParkingProcessCommand("RestoreManager");

		//  Produce the information about the command result
		CLIUtils.printCommandResult(vCommandResult,vPaginator);

		return true;
	}
}
