/*
 * Builds the command node for "show", a branch with no work of its own: the constructor creates
 * each subcommand object, passing itself as parent along with the same CLIState, then registers
 * each with AddSubFunction. Several commands share a simple name across this package and the v24,
 * v30 and v31 packages, and every such form is registered, for example summary, health, security
 * and protection.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.cli.console.CLIShowConsoleFunction;
import com.garvonor.remote.cli.v30.CLIShowConstraintFunction;
import com.garvonor.remote.cli.v30.CLIShowDomainFunction;
import com.garvonor.remote.cli.v30.CLIShowPoolFunction;
import com.garvonor.remote.cli.v30.CLIShowProfileFunction;
import com.garvonor.remote.cli.v31.CLIShowAuditFunction;
import com.garvonor.remote.cli.v31.CLIShowRegisteredFunction;
import com.garvonor.remote.cli.v31.CLIShowUpgradeFunction;

/** 
 * CLIShowFunction is a function that encapsulates the "show" command...
 * It serves no purpose but to hold the subfunction that provide the actual
 * works.
 **/
public class CLIShowFunction extends CLIFunction implements IsCLIBranchCommand
{
  /** * Constructor
   * @param pParent parent function object
   * @param pCLIState CLI State Object
   */
  CLIShowFunction( CLIFunction pParent, CLIState pCLIState )
  {
    // Java requires super to run first, so this object is set up before it is handed as parent to
    // each subcommand below. The name and description are looked up in the message map by key
    // rather than written here.
    super( pParent, pCLIState,
	   CLIUtils.getMessageMap().getMessage("SHOWFUNCTION_RELATIVENAME"),
	   CLIUtils.getMessageMap().getMessage("SHOWFUNCTION_DESCRIPTION"));

    // Add in the sub functions...
    CLIShowConfigFunction vCLIShowConfigFunction =
      new CLIShowConfigFunction( this, pCLIState);

    CLIShowCapacityFunction vCLIShowCapacityFunction =
      new CLIShowCapacityFunction( this, pCLIState);

    CLIShowObjectsFunction vCLIShowObjectsFunction =
      new CLIShowObjectsFunction( this, pCLIState);

    CLIShowIPFunction vCLIShowIPFunction =
      new CLIShowIPFunction( this, pCLIState);

    CLIShowUtilizationFunction vCLIShowUtilizationFunction =
      new CLIShowUtilizationFunction( this, pCLIState);

    CLIShowReplicationFunction vCLIShowReplicationFunction =
      new CLIShowReplicationFunction( this, pCLIState);

    CLIShowSummaryFunction vCLIShowSummaryFunction =
      new CLIShowSummaryFunction( this, pCLIState);

    // The variable has the same-package CLIShowSummaryFunction type, so the v24 class must be
    // assignable to it, which makes it a subclass. The full package name is needed because the
    // simple name already means the same-package class.
    CLIShowSummaryFunction vCLIShowSummary24Function =
      new com.garvonor.remote.cli.v24.CLIShowSummaryFunction(this, pCLIState);

    CLIShowSecurityFunction vCLIShowSecurityFunction =
      new CLIShowSecurityFunction( this, pCLIState);

    CLIShowRetentionFunction vCLIShowRetentionFunction =
      new CLIShowRetentionFunction (this, pCLIState);

    CLIShowRestoreFunction vCLIShowRestoreFunction =
      new CLIShowRestoreFunction( this, pCLIState);

    CLIShowRegenerationFunction vCLIShowRegenerationFunction = 
      new CLIShowRegenerationFunction( this, pCLIState );

    CLIShowCapabilitiesFunction vCLIShowCapabilitiesFunction =
      new CLIShowCapabilitiesFunction(this, pCLIState);

    CLIShowSNMPFunction vCLIShowSNMPFunction =
      new CLIShowSNMPFunction(this, pCLIState);

    CLIShowICMPFunction vCLIShowICMPFunction =
      new CLIShowICMPFunction(this, pCLIState);

    CLIShowFeaturesFunction vCLIShowFeaturesFunction =
      new CLIShowFeaturesFunction(this, pCLIState);

    // Registration follows the order of these calls, not the order of construction above. For
    // example, the features command is built last in that group but registered fourth.
    AddSubFunction( vCLIShowConfigFunction );
    AddSubFunction( vCLIShowCapacityFunction );
    AddSubFunction( vCLIShowObjectsFunction );
    AddSubFunction( vCLIShowFeaturesFunction );
    AddSubFunction( vCLIShowIPFunction );
    AddSubFunction( vCLIShowUtilizationFunction );
    AddSubFunction( vCLIShowReplicationFunction );
    AddSubFunction( vCLIShowSummaryFunction );
    AddSubFunction( vCLIShowSummary24Function );
    AddSubFunction( vCLIShowSecurityFunction );
    // The v24 security command is built inline and registered right after the same-package one. A
    // v31 security command is added at the very end.
    AddSubFunction( new com.garvonor.remote.cli.v24.CLIShowSecurityFunction(this, pCLIState));
    AddSubFunction( vCLIShowRetentionFunction );
    AddSubFunction( vCLIShowRestoreFunction );
    AddSubFunction( vCLIShowRegenerationFunction );
    AddSubFunction( vCLIShowCapabilitiesFunction );
    AddSubFunction( vCLIShowSNMPFunction );
    AddSubFunction( vCLIShowICMPFunction );

    // The node, location, network and health commands are built here and registered in the same
    // order just below.
    CLIShowNodeFunction vCLIShowNodeFunction=
    new CLIShowNodeFunction(this, pCLIState);
    
    CLIShowLocationFunction vCLIShowLocationFunction =
    new CLIShowLocationFunction(this, pCLIState);
    
    CLIShowNetworkFunction vCLIShowNetworkFunction =
    new CLIShowNetworkFunction(this, pCLIState);
    
    CLIShowHealthFunction vCLIShowHealthFunction =
    new CLIShowHealthFunction(this, pCLIState);
    
    AddSubFunction( vCLIShowNodeFunction );
    AddSubFunction( vCLIShowLocationFunction );
    AddSubFunction( vCLIShowNetworkFunction );
    AddSubFunction( vCLIShowHealthFunction );
    // The v24 health command is registered right after the same-package one.
    AddSubFunction( new com.garvonor.remote.cli.v24.CLIShowHealthFunction(this, pCLIState));
    
    CLIShowProtectionFunction vCLIShowProtectionFunction =
        new CLIShowProtectionFunction (this, pCLIState);
  
    AddSubFunction( vCLIShowProtectionFunction );
    AddSubFunction( new com.garvonor.remote.cli.v24.CLIShowProtectionFunction(this, pCLIState));
    // Protection is registered from three packages in turn: this one, v24 and v30.
    AddSubFunction( new com.garvonor.remote.cli.v30.CLIShowProtectionFunction(this, pCLIState));
    
    CLIShowReportFunction cliShowReportFunction =
        new CLIShowReportFunction(this, pCLIState);
    
    AddSubFunction( cliShowReportFunction ); 
    
    // From here each subcommand is built inline. Profile, pool and domain use simple names
    // imported from v30, and console uses one from the console package.
    AddSubFunction(new CLIShowProfileFunction(this, pCLIState));
    AddSubFunction(new CLIShowPoolFunction(this, pCLIState));
    AddSubFunction(new CLIShowDomainFunction(this, pCLIState));
    // The v30 location class is fully qualified because CLIShowLocationFunction already names the
    // same-package class registered earlier.
    AddSubFunction(new com.garvonor.remote.cli.v30.CLIShowLocationFunction(this, pCLIState));
    AddSubFunction(new CLIShowConsoleFunction(this, pCLIState));
    AddSubFunction(new CLIShowConstraintFunction(this, pCLIState));
    AddSubFunction(new CLIShowAuditFunction(this, pCLIState));
    AddSubFunction(new CLIShowRegisteredFunction(this, pCLIState));
    AddSubFunction(new CLIShowClusterFunction(this, pCLIState));
    AddSubFunction(new CLIShowUpgradeFunction(this, pCLIState));
    // The v31 constraint class needs its full name because the simple name is imported from v30
    // and used for the call above.
    AddSubFunction(new com.garvonor.remote.cli.v31.CLIShowConstraintFunction(this, pCLIState));
    // This v31 security class is a third security command, alongside the same-package and v24
    // ones.
    AddSubFunction(new com.garvonor.remote.cli.v31.CLIShowSecurityFunction(this, pCLIState));
  }
}
