/*
 * Groups the audit archive and audit syslog subcommands under a single command name. The
 * constructor registers both as children of this branch.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.IsCLIBranchCommand;

public class CLISetAuditFunction extends CLIFunction
                                 implements IsCLIBranchCommand
{
    public CLISetAuditFunction( CLIFunction pParent,
                                CLIState pCLIState )
    {
        super ( pParent, pCLIState, CLIUtils.getMessageMap().getMessage ( "SETAUDITFUNCTION_RELATIVENAME" ), CLIUtils.getMessageMap().getMessage ( "SETAUDITFUNCTION_DESCRIPTION" ) );

        //sub functions
        this.AddSubFunction( new CLISetAuditArchiveFunction( this, pCLIState ) );
        // Both children get the same CLI state as this branch.
        this.AddSubFunction( new CLISetAuditSyslogFunction ( this, pCLIState ) );
    }
}
