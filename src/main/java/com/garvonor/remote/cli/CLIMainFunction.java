/*
 * Builds the root of the command tree: a function with no parent and an empty name and
 * description, whose constructor registers every top-level command, each sharing the same
 * CLIState.
 */
package com.garvonor.remote.cli;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.cli.v30.CLIExportFunction;
import com.garvonor.remote.cli.v30.CLIImportFunction;
import com.garvonor.remote.cli.v30.CLIMigrateFunction;

public class CLIMainFunction extends CLIFunction implements CLIConstants {

    CLIMainFunction(CLIState pCLIState) {
        super(null, pCLIState, "", "");

        AddSubFunction(new CLIQuitFunction(this, pCLIState));
        AddSubFunction(new CLIExitFunction(this, pCLIState));
        AddSubFunction(new CLIVersionFunction(this, pCLIState));
        // The help command answers by asking its parent, which here is this root, to provide help,
        // so its help covers all commands registered in this constructor.
        AddSubFunction(new CLIHelpFunction(this, pCLIState));
        AddSubFunction(new CLIShowFunction(this, pCLIState));
        AddSubFunction(new CLISetFunction(this, pCLIState));
        AddSubFunction(new CLINotifyFunction(this, pCLIState));
        AddSubFunction(new CLIInstallFunction(this, pCLIState));
        AddSubFunction(new CLIActivateFunction(this, pCLIState));
        AddSubFunction(new CLIShutdownFunction(this, pCLIState));
        AddSubFunction(new CLIRemoveFunction(this, pCLIState));
        AddSubFunction(new CLIRestoreFunction(this, pCLIState));
        AddSubFunction(new CLIReplicationFunction(this, pCLIState));
        AddSubFunction(new CLIDeleteFunction(this, pCLIState));
        AddSubFunction(new CLICreateFunction(this, pCLIState));
        AddSubFunction(new CLIUpdateFunction(this, pCLIState));
        // Import, export and migrate come from the v30 package, while the other commands above
        // come from this package.
        AddSubFunction(new CLIImportFunction(this, pCLIState));
        AddSubFunction(new CLIExportFunction(this, pCLIState));
        AddSubFunction(new CLIMigrateFunction(this, pCLIState));
        AddSubFunction(new CLIProfileFunction(this, pCLIState));
        // A CLIRemovedFunction is registered under the same relative name as the profile command
        // just added, tagged with version 3.0 and a null third part.
        AddSubFunction(new CLIRemovedFunction(this, pCLIState,
                CLIUtils.getMessageMap().getMessage("PROFILEFUNCTION_RELATIVENAME"),
                new SoftwareVersion(3, 0, null)));

        // Functions supported by old CLIs
        AddSubFunction(new com.garvonor.remote.cli.v30.CLIShutdownFunction(this, pCLIState));

        // Functions specific to the 3.1 version of the CLI
        AddSubFunction(new com.garvonor.remote.cli.v31.CLIInstallFunction(this, pCLIState));
    }
}
