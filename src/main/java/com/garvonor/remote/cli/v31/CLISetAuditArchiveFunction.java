/*
 * Command that sets the audit log retention period. It reads the current period from the first
 * reply of the get call to use as the default, and asks the user for an elapsed time. After
 * confirmation it sends the same value to both the audit log and the application registration
 * retention setters, printing each result.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ParameterManageabilityCommandReply;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;

public class CLISetAuditArchiveFunction extends CLIClusterModifyingFunction 
                                        implements Authorization {

    /**
     * The constructor is package-private; CLISetAuditFunction creates this command as one of its
     * subcommands.
     */
    CLISetAuditArchiveFunction ( CLIFunction pParent,
                                 CLIState pCLIState )
    {
        super ( pParent, pCLIState, CLIUtils.getMessageMap().getMessage ( "SETAUDITARCHIVEFUNCTION_RELATIVENAME" ), CLIUtils.getMessageMap().getMessage ( "SETAUDITARCHIVEFUNCTION_DESCRIPTION" ) );
    }

    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[] { new MAPIDefinition( "AuditLogManagementManager", "setCleanupRetention" ),
                                      new MAPIDefinition( "AuditLogManagementManager", "getCleanupRetention" ),
                                      new MAPIDefinition( "ApplicationRegistrationManager", "setCleanupRetention" )
                                      };
    }

    protected boolean ExecuteSpecific ()
        throws
            CLIException,
            ManageabilityClientException,
            OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vPaginator = this.getCLIState().getPaginator();
        Long vOldArchivePeriod = null;
        long vArchivePeriod = 0L;
        ManageabilityCommandResult cmdResult = getManageabilityClient().IssueGetAuditRetentionPeriod ();
        // With no replies, vOldArchivePeriod stays null and the prompt offers no default.
        if( cmdResult.getNumberOfReplies() > 0 )
        {
            ParameterManageabilityCommandReply vReply = new ParameterManageabilityCommandReply( cmdResult.getReply( 0 ) );
            // A false result means the reply reported failure, which has already been printed, so
            // the command ends without prompting. Otherwise the "period" parameter becomes the
            // default.
            if ( !CLIUtils.printCommandResult ( vReply, vPaginator ) )
                return true;
            else vOldArchivePeriod = new Long( vReply.getLongParam( "period" ) );
        }
        try
        {
            vArchivePeriod = CLIUtils.ObtainElapsedTimeFromUser( CLIUtils.getMessageMap().getMessage ( "AUDIT_RETENTION_PERIOD" ),
                vOldArchivePeriod, this.getKeyboardReader(), vPaginator.getPrintStream(), 1L );
        }
        catch ( IOException e )
        {
            // Any IOException other than "abort" is reported as an error; either way the command
            // ends here.
            if ( "abort".equalsIgnoreCase( e.getMessage() ) )
                return true;
            throw new CLIException( e, "could not read the audit retention period" );
        }

        // Declining the confirmation ends the command before either setter is called.
        if ( !ObtainModifyingConfirmationFromUser() ) return true;
        ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueSetAuditRetentionPeriod( vArchivePeriod );
        CLIUtils.printCommandResult ( vCommandResult, vPaginator );
        // The application registration period is set even if the audit setter failed, because the
        // first printCommandResult return value is ignored.
        vCommandResult = getManageabilityClient().IssueSetAppRegRetentionPeriod( vArchivePeriod );
        CLIUtils.printCommandResult ( vCommandResult, vPaginator );
        return true;
    }
}
