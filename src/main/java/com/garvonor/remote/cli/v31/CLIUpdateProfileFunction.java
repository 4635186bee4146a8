/*
 * Interactive CLI command that edits an existing profile. It loads the profile and its decrypted
 * secret, then prompts for the secret, the enabled flag, the home pool, the rights on that pool,
 * the profile-metadata capability and each role, and asks for a final confirmation. It calls the
 * server only when some answer differs from what was loaded. HandleUpdateCommand gathers every
 * answer and passes it to the static updateProfile, which encrypts the secret with a key derived
 * from the session password and then issues the update, home-pool and grant commands in that
 * order. createPEAFilePrompt can then write a profile file using a cluster ID fetched from the
 * server, and getHomePoolName turns the current home pool ID into the name offered as a prompt
 * default.
 */
package com.garvonor.remote.cli.v31;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.security.util.EncryptionException;
import com.emc.centera.security.util.EncryptionResults;
import com.emc.centera.security.util.EncryptionUtils;
import com.emc.centera.security.util.PayloadException;
import com.emc.centera.security.util.PayloadUtils;
import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.Validator;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.GetClusterIDCommandReply;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListHomePoolsCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.v30.CLIShowPoolListFunction;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Specialises the v30 update-profile command. HandleUpdateCommand here drives the whole dialog,
 * while the static helpers take the CLI state and client as arguments and so rely on no instance
 * fields.
 */
