/*
 * Builds the delete branch of the command tree, taking its name and description from the message
 * map but extending CLIClusterModifyingFunction rather than plain CLIFunction. The constructor
 * registers the license, pool, profile, mapping, capacity task, domain and constraint deletion
 * commands as children, each sharing this CLIState.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.cli.v30.CLIDeleteConstraintFunction;
import com.garvonor.remote.cli.v30.CLIDeleteDomainFunction;
import com.garvonor.remote.cli.v30.CLIDeletePoolCapacityTaskFunction;
import com.garvonor.remote.cli.v30.CLIDeletePoolFunction;
import com.garvonor.remote.cli.v30.CLIDeletePoolMappingFunction;
import com.garvonor.remote.cli.v30.CLIDeleteProfileFunction;

/**
 * <p>The manager implements delete functionality for the CLI application.</p>
 */

public class CLIDeleteFunction extends CLIClusterModifyingFunction implements IsCLIBranchCommand
{

    CLIDeleteFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent,
              pCLIState,
              CLIUtils.getMessageMap().getMessage("DELETEFUNCTION_RELATIVENAME"),
              CLIUtils.getMessageMap().getMessage("DELETEFUNCTION_DESCRIPTION")
             );

        // SUB-LEVELS OF OPERATION
        CLIDeleteLicenseFunction vCliDeleteLicenseFunction = new CLIDeleteLicenseFunction(this, pCLIState);

        // The license deleter is the only child from this package; the others come from the v30
        // and v31 packages.
        AddSubFunction(vCliDeleteLicenseFunction);

        AddSubFunction(new CLIDeletePoolFunction(this, pCLIState));
        AddSubFunction(new CLIDeleteProfileFunction(this, pCLIState));
        AddSubFunction(new CLIDeletePoolMappingFunction(this, pCLIState));
        AddSubFunction(new CLIDeletePoolCapacityTaskFunction(this, pCLIState));
        AddSubFunction(new CLIDeleteDomainFunction(this, pCLIState));

        // Constraints are a 3.0 and 3.1 command
        AddSubFunction(new CLIDeleteConstraintFunction(this, pCLIState));
        // Fully qualified because the v30 class with the same simple name is imported.
        AddSubFunction(new com.garvonor.remote.cli.v31.CLIDeleteConstraintFunction(this, pCLIState));
    }

}
