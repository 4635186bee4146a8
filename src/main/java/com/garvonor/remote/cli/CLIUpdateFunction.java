package com.garvonor.remote.cli;

import com.garvonor.remote.cli.console.CLIUpdateConsoleFunction;
import com.garvonor.remote.cli.v30.CLIUpdateDomainFunction;
import com.garvonor.remote.cli.v30.CLIUpdatePoolFunction;
import com.garvonor.remote.cli.v30.CLIUpdateProfileFunction;
import com.garvonor.remote.cli.v31.CLIUpdatePoolRemovedFunction;

/**
 * Function allowing users to update various components
 * of a cluster.
 */
public class CLIUpdateFunction extends CLIFunction
                               implements IsCLIBranchCommand
{
    /**
     * Construct a new "update" function.
     * 
     * @param pParent    the updatefunction's parent token
     * @param pCLIState  the state for this CLI function
     */
    public CLIUpdateFunction(CLIFunction pParent,
                             CLIState    pCLIState)
    {
        // Subfunctions are kept sorted by full name plus server version, so v30 and v31 variants
        // with the same name both stay as children.
        super(pParent,
              pCLIState,
              CLIUtils.getMessageMap().getMessage("UPDATEFUNCTION_RELATIVENAME"),
              CLIUtils.getMessageMap().getMessage("UPDATEFUNCTION_DESCRIPTION"));
        
        //
        // Add the 'update' subfunctions
        //
        
        AddSubFunction(new CLIUpdateRetentionFunction(this, pCLIState));
        AddSubFunction(new CLIUpdatePoolFunction(this, pCLIState));
        AddSubFunction(new CLIUpdateProfileFunction(this, pCLIState));
        AddSubFunction(new CLIUpdateDomainFunction(this, pCLIState));
        AddSubFunction(new CLIUpdateConsoleFunction(this, pCLIState));
        AddSubFunction(new com.garvonor.remote.cli.v31.CLIUpdateProfileFunction(this, pCLIState));
        AddSubFunction(new com.garvonor.remote.cli.v31.CLIUpdatePoolFunction(this, pCLIState));
        AddSubFunction(new CLIUpdatePoolRemovedFunction(this, pCLIState));
    }
}
