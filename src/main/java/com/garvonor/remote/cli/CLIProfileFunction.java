package com.garvonor.remote.cli;

/**
 * Function for managing high-level profile functions, such as creating profiles.
 */
public class CLIProfileFunction extends CLIClusterModifyingFunction
    implements IsCLIBranchCommand
{
    /**
     * Constructor.
     *
     * @pre True.
     * @post object has been constructed and initialized.
     *
     * @param pParent the parent function of this function.
     * @param pCLIState the CLIState the function is executed against.
     */
    /*package*/ CLIProfileFunction(CLIFunction pParent, CLIState pCLIState)
    {
        // This branch adds no tokens of its own and only groups the profile subcommands.
        super(pParent, pCLIState,
              CLIUtils.getMessageMap().
                  getMessage("PROFILEFUNCTION_RELATIVENAME"),
              CLIUtils.getMessageMap().
                  getMessage("PROFILEFUNCTION_DESCRIPTION"));

     // Every profile subcommand is built with this function as parent and the same CLIState, then
     // registered below, so create, list, update, delete, save and load are all reached through
     // this branch.
     CLIProfileCreateFunction vCliProfileCreateFunction =
         new CLIProfileCreateFunction(this, pCLIState);

     CLIProfileListFunction vCliProfileListFunction =
         new CLIProfileListFunction(this, pCLIState);

     CLIProfileUpdateFunction vCliProfileUpdateFunction =
         new CLIProfileUpdateFunction(this, pCLIState);

        CLIProfileDeleteFunction vCliProfileDeleteFunction =
            new CLIProfileDeleteFunction(this, pCLIState);

        CLIProfileSaveFunction vCliProfileSaveFunction =
            new CLIProfileSaveFunction(this, pCLIState);

        CLIProfileLoadFunction vCliProfileLoadFunction =
            new CLIProfileLoadFunction(this, pCLIState);

        AddSubFunction(vCliProfileCreateFunction);
        AddSubFunction(vCliProfileListFunction);
     AddSubFunction(vCliProfileUpdateFunction);
        AddSubFunction(vCliProfileDeleteFunction);
        AddSubFunction(vCliProfileSaveFunction);
        AddSubFunction(vCliProfileLoadFunction);
    }
}
