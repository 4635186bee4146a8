/*
 * Command that turns audit syslog forwarding on or off. It reads the current enable flag and host
 * from the first reply of the get call to use as defaults. It asks whether forwarding should be
 * enabled and asks for a host only when it should. After confirmation it sends both values in one
 * set call.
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

public class CLISetAuditSyslogFunction extends CLIClusterModifyingFunction 
                                        implements Authorization {

    CLISetAuditSyslogFunction ( CLIFunction pParent,
                                 CLIState pCLIState )
    {
        super ( pParent, pCLIState, CLIUtils.getMessageMap().getMessage ( "SETAUDITSYSLOGFUNCTION_RELATIVENAME" ), CLIUtils.getMessageMap().getMessage ( "SETAUDITSYSLOGFUNCTION_DESCRIPTION" ) );
    }

    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[] { new MAPIDefinition( "AuditLogManagementManager", "getAuditSyslog" ),
                                      new MAPIDefinition( "AuditLogManagementManager", "setAuditSyslog" ) };
    }

    protected boolean ExecuteSpecific ()
        throws
            CLIException,
            ManageabilityClientException,
            OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        boolean vDefaultEnable = false;
        String vDefaultHost = null;
        ManageabilityCommandResult cmdResult = getManageabilityClient().IssueGetAuditSyslog();

        // With no replies, the defaults stay false and null.
        if( cmdResult.getNumberOfReplies() > 0 )
        {
            ParameterManageabilityCommandReply vReply = new ParameterManageabilityCommandReply( cmdResult.getReply( 0 ) );
            // A failed reply is printed by printCommandResult and ends the command before any
            // prompt.
            if ( !CLIUtils.printCommandResult ( vReply, vPaginator ) )
                return true;
            else
            {
                vDefaultEnable = vReply.getBoolParam( "enable" );
                // A missing "host" parameter gives a null default.
                vDefaultHost = vReply.getParam( "host", null );
            }
        }

        boolean vEnable = false;
        String vHost = null;
        try
        {
            vEnable = CLIUtils.ObtainEnabledFromUser( CLIUtils.getMessageMap().getMessage ( "SETAUDITSYSLOGFUNCTION_ENABLE" ),
                                                          vDefaultEnable, getKeyboardReader(), vPaginator.getPrintStream() );
            // The host is asked for only when forwarding is enabled. Disabling leaves vHost null,
            // and null is what gets sent.
            if ( vEnable )
                vHost = CLIUtils.ObtainStringFromUser( CLIUtils.getMessageMap().getMessage ( "SETAUDITSYSLOGFUNCTION_HOSTADDRESS" ), vDefaultHost, getKeyboardReader(), vPaginator.getPrintStream() );
        }
        catch ( IOException e )
        {
            // Any IOException other than "abort" is reported as an error.
            if ( "abort".equalsIgnoreCase( e.getMessage() ) )
                return true;
            // An IOException with the message "abort" ends quietly. Any other is wrapped in a
            // CLIException.
            throw new CLIException( e, "could not read the audit syslog settings" );
        }

        // Declining the confirmation ends the command without calling the set method.
        if ( !ObtainModifyingConfirmationFromUser() ) return true;
        // The flag is passed as a Boolean object together with the host, which may be null.
        ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueSetAuditSyslog( new Boolean( vEnable ), vHost );
        CLIUtils.printCommandResult ( vCommandResult, vPaginator );
        return true;
    }
}
