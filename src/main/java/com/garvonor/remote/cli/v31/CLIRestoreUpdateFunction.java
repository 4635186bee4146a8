/*
 * Interactive command that changes a cluster's restore settings. ExecuteSpecific first fetches the
 * pool list and the current restore settings, which become the prompt defaults, and stops unless
 * restore is enabled. It then asks for the address, the pools and a profile name. For a real
 * profile it also gets that profile's secret, wraps it in an MD5-checked payload and encrypts it
 * with a key derived from the session password. After confirmation it sends the update with the
 * IV, salt and ciphertext as Base64 strings. obtainPassword and promptForPoolNames match those in
 * CLIRestoreStartFunction.
 */
package com.garvonor.remote.cli.v31;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.security.util.EncryptionResults;
import com.emc.centera.security.util.EncryptionUtils;
import com.emc.centera.security.util.PayloadUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowRestoreCommandReply;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PasswordRetriever;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.v30.CLIShowPoolListFunction;
import com.garvonor.remote.cli.v30.PoolPromptHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class CLIRestoreUpdateFunction
    extends CLIClusterModifyingFunction
        implements Authorization
{

    public CLIRestoreUpdateFunction ( CLIFunction pParent,
                                      CLIState pCLIState )
    {
        super( pParent, pCLIState, CLIUtils.getMessageMap().getMessage( "RESTOREUPDATEFUNCTION_RELATIVENAME" ), CLIUtils.getMessageMap().getMessage( "RESTOREUPDATEFUNCTION_DESCRIPTION" ) );
    }

    /**
     * Lists the three management calls this command issues: the pool listing, showRestore for the
     * defaults and updateRestore for the change.
     */
    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[]{ new MAPIDefinition( "PoolManager", "listPools" ),
                                     new MAPIDefinition( "RestoreManager", "showRestore" ),
                                     new MAPIDefinition( "RestoreManager", "updateRestore" ) };
    }

    protected boolean ExecuteSpecific()
        throws
            CLIException,
            ManageabilityClientException,
            OutputSink.NoMoreOutput
    {
        CLIState vState = this.getCLIState();
        // With no CLI state the command prompts for nothing and still returns true.
        if ( vState != null )
        {
            PrintStreamPaginator vPaginator = vState.getPaginator();
            PrintStream vOutput = vState.getOutput();
            String vHost = vState.getHost();

            try
            {
                BufferedReader vInBufferedReader = this.getKeyboardReader();
                String vDefaultRestoreAddress = null;
                String vDefaultProfileName = null;
                String vDefaultPoolNames = null;
                // get the list of pools, including state.
                com.garvonor.remote.api.GetPoolListCommandReply getPoolListCommandReply = CLIShowPoolListFunction.getPoolList( null, null, getManageabilityClient(), vPaginator );
                // A null pool list ends the command before any restore settings are read or
                // prompted for.
                if( getPoolListCommandReply == null )
                {
                    return true;
                }
                ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueShowRestoreCommand();
                // A reply whose status is not "ok" prints a failure message and the loop moves on.
                // The first "ok" reply supplies the defaults, and break stops the loop. If no
                // reply is "ok", every default stays null, the enabled check never runs and
                // prompting goes ahead without defaults.
                for (int vReplyIndex = 0; vReplyIndex < vCommandResult.getNumberOfReplies(); vReplyIndex++)
                {
                    ShowRestoreCommandReply vShowRestoreCommandReply = new ShowRestoreCommandReply( vCommandResult.getReply( vReplyIndex ) );
                    String vCommandStatus = vShowRestoreCommandReply.getCommandStatus();
                    if ( !vCommandStatus.equalsIgnoreCase( "ok" ) )
                    {
                        String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage( vCommandStatus );
                        vPaginator.println( CLIUtils.getMessageMap().getMessage( "CURRENTSETTINGSREADFAILED_MESSAGE" ) + vMappedCommandStatus );
                    }
                    else
                    {
                        vDefaultRestoreAddress = vShowRestoreCommandReply.getRestoreAddress();
                        if ( vDefaultRestoreAddress != null )
                        {
                            // The placeholders "", "null" and "<no address>" become null, so the
                            // address prompt offers no default instead of a meaningless one.
                            if ( ( vDefaultRestoreAddress.equals( "" ) ) || ( vDefaultRestoreAddress.equals( "null" ) ) || vDefaultRestoreAddress.equals( "<no address>" ) )
                                vDefaultRestoreAddress = null;
                        }
                        // The stored pool IDs are turned into names using the fetched pool list,
                        // giving the default for the pool prompt.
                        vDefaultPoolNames = PoolPromptHelper.getPoolNamesString( getPoolListCommandReply, vShowRestoreCommandReply.getPoolIDs() );
                        vDefaultProfileName = vShowRestoreCommandReply.getProfileName();
                        if ( vDefaultProfileName != null )
                        {
                            if ( ( vDefaultProfileName.equals( "" ) ) || ( vDefaultProfileName.equals( "null" ) ) || vDefaultProfileName.equals( "<no profile>" ) )
                                vDefaultProfileName = null;
                        }
                        String vRestoreState = vShowRestoreCommandReply.getState();
                        // Any state other than "enabled" in any case, including a null state,
                        // stops the command, because equalsIgnoreCase(null) returns false.
                        if( !"enabled".equalsIgnoreCase( vRestoreState ) )
                        {
                            vPaginator.println( "Error: Restore is not active." );
                            return true;
                        }
                        break;
                    }
                }

                String vRestoreAddress = null;
                String vPoolNames = null;
                String vProfileName = null;
                String vEncodedIV = null;
                String vEncodedSalt = null;
                String vEncodedSecret = null;

                // A null result means the user aborted at this prompt.
                vRestoreAddress = CLIUtils.ObtainHostAndPortFromUserForReplication( "Restore Address", vDefaultRestoreAddress, vInBufferedReader, vOutput, true );
                if ( vRestoreAddress == null )
                {
                    PrintAbortedByUserMessage();
                    return true;
                }
                // A non-null result only triggers a warning; the command still goes on with that
                // address.
                String sameHost = com.garvonor.remote.cli.CLISetClusterReplicationFunction.checkForDuplicateHost( vHost, vRestoreAddress );
                if( sameHost != null )
                {
                    vPaginator.println( CLIUtils.getMessageMap().getMessage( "RESTORE_WITH_SAME_HOST_WARNING", sameHost ) );
                }

                // This call removes the "cluster" pool from getPoolListCommandReply. The same
                // trimmed reply is later used to turn the chosen names back into IDs.
                vPoolNames = promptForPoolNames( vDefaultPoolNames, getPoolListCommandReply );
                if ( vPoolNames == null )
                {
                    PrintAbortedByUserMessage();
                    return true;
                }
                vProfileName = CLIUtils.ObtainXMLSafeStringFromUser( "Profile Name", vDefaultProfileName, vInBufferedReader, vOutput, false );
                // The answers "", "-", "root" and "anonymous" all mean no profile. The secret is
                // then never asked for, and the salt, IV and secret are sent as null.
                if ( "".equals( vProfileName ) || "-".equals( vProfileName ) || "root".equals( vProfileName ) || "anonymous".equals( vProfileName ) )
                {
                    vProfileName = null;
                }
                if ( vProfileName != null )
                {
                    // obtainPassword keeps asking until it has secret bytes, so this never gets
                    // null back.
                    byte[] vPassword = obtainPassword( vProfileName );
                    try
                    {
                        // the payload is a list with only the secret as a byte[]
                        List vParameters = new ArrayList();
                        vParameters.add( vPassword );
                        byte[] payload = PayloadUtils.encodeWithMD5Check( vParameters );
                        // The encryption key material is the 16-byte MD5 digest of the session
                        // password's UTF-8 bytes.
                        MessageDigest vMD5 = MessageDigest.getInstance( "MD5" );
                        byte[] passwordBytes = this.getCLIState().getPassword().getBytes( "UTF-8" );
                        byte[] passwordMd5 = vMD5.digest( passwordBytes );

                        // The result supplies the IV, salt and ciphertext. Each one is
                        // Base64-encoded and turned into a UTF-8 string for the update command.
                        EncryptionResults encResults = EncryptionUtils.encrypt( payload, passwordMd5 );
                        byte[] vIV = encResults.getInitialValue();
                        vEncodedIV = new String( Base64.encode( vIV ), "UTF-8" );
                        byte[] vSalt = encResults.getSalt();
                        vEncodedSalt = new String( Base64.encode( vSalt ), "UTF-8" );
                        byte[] vEncryptedBytes = encResults.getEncryptedMessage();
                        vEncodedSecret = new String( Base64.encode( vEncryptedBytes ), "UTF-8" );
                    }
                    catch( Exception e )
                    {
                        // Any failure during payload encoding, hashing or encryption is rethrown
                        // as a CLIException, and the update is not sent.
                        throw new CLIException( e, "could not handle profile secret" );
                    }
                }
                // Confirmation comes after every prompt and after encryption, so declining sends
                // nothing to the server.
                if ( !ObtainModifyingConfirmationFromUser() )
                {
                    return true;
                }
                // The pool names are turned back into IDs against the same reply, which has had
                // "cluster" removed.
                vCommandResult = getManageabilityClient().IssueRestoreUpdateCommand( this.getCLIState().getUsername(), vEncodedSalt, vEncodedIV,
                                    vEncodedSecret, vProfileName, vRestoreAddress, PoolPromptHelper.getPoolIDsString( vPoolNames, getPoolListCommandReply ) );
                CLIUtils.printCommandResult( vCommandResult, vPaginator );
            }
            catch ( java.io.IOException ioe )
            {
                // An IOException with the message "abort" ends the command quietly. Any other
                // IOException is wrapped in a CLIException.
                if ( "abort".equalsIgnoreCase( ioe.getMessage() ) )
                {
                    return true;
                }
                throw new CLIException( ioe, "could not read new cluster preferences" );
            }
        }
        // Every return in ExecuteSpecific gives true, whether the command completed, aborted or
        // was refused.
        return true;
    }
    
    /**
     * Repeats the .pea-or-prompt question until it has secret bytes. A null from either branch
     * asks again.
     */
    protected byte[] obtainPassword( String pProfileName )
        throws
            IOException
    {
        byte[] vPassword = null;
        do
        {
            String vPeaFileName = CLIUtils.ObtainMandatoryStringFromUser( "Location of .pea file", "prompt", getKeyboardReader(), getCLIState().getOutput() );
            if ( vPeaFileName.equalsIgnoreCase( "prompt" ) )
            {
                // get the password manually from the CLI
                PasswordRetriever vRetriever = getCLIState().getPasswordRetriever();
                String vPrompts[] = { "Password" };
                String vDefaults[] = { null };
                String vPasswords[] = vRetriever.ObtainPasswords( vPrompts, vDefaults );
                if ( vPasswords != null )
                    vPassword = vPasswords[ 0 ].getBytes();
            }
            else
            {
                String vSecretBase64 = CLIUtils.getSecretFromPeaFile( vPeaFileName, pProfileName, getCLIState().getOutput() );
                if ( vSecretBase64 != null )
                    vPassword = Base64.decode( vSecretBase64.getBytes( "UTF-8" ) );
            }
        } while ( vPassword == null );
        
        return vPassword;
    }
    
    /**
     * Changes the caller's pool-list reply by removing "cluster", then joins the system and
     * application answers with ", " only when both are non-empty.
     */
    protected String promptForPoolNames( String pDefaultPoolNames,
            GetPoolListCommandReply getPoolListCommandReply )
        throws
            IOException,
            OutputSink.NoMoreOutput
    {
        // disallow restoring the cluster pool.
        getPoolListCommandReply.removePoolByID( "cluster" );
        
        String vSystemPoolNames = PoolPromptHelper.promptForSpecificPoolNames( pDefaultPoolNames, true, "RESTORE_POOLS_PROMPT", getPoolListCommandReply,
                                    getKeyboardReader(), getCLIState().getOutput(), getCLIState().getPaginator() );
        String vAppPoolNames = PoolPromptHelper.promptForSpecificPoolNames( pDefaultPoolNames, false, "RESTORE_POOLS_PROMPT", getPoolListCommandReply,
                                    getKeyboardReader(), getCLIState().getOutput(), getCLIState().getPaginator() );
        
        // catenate them together
        if ( ( vSystemPoolNames.length() > 0 ) && ( vAppPoolNames.length() > 0 ) )
            return new StringBuffer().append( vSystemPoolNames ).append( ", " ).append( vAppPoolNames ).toString();
        else
            return new StringBuffer().append( vSystemPoolNames ).append( vAppPoolNames ).toString();
    }
}
