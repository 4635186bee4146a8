package com.garvonor.remote.cli;

import com.garvonor.remote.api.ManageabilityClientException;

/**
 * Version function.
 */
public class CLIVersionFunction extends CLIFunction
                                implements IsCLILocalCommand, CLIConstants
{
    /**
     * Construct a new Version function for the interactive CLI.
     * 
     * @param pParent parent function
     * @param pCLIState the state for this CLI function
     */
    CLIVersionFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent,
              pCLIState,
              CLIUtils.getMessageMap().getMessage("VERSIONFUNCTION_RELATIVENAME"),
              CLIUtils.getMessageMap().getMessage("VERSIONFUNCTION_DESCRIPTION"));
    }
    
    //
    // Overridden methods
    //
    
    /**
     * Primary method of the version function.
     *
     * @return true iff the method was able to interpret and execute the user's command
     */
    protected boolean ExecuteSpecific() throws CLIException, 
                                               ManageabilityClientException,
                                               OutputSink.NoMoreOutput
    {
        // The version string is fixed here rather than read from the server; the command is local.
        getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("CLI_DESCRIPTION", new Object[] { "6.9.6" } ));
        return true;
    }
}
