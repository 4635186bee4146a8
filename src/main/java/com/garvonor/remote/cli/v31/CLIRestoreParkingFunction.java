/*
 * Defines a cluster-modifying branch command that takes its name and description from the message
 * map and registers the parking process subcommand as its only child.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

/**
 * Restore the parked files.
 */

public class CLIRestoreParkingFunction extends CLIClusterModifyingFunction implements IsCLIBranchCommand
{

	//  *************************************************************
	//  *************************************************************
	//  Constructor
	//  *************************************************************
	//  *************************************************************

	/**
	 * Public Constructor
	 */
	public CLIRestoreParkingFunction(CLIFunction pParent, CLIState pCLIState)
	{
		// The command's shown name and description are looked up by message key, so changing them
		// means editing the message map.
		super(pParent, pCLIState, 
		      CLIUtils.getMessageMap().getMessage("RESTOREPARKINGFUNCTION_RELATIVENAME"),
		      CLIUtils.getMessageMap().getMessage("RESTOREPARKINGFUNCTION_DESCRIPTION"));
    
		// This class defines no execution step of its own, so the restore work is done by this
		// child, which gets this node as its parent.
		AddSubFunction(new CLIRestoreParkingProcessFunction(this,
		                                               pCLIState));
    }

}
