package com.garvonor.remote.cli;

/** 
 * CLIShowIP is a function that encapsulates the "show IP" command...
 * It has the subfunctions to show the details and a list
 * of the ip addresses.
 **/
public class CLIShowIPFunction extends CLIFunction implements IsCLIBranchCommand
{
  /** * Constructor
   * @param pParent parent function object
   * @param pCLIState CLI State Object
   */
  CLIShowIPFunction( CLIFunction pParent, CLIState pCLIState )
  {
    // This is a branch command with no action of its own; only the detail and list subfunctions
    // registered below do any work.
    super( pParent, pCLIState,
	   CLIUtils.getMessageMap().getMessage("SHOWIPFUNCTION_RELATIVENAME"),
	   CLIUtils.getMessageMap().getMessage("SHOWIPFUNCTION_DESCRIPTION"));

    // Add in the sub functions...
    CLIShowIPDetailFunction vCLIShowIPDetailFunction =
      new CLIShowIPDetailFunction( this, pCLIState);

    // The detail function is registered before the list function, which sets their order among the
    // subfunctions.
    AddSubFunction( vCLIShowIPDetailFunction );

    CLIShowIPListFunction vCLIShowIPListFunction =
      new CLIShowIPListFunction( this, pCLIState);

    AddSubFunction( vCLIShowIPListFunction );
    
  }
}
