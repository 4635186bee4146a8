/*
 * Registers the "show objects" branch command, with the detail subcommand from this package and
 * the one from the v24 package as its children.
 */
package com.garvonor.remote.cli;

public class CLIShowObjectsFunction extends CLIFunction implements IsCLIBranchCommand
{
    CLIShowObjectsFunction(
        CLIFunction pParent, 
        CLIState pCLIState)
    {
        super(
            pParent, 
            pCLIState, 
            CLIUtils.getMessageMap().getMessage("SHOWOBJECTSFUNCTION_RELATIVENAME"), 
            CLIUtils.getMessageMap().getMessage("SHOWOBJECTSFUNCTION_DESCRIPTION"));
        
        CLIShowObjectsDetailFunction vCLIShowObjectsDetailFunction = new CLIShowObjectsDetailFunction(this, pCLIState);
        AddSubFunction(vCLIShowObjectsDetailFunction);
        AddSubFunction(new com.garvonor.remote.cli.v24.CLIShowObjectsDetailFunction(this, pCLIState));
    }
}
