/*
 * Builds the branch node of the command tree under which the creation commands sit. The
 * constructor passes the parent, the shared CLIState and a name and description from the message
 * map to CLIFunction. It then registers one child per creation sub-command, each built with this
 * node as its parent and the same state.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.cli.v30.CLICreateDomainFunction;
import com.garvonor.remote.cli.v30.CLICreatePoolCapacityTaskFunction;
import com.garvonor.remote.cli.v30.CLICreatePoolFunction;
import com.garvonor.remote.cli.v30.CLICreatePoolMappingFunction;
import com.garvonor.remote.cli.v30.CLICreateProfileFunction;

/**
 *  First level of creation
 */

public class CLICreateFunction extends CLIFunction implements IsCLIBranchCommand
{

    public CLICreateFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent,
              pCLIState,
              CLIUtils.getMessageMap().getMessage("CREATEFUNCTION_RELATIVENAME"),
              CLIUtils.getMessageMap().getMessage("CREATEFUNCTION_DESCRIPTION")
             );

        // SUB-LEVELS OF OPERATION

        // 3.0 Constructors
        AddSubFunction(new CLICreateRetentionFunction(this, pCLIState));
        AddSubFunction(new CLICreatePoolFunction(this, pCLIState));
        AddSubFunction(new CLICreateProfileFunction(this, pCLIState));
        AddSubFunction(new CLICreatePoolMappingFunction(this, pCLIState));
        AddSubFunction(new CLICreatePoolCapacityTaskFunction(this,pCLIState));
        AddSubFunction(new CLICreateDomainFunction(this,pCLIState));

        // 3.1 Constructors
        AddSubFunction(new com.garvonor.remote.cli.v31.CLICreateProfileFunction(this, pCLIState));
        // The v30 and v31 packages both supply classes named CLICreateProfileFunction and
        // CLICreatePoolFunction; the v30 ones are imported, so the v31 ones here need fully
        // qualified names.
        AddSubFunction(new com.garvonor.remote.cli.v31.CLICreatePoolFunction(this, pCLIState));
    }

}
