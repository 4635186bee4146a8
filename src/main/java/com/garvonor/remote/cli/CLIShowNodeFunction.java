/*
 * Builds the node branch of the CLI by registering its subcommands in the constructor: status,
 * detail and version from this package and from the v24 package, plus mode.
 */
package com.garvonor.remote.cli;

public class CLIShowNodeFunction extends CLIFunction implements IsCLIBranchCommand
{
   CLIShowNodeFunction(CLIFunction pParent, CLIState pCLIState)
   {
      super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWNODEFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SHOWNODEFUNCTION_DESCRIPTION"));
      
      // Add sub items ...
      AddSubFunction(new CLIShowNodeStatusFunction  (this, pCLIState));
      // Fully qualified names are needed because each v24 class has the same simple name as a
      // class in this package.
      AddSubFunction(new com.garvonor.remote.cli.v24.CLIShowNodeStatusFunction(this, pCLIState));
      AddSubFunction(new CLIShowNodeDetailFunction  (this, pCLIState));
      AddSubFunction(new com.garvonor.remote.cli.v24.CLIShowNodeDetailFunction(this, pCLIState));
      AddSubFunction(new CLIShowNodeVersionFunction (this, pCLIState));
      AddSubFunction(new com.garvonor.remote.cli.v24.CLIShowNodeVersionFunction (this, pCLIState));
      AddSubFunction(new CLIShowNodeModeFunction (this, pCLIState));
   }
}
