/*
 * Branch command whose constructor registers the maintenance-mode subfunction beneath it, so node
 * mode changes are reached through this command.
 */
package com.garvonor.remote.cli;

public class CLISetNodeModeFunction extends CLIClusterModifyingFunction 
                                    implements IsCLIBranchCommand {

    public CLISetNodeModeFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent,pCLIState, 
                CLIUtils.getMessageMap().getMessage("SETNODEMODEFUNCTION_RELATIVENAME"), 
                CLIUtils.getMessageMap().getMessage("SETNODEMODEFUNCTION_DESCRIPTION"));
        CLISetNodeModeMaintenanceFunction vCLISetNodeModeMaintenanceFunction = new CLISetNodeModeMaintenanceFunction(this, pCLIState);
        this.AddSubFunction(vCLISetNodeModeMaintenanceFunction);
    }

}
