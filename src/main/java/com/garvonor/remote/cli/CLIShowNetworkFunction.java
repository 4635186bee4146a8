/*
 * Groups the network display commands into one branch command. Its constructor creates the status
 * and detail subcommands with this object as their parent and registers both.
 */
package com.garvonor.remote.cli;

public class CLIShowNetworkFunction extends CLIFunction 
   implements IsCLIBranchCommand 
{
   //
   // Initialize the Function
   //
   CLIShowNetworkFunction
      (
         CLIFunction   pParent
       , CLIState      pCLIState
      )
   {
      super
      (
         pParent
       , pCLIState
       , CLIUtils.getMessageMap().getMessage ( "SHOWNETWORKFUNCTION_RELATIVENAME" )
       , CLIUtils.getMessageMap().getMessage ( "SHOWNETWORKFUNCTION_DESCRIPTION" )
      );
      //
      // Initialize the subcommand
      //
      CLIShowNetworkStatusFunction vCLIShowNetworkStatusFunction = 
         new CLIShowNetworkStatusFunction
         (
               this
             , pCLIState
         );
      
      CLIShowNetworkDetailFunction vCLIShowNetworkDetailFunction =
            new CLIShowNetworkDetailFunction
            (
                  this
                , pCLIState
            );
      
      // The status subcommand is added before the detail subcommand, and both share the same CLI
      // state.
      AddSubFunction ( vCLIShowNetworkStatusFunction );
      AddSubFunction ( vCLIShowNetworkDetailFunction );
   }
}
