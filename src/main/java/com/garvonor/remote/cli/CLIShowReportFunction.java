/*
 * Groups the report subcommands under one branch: the constructor registers the health, audit and
 * registered report functions as children of this node, each built with this node as parent and
 * the same CLIState, and the class declares no other members.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.cli.v31.CLIShowReportAuditFunction;
import com.garvonor.remote.cli.v31.CLIShowReportRegisteredFunction;

public class CLIShowReportFunction extends CLIFunction implements IsCLIBranchCommand {
    CLIShowReportFunction(CLIFunction pParent, CLIState pCLIState) {
       super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWREPORTFUNCTION_RELATIVENAME"), 
             CLIUtils.getMessageMap().getMessage("SHOWREPORTFUNCTION_DESCRIPTION"));

       CLIShowReportHealthFunction   cliShowReportHealth  = new  CLIShowReportHealthFunction(this, pCLIState);
       this.AddSubFunction(cliShowReportHealth);
       this.AddSubFunction(new  CLIShowReportAuditFunction(this, pCLIState));
       this.AddSubFunction(new CLIShowReportRegisteredFunction(this, pCLIState));
    }
}
