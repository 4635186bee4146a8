package com.garvonor.remote.cli;

/**
 * Shows information about the current operation modes of the nodes in a cluster
 */
public class CLIShowNodeModeFunction extends CLIFunction implements IsCLIBranchCommand
{
   public CLIShowNodeModeFunction(CLIFunction pParent, CLIState pCLIState)
   {
      super(pParent, 
            pCLIState, 
            CLIUtils.getMessageMap().getMessage("SHOWNODEMODEFUNCTION_RELATIVENAME"), 
            CLIUtils.getMessageMap().getMessage("SHOWNODEMODEFUNCTION_DESCRIPTION"));
      
      // Add sub items ...
      CLIShowNodeModeMaintenanceFunction vCLIShowNodeModeMaintenanceFunction = new CLIShowNodeModeMaintenanceFunction(this, pCLIState);
      // Maintenance is the only mode subcommand, so this branch offers a single choice.
      AddSubFunction(vCLIShowNodeModeMaintenanceFunction);
   }
}
