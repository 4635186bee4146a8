package com.garvonor.remote.cli;

import com.garvonor.remote.api.ManageabilityClientException;

public class CLIHelpFunction extends CLIFunction implements IsCLILocalCommand {

    CLIHelpFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("HELPFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("HELPFUNCTION_DESCRIPTION"));
    }

    /**
     * Overrides Execute() in CLIFunction with simpler logic.
     * The help is provided by the parent function. A trailing "commands" token
     * requests recursive help, a trailing "mapi" token requests the MAPI list.
     * 
     * @throws CLIException
     */
    public  boolean Execute(String[] pUserTokens) throws CLIException, ManageabilityClientException,
            OutputSink.NoMoreOutput {
        // Both flags default to false, so with no tokens the parent gives plain, non-recursive
        // help for itself.
        boolean vRecursive = false;
        boolean vMapi      = false;

        if (pUserTokens.length > 0) {
            vRecursive = pUserTokens[pUserTokens.length - 1].equalsIgnoreCase("commands");
            vMapi      = pUserTokens[pUserTokens.length - 1].equalsIgnoreCase("mapi");
            // A lone "mapi" token also turns on recursive help, so the MAPI list covers every
            // command below the parent.
            if (vMapi && pUserTokens.length == 1) {
                vRecursive = true;
            }
            if (vRecursive || vMapi) {
                // Drops only the last token; the rest still name the command whose help is wanted.
                // For example, "show commands" becomes "show".
                String[] vNewUserTokens = new String[pUserTokens.length - 1];
                System.arraycopy(pUserTokens, 0, vNewUserTokens, 0, pUserTokens.length - 1);
                pUserTokens = vNewUserTokens;
            }
        }
        if (!getParent().ProvideHelp(pUserTokens, vRecursive, vMapi)) {
            getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("NOHELPAVAILABLE_ERROR"));
        }
        return true;
    }
}
