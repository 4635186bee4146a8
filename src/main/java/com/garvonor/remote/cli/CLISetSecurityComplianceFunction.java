/*
 * Branch command that groups the CE, full and CE-plus compliance subcommands under one name.
 */
package com.garvonor.remote.cli;

public class CLISetSecurityComplianceFunction extends CLIClusterModifyingFunction implements IsCLIBranchCommand
{
   CLISetSecurityComplianceFunction( CLIFunction pParent, CLIState pCLIState)
   {
      super(pParent, pCLIState,CLIUtils.getMessageMap().getMessage( "SETSECURITYCOMPLIANCEFUNCTION_RELATIVENAME" ), CLIUtils.getMessageMap().getMessage( "SETSECURITYCOMPLIANCEFUNCTION_DESCRIPTION" ));
      // Each subcommand is built with this function as its parent and with the same CLIState. The
      // three are then registered in the order CE, full, CE-plus.
      CLISetSecurityComplianceCEFunction vCLISetSecurityComplianceCEFunction = new CLISetSecurityComplianceCEFunction(this, pCLIState);
      this.AddSubFunction(vCLISetSecurityComplianceCEFunction); 	
      CLISetSecurityComplianceFullFunction vCLISetSecurityComplianceFullFunction = new CLISetSecurityComplianceFullFunction(this, pCLIState);
      this.AddSubFunction(vCLISetSecurityComplianceFullFunction); 
      CLISetSecurityComplianceCEPlusFunction vCLISetSecurityComplianceCEPlusFunction = new CLISetSecurityComplianceCEPlusFunction(this, pCLIState);
      this.AddSubFunction(vCLISetSecurityComplianceCEPlusFunction); 
   }

}
