/*
 * A branch node of the CLI command tree for domain commands, with no behaviour of its own defined
 * here. Its constructor adds one child, the domain-list function.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

/**
 * @suppress Suppress from Javadocs
 */

public class CLIShowDomainFunction extends CLIFunction implements IsCLIBranchCommand
{
   public CLIShowDomainFunction( CLIFunction pParent, CLIState pCLIState )
   {
      super( pParent, pCLIState, CLIUtils.getMessageMap().getMessage( "SHOWDOMAINFUNCTION_RELATIVENAME" ),
                                 CLIUtils.getMessageMap().getMessage( "SHOWDOMAINFUNCTION_DESCRIPTION" ),
                                 PackageVersion.PACKAGE_VERSION );

      // The child is given this node as its parent, so it is reached as a sub-command of the
      // domain branch.
      AddSubFunction( new CLIShowDomainListFunction( this, pCLIState ) );
   }
}