public class CLIUpdateProfileFunction
    extends com.garvonor.remote.cli.v30.CLIUpdateProfileFunction
{
    //// Public constructor

    public CLIUpdateProfileFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState);
        // Records this package's version as the server version this command declares itself
        // compatible with.
        setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);
    }

    //// API

    public MAPIDefinition[] getMAPIList()
    {
        // Starts from the inherited MAPI list, so the array below only adds the listroles entry to
        // it.
        MAPIDefinition[] vSuper = super.getMAPIList();
        MAPIDefinition[] vResult = new MAPIDefinition[] {
            // Obtain list of possible user roles
            new MAPIDefinition("ApplicationProfileManager", "listroles"),
        };
        // MAPIDefinition.add joins both arrays into the single list the command reports.
        return MAPIDefinition.add(vSuper,vResult);
    }
    
    /**
     * Runs the update dialog for one profile. Any lookup that comes back null prints a message or
     * simply returns, leaving the profile untouched. An IOException whose message is "abort" also
     * returns quietly, while other IO and encryption failures are wrapped in CLIException.
     */
    protected
    void HandleUpdateCommand(String pProfileName)
        throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        // Retrieve basic shorthands
        PrintStream vOutput = getCLIState().getOutput();
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        BufferedReader vInBufferedReader = getKeyboardReader();
        
        // Retrieve old profile information
        ProfileInformation oldProfile = ApiProfileUtils.RetrieveProfile( getManageabilityClient(),pProfileName );
        // A null result means there is no profile of that name, so nothing further is asked.
        if( oldProfile == null )
        {
            vPaginator.println( CLIUtils.getMessageMap().getMessage("PROFILE_NOT_FOUND") );
            return;
        }

        //// Get some other current profile information
        
        // Retrieve the decrypted secret if there is one (not applicable for anonymous and root)
        byte[] vSecretDecrypted = null;
        // Root and anonymous profiles have no editable secret. Their secret stays null, and the
        // secret prompt, the secret comparison and the file prompt are all skipped for them.
        boolean vIsRootOrAnonymous = oldProfile.isAnonymous() || oldProfile.isRoot();
        if( !vIsRootOrAnonymous )
        {
            // The secret is fetched with the session's own username and password. It becomes both
            // the default at the secret prompt and the baseline for the change check further down.
            vSecretDecrypted = ApiProfileUtils.RetrieveProfileSecretDecrypted( getManageabilityClient(),pProfileName,getCLIState().getUsername(),getCLIState().getPassword() );
            if( vSecretDecrypted == null )
            {
                // A missing decrypted secret is reported with the same message as a missing
                // profile.
                vPaginator.println( CLIUtils.getMessageMap().getMessage("PROFILE_NOT_FOUND") );
                return;
            }
        }
                  
                  
        // These loaded values serve as prompt defaults and later as the baseline for deciding
        // whether anything changed.
        boolean vDefaultEnable = oldProfile.isEnabled();
        boolean vDefaultProfileCapability = oldProfile.hasProfileMetadataCapability();
        // Role names are read once here. They drive both the initial role map and the per-role
        // prompts below.
        String[] vUserRoles = CLICreateProfileFunction.getUserRoles( getManageabilityClient() );
        
        try
        {
            // Get data from user
            byte[] vSecret = null;
            if( !vIsRootOrAnonymous )
            {
                vSecret = CLIUtils.ObtainSecretFromUser( vSecretDecrypted
                                                                      ,CLIUtils.getMessageMap().getMessage("PROFILE_SECRET_PROMPT")
                                                                      ,vInBufferedReader
                                                                      ,vOutput
                                                                      ,this.getCLIState
                                                                      () );
            }
            // The root profile cannot be disabled from this dialog: its enabled flag keeps the
            // loaded value and no prompt is shown.
            boolean vEnable = vDefaultEnable;
            if( !oldProfile.isRoot() )
            {
                vEnable = CLIUtils.ObtainConfirmationFromUser( CLIUtils.getMessageMap().getMessage("PROFILE_ENABLE_PROMPT"),vDefaultEnable,vInBufferedReader,vOutput );
            }
            // A null reply from this lookup, or from the pool lookup below, ends the command
            // without sending anything.
            ListHomePoolsCommandReply listHomePoolsCommandReply = 
                com.garvonor.remote.cli.v30.CLIShowProfileListFunction.getHomePoolList( pProfileName, getManageabilityClient(), vPaginator );
            if ( listHomePoolsCommandReply == null )
                return;
            // Only the pools listed as home pools are requested, by their space-separated IDs.
            // getHomePoolName and getPoolByID therefore search this smaller list.
            GetPoolListCommandReply poolListCommandReply = 
                CLIShowPoolListFunction.getPoolList(null, listHomePoolsCommandReply.getSpaceSeperatedPoolIdString(), 
                                                    getManageabilityClient(), getCLIState().getPaginator());
            if ( poolListCommandReply == null )
                return;
            String currentHomePoolName = getHomePoolName( pProfileName, 
                                                          listHomePoolsCommandReply, 
                                                          poolListCommandReply );
            String newHomePoolID = null;
            // The current home pool ID is kept separately because later steps compare against it
            // and read the existing rights from it.
            String currentHomePoolID = listHomePoolsCommandReply.getHomePoolID( pProfileName );
            // While admins are allowed to create a profile + homepool for "cluster",
            // an admin is not allowed to update the profile and change the home pool to 
            // "cluster".
            if ( ! "cluster".equals(currentHomePoolID) )
            {
                // Re-prompts until the entered name resolves to a pool ID. Picking "cluster", or a
                // name for which getPoolID returns null, leaves newHomePoolID null and repeats the
                // loop. A null answer or a lone "-" ends the command instead.
                do
                {
                    String homePoolName = CLIUtils.ObtainMandatoryValidStringFromUser(
                                          CLIUtils.getMessageMap().getMessage("CREATEPROFILEFUNCTION_HOME_POOL_PROMPT")
                                        , currentHomePoolName
                                        , Validator.POOL_NAME_VALIDATOR
                                        , getKeyboardReader()
                                        , getCLIState().getOutput()
                                    );
                                    
                    // If the user entered just -, abort
                    if ( ( homePoolName == null ) || (homePoolName.trim().equals("-") ) )
                    {
                        PrintAbortedByUserMessage();
                        return;
                    }
                    // The cluster pool cannot be chosen as the new home pool
                    if ( "cluster".equals(homePoolName) )
                    {
                        // newHomePoolID stays null here, so the loop asks again.
                        vPaginator.println( CLIUtils.getMessageMap().getMessage("UPDATEPROFILEFUNCTION_CLUSTER_AS_HOMEPOOL_ERROR") );
                    }
                    // Test if a pool with this name exists, if it does not, the above loop will 
                    // repeat itself.
                    else
                    {
                        newHomePoolID = CLICreateProfileFunction.getPoolID(homePoolName,
                                                                           getManageabilityClient(),
                                                                           getCLIState().getPaginator());
                    }
                } while ( newHomePoolID == null );
            }
            else
            {
                // A profile already homed on cluster keeps that pool, and the home pool prompt is
                // skipped entirely.
                newHomePoolID = currentHomePoolID;
            }

            // Retrieve the current home pool
            PoolInformation vCurrentPoolInfo = poolListCommandReply.getPoolByID( currentHomePoolID );
            
            // Get current grants for profile
            String vCurrentRights = vCurrentPoolInfo.getGrants(pProfileName);

            // Present them to the user and allow him to modify them.
            // The cluster pool allows a different set of rights.
            String invalidErrorMessage = CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_APPLICATION_POOL_RIGHTS_INVALID_MESSAGE");
            // The cluster pool accepts a different letter set: the two strings differ only in w
            // versus p. The set and its matching error message are passed to the mask prompt
            // together.
            String allowedChars = "rdqeDcwh-";
            if ( "cluster".equals(currentHomePoolID) )
            {
                invalidErrorMessage = CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_CLUSTERPOOL_MASK_INVALID_MESSAGE");
                allowedChars = "rdqeDcph-";
            }

            // The default shown is the rights held on the current home pool, even when a different
            // home pool was just chosen. The answer is later applied to the new pool ID.
            String grantedRights = CLIUtils.ObtainPoolMaskStringFromUser(
                                        CLIUtils.getMessageMap().getMessage("CREATEPROFILEFUNCTION_HOME_POOL_RIGHTS_PROMPT")
                                        ,vCurrentRights
                                        ,getKeyboardReader()
                                        ,getCLIState().getPaginator()
                                        ,invalidErrorMessage
                                        ,allowedChars
                                   );
            // Profile Capability
            boolean vProfileCapability = CLIUtils.ObtainConfirmationFromUser( CLIUtils.getMessageMap().getMessage("CREATEPROFILEFUNCTION_PROFILE_CAPABILITY_PROMPT"),vDefaultProfileCapability,vInBufferedReader,vOutput );
            
            // Now for the roles
            Map vCurrentCapabilities = CLICreateProfileFunction.getUserRolesMap(vUserRoles);
            // For each role the default is yes only when the stored capability equals "on",
            // ignoring case; a missing entry defaults to no. Each answer overwrites that role's
            // entry in the map as "on" or "off".
            for( int i = 0; i < vUserRoles.length; i++ )
            {
                String vDefaultCap = (String)oldProfile.getCapabilities().get( vUserRoles[i] );
                boolean vDefault = (vDefaultCap != null) && (vDefaultCap.equalsIgnoreCase("on"));
                boolean b = CLIUtils.ObtainConfirmationFromUser( new StringBuffer().append( FormatUtils.Capitalize(vUserRoles[i],false) ).append(" role?").toString(),vDefault,getKeyboardReader(),vOutput );
                vCurrentCapabilities.put( vUserRoles[i],b?"on":"off" );
            }
            // The profile-metadata flag shares the map with the roles. The equality check below
            // therefore compares both against the loaded capabilities in a single equals call.
            vCurrentCapabilities.put("profile-metadata",vProfileCapability?"on":"off");
            
            // Ask confirmation
            if( !ObtainModifyingConfirmationFromUser() )
            {
                // go back
                return;
            }
            
            // If there are no changes, just skip the MAPI
            boolean sameProfile = true;
            // Compares the secrets byte by byte and stops at the first difference. A length
            // mismatch counts as a change at once: for example, an old secret of 8 bytes against a
            // new one of 10. When vSecret is null (root or anonymous), the secret counts as
            // unchanged.
            if ( vSecret != null )
            {
                if ( vSecret.length == vSecretDecrypted.length )
                {
                    for ( int i = 0; sameProfile && ( i < vSecret.length ) ; i ++ )
                    {
                        if ( vSecret[i] != vSecretDecrypted[i] )
                            sameProfile = false;
                    }
                }
                else
                {
                    sameProfile = false;
                }
            }
            if ( sameProfile )
                sameProfile = sameProfile && ( oldProfile.isEnabled() == vEnable );
            if ( sameProfile )
                sameProfile = sameProfile && ( oldProfile.getCapabilities().equals( vCurrentCapabilities ) );
            // If either pool ID is null, this comparison is skipped and does not count as a
            // change. IDs are compared ignoring case.
            if ( sameProfile && ( currentHomePoolID != null ) && ( newHomePoolID != null ) )
                sameProfile = sameProfile && ( currentHomePoolID.equalsIgnoreCase( newHomePoolID ) );
            // A null-safe comparison: two null rights strings count as equal.
            if ( sameProfile )                                 
                sameProfile = sameProfile && ( vCurrentRights == null ? grantedRights == null : vCurrentRights.equals( grantedRights ) );
            
            // When nothing changed, no command is sent, but the file prompt below still runs for
            // ordinary profiles.
            if ( sameProfile )
            {
                vPaginator.println( CLIUtils.getMessageMap().getMessage("PROFILE_UNCHANGED_PROMPT",new Object[] {pProfileName}) );
            }
            else
            {
                // Update the profile now !
                updateProfile( vSecret,pProfileName,vEnable,newHomePoolID,grantedRights,vCurrentCapabilities,getCLIState(),getManageabilityClient() );
            }
            
            // Ask to generate PEA file
            if( !oldProfile.isAnonymous() && !oldProfile.isRoot() )
            {
                // The file prompt receives the newly entered secret, whether or not the update was
                // sent.
                createPEAFilePrompt( pProfileName,vSecret,getCLIState(),getManageabilityClient() );
            }
        }
        catch( IOException ioe )
        {
            // An IOException whose message is "abort" ends the command silently. Any other
            // IOException becomes a CLIException.
            if ( "abort".equals( ioe.getMessage() ) )
            {
                // This is not really an error, we just return immediately
                return;
            }
            throw new CLIException(ioe,"could not update profile information");
        }
        catch( EncryptionException ee )
        {
            throw new CLIException(ee,"could not encrypt secret");
        }
        catch( NoSuchAlgorithmException nsae )
        {
            throw new CLIException(nsae,"could not find suitable algorithm to encrypt secret");
        }
        catch( PayloadException pe )
        {
            throw new CLIException(pe,"could not encrypt secret");
        }
    }

    /*
     * Return the name of the home pool for the given profile. For the 'cluster' and 'default'
     * home pools the id itself is returned; if no matching pool is found, "<not found>" is returned.
     */
    private static String getHomePoolName( String profileName,
                                           ListHomePoolsCommandReply listHomePoolsCommandReply, 
                                           GetPoolListCommandReply poolListCommandReply )
    {
        String id = listHomePoolsCommandReply.getHomePoolID( profileName );
        if ( id != null )
        {
            if ( id.equals( "cluster" ) || id.equals( "default" ) )
            {
                return id;
            }
            // A linear scan of the home-pool list in which the first pool whose ID matches exactly
            // wins. A null ID or no match falls through to the placeholder, which then appears as
            // the default at the home pool prompt.
            Collection pools = poolListCommandReply.getPools();
            for ( Iterator it = pools.iterator(); it.hasNext(); )
            {
                PoolInformation poolInformation = ( PoolInformation ) it.next();
                if ( id.equals( poolInformation.getID() ) )
                {
                    return poolInformation.getName();
                }
            }
        }
        return "<not found>";
    }
    
    //// Static helpers

    /**
     * Update a profile: its secret, enabled state and roles, and optionally its home pool and the
     * rights granted on that pool.
     * @return false if the profile update itself failed, true otherwise
     */
    public static boolean updateProfile( byte[] vSecret , String pProfileName , boolean vEnable , String homePoolID, String grantedRights , Map userRoleStates,  CLIState cliState , ManageabilityClient manageabilityClient )
        throws PayloadException, NoSuchAlgorithmException, EncryptionException, UnsupportedEncodingException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        String vEncodedIV = null;
        String vEncodedSalt = null;
        String vEncodedSecret = null;

        // Root and anonymous are recognised by name here rather than by profile flags. For them,
        // the update is sent with a null secret, IV and salt.
        if ( ! ( pProfileName.equals( "root" ) || pProfileName.equals( "anonymous" ) ) )
        {
            List vParameters = new ArrayList();
            vParameters.add( vSecret );

            // The secret is first wrapped in a payload carrying an MD5 check, and that payload is
            // what gets encrypted.
            byte[] payload = PayloadUtils.encodeWithMD5Check( vParameters );
            // derive the key from the password
            MessageDigest vMD5 = MessageDigest.getInstance( "MD5" );
            byte[] passwordBytes = cliState.getPassword().getBytes( "UTF-8" );
            // The key is the MD5 digest of the session password's UTF-8 bytes, so it is always 16
            // bytes. It differs whenever the logged-in password differs.
            byte[] passwordMd5 = vMD5.digest( passwordBytes );

            // encrypt the secret
            EncryptionResults encResults = EncryptionUtils.encrypt( payload, passwordMd5 );
            // IV, salt and ciphertext are each Base64-encoded and turned into UTF-8 strings so
            // they can be passed as command arguments.
            vEncodedIV = new String( Base64.encode( encResults.getInitialValue() ), "UTF-8" );
            vEncodedSalt = new String( Base64.encode( encResults.getSalt() ), "UTF-8" );
            vEncodedSecret = new String( Base64.encode( encResults.getEncryptedMessage() ), "UTF-8" );
        }

        ManageabilityCommandResult vCommandResult;
        // The boolean argument is true only when the home pool ID is "cluster". In
        // HandleUpdateCommand that happens only for a profile already homed there.
        vCommandResult = manageabilityClient.IssueUpdateProfileCommand( pProfileName, cliState.getUsername(), vEncodedSecret, vEncodedIV, vEncodedSalt, vEnable, "cluster".equals( homePoolID ), userRoleStates );

        // check all replies
        for( int i = 0; i < vCommandResult.getNumberOfReplies(); i++ )
        {
            ManageabilityCommandReply vReply = vCommandResult.getReply( i );
            String vCommandStatus = vReply.getCommandStatus();
            // A reply that is not "ok" aborts only if checkProfileGenerationCounters also returns
            // false. In that case the status is printed, false is returned, and the home pool and
            // grant commands are never sent.
            if( !vCommandStatus.equalsIgnoreCase( "ok" ) && !ApiProfileUtils.checkProfileGenerationCounters( manageabilityClient ) )
            {
                CLIUtils.printCommandResult( vCommandStatus, cliState.getPaginator() );
                return false;
            }
        }

        // The home pool command is sent whenever an ID is given, even an unchanged one. Each of
        // its replies is printed using the FAILED_TO_SET_HOMEPOOL key.
        if( homePoolID != null )
        {
            // set the new home pool
            vCommandResult = manageabilityClient.IssueSetHomePoolCommand( pProfileName, homePoolID );

            // print all replies
            for( int i = 0; i < vCommandResult.getNumberOfReplies(); i++ )
            {
                ManageabilityCommandReply vReply = vCommandResult.getReply( i );
                CLIUtils.printCommandResult( vReply, cliState.getPaginator(), "FAILED_TO_SET_HOMEPOOL" );
            }
        }

        // Grants are set on homePoolID, so rights collected by the dialog land on the newly chosen
        // home pool.
        if( grantedRights != null )
        {
            // Set grants on the home pool
            vCommandResult = manageabilityClient.IssueSetGrantsCommand( homePoolID, pProfileName, grantedRights );
            CLIUtils.printCommandResult( vCommandResult, cliState.getPaginator() );
        }

        // Returns true even if the home pool or grant commands failed, since their outcome is only
        // printed.
        return true;
    }
    
    /**
     * Asks first whether to write a profile file, defaulting to no. Next it asks whether to use
     * the custom module, defaulting to yes, only when ApiProfileUtils reports that module
     * available. Then it asks for a mandatory file path. An existing file is replaced only after a
     * further confirmation that defaults to no.
     */
    public static void createPEAFilePrompt( String pProfileName , byte[] vSecret , CLIState cliState , ManageabilityClient manageabilityClient )
        throws IOException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        boolean vUpdatePEA = CLIUtils.ObtainConfirmationFromUser( CLIUtils.getMessageMap().getMessage("PROFILE_UPDATEPEA_PROMPT"),false,cliState.getKeyboardReader(),cliState.getOutput() );
        if( vUpdatePEA )
        {
            // If module is available prompt user to use it
            boolean vUseDLL = false;
            if (ApiProfileUtils.isCustomPAI_moduleAvailable())
            {
                vUseDLL = CLIUtils.ObtainConfirmationFromUser( CLIUtils.getMessageMap().getMessage("PROFILE_USECUSTOMPAI_PROMPT"),true,cliState.getKeyboardReader(),cliState.getOutput() );                
            }

            String vPEAFile = CLIUtils.ObtainMandatoryStringFromUser( CLIUtils.getMessageMap().getMessage("PROFILE_PEAINFO_PROMPT"),"",cliState.getKeyboardReader(),cliState.getOutput() );
            boolean vCreate = true;
            File vFile = new File( vPEAFile );
            if( vFile.exists() )
            {
                vCreate = CLIUtils.ObtainConfirmationFromUser( CLIUtils.getMessageMap().getMessage("FILE_OVERWRITE_PROMPT",new Object[] {vPEAFile}),false,cliState.getKeyboardReader(),cliState.getOutput() );
            }
            if( vCreate )
            {
                // Get the cluster ID
                String vClusterID = null;
                // If several replies arrive, the last one's cluster ID is kept. With no replies
                // the ID stays null and is still passed to CreateProfile.
                ManageabilityCommandResult vResult =  manageabilityClient.IssueGetClusterIDCommand();
                for( int i = 0; i < vResult.getNumberOfReplies(); i++ ) 
                {
                    GetClusterIDCommandReply vReply = new GetClusterIDCommandReply( vResult.getReply(i) );
                    vClusterID = vReply.getClusterID();
                }

                // A false result only prints an error message; the caller sees no exception.
                if( !ApiProfileUtils.CreateProfile( vUseDLL,vPEAFile,vClusterID,pProfileName,vSecret ) )
                {
                    cliState.getPaginator().println( CLIUtils.getMessageMap().getMessage("PEA_UPDATE_ERROR") );
                }
            }
        }
    }
}
