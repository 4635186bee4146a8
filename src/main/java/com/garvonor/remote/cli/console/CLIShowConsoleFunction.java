package com.garvonor.remote.cli.console;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

/**
 * A show history function, grouping the history show sub-functions.
 *
 */
public class CLIShowConsoleFunction extends CLIFunction implements IsCLIBranchCommand {

    /**
     * Creates a new <code>CLIFunction</code> to show history.
     *
     *
     * @param pParent   Parent function for this function,
     *                        i.e.: a function that can call this function. Normally, this
     *                        should be the parent <code>CLIFunction</code> that called the function,
     *                        which has a child collection containing instances of all the
     *                        <code>CLIFunction</code>s that it can call
     */

    public CLIShowConsoleFunction(CLIFunction pParent,  // Parent function
                                  CLIState pCLIState) {
        // The name and description come from the message map; the only sub-function added shows
        // the console settings.
        super(pParent, pCLIState,
                CLIUtils.getMessageMap().getMessage("SHOWHISTORYFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SHOWHISTORYFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);
        //
        AddSubFunction(new CLIShowConsoleSettingsFunction(this, pCLIState));
    }

}
