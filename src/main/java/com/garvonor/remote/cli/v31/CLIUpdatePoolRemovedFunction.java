/*
 * Registers the pool command name as a CLIRemovedFunction tied to a SoftwareVersion with major 3
 * and minor 0; what the command does when run comes from that base class.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIRemovedFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;

public class CLIUpdatePoolRemovedFunction extends CLIRemovedFunction
{

    public CLIUpdatePoolRemovedFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super( 
                pParent,
                pCLIState,
                CLIUtils.getMessageMap().getMessage("POOLFUNCTION_RELATIVENAME"),
                new SoftwareVersion(3, 0, "xxx")
            );

    }

}
