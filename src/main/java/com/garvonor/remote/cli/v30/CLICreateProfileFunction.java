package com.garvonor.remote.cli.v30;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.security.util.EncryptionException;
import com.emc.centera.security.util.EncryptionResults;
import com.emc.centera.security.util.EncryptionUtils;
import com.emc.centera.security.util.PayloadException;
import com.emc.centera.security.util.PayloadUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.Validator;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIProfileNameToken;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.Recognisable;
import com.garvonor.remote.cli.Recogniser;
import com.garvonor.remote.cli.SingleValueNamedRecognisable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This function implements the 'create profile' command.
 */
public class CLICreateProfileFunction extends CLIClusterModifyingFunction
    implements Authorization
{
    /**
     * Creates 'create profile' function, initialises parent, and sets relative
     * name, description, and version.
     * 
     * @param pParent
     *            - parent of this function.
     * @param pCLIState
     *            - CLI state.
     */
    public CLICreateProfileFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState,
            CLIUtils.getMessageMap().getMessage("CREATEPROFILEFUNCTION_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("CREATEPROFILEFUNCTION_DESCRIPTION"),
            PackageVersion.PACKAGE_VERSION);

        // The profile name token is the only child, so ExecuteSpecific reads the name from the
        // first raw user token.
        AddChildToken(new CLIProfileNameToken(this));
    }

    /**
     * This function implements the {@link Authorization#getMAPIList() } method.
     * 
     * @return the list of MAPI calls used by this method.
     */
    public MAPIDefinition[] getMAPIList()
    {
        // One entry for each manager command this function or createProfile issues. Keep this list
        // in step when a call is added or removed below.
        return new MAPIDefinition[] { new MAPIDefinition("ApplicationProfileManager",
                "listprofiles"), new MAPIDefinition("ApplicationProfileManager", "createprofile"),
                new MAPIDefinition("PoolManager", "setHomePool"), new MAPIDefinition("PoolManager",
                        "getPoolId"), new MAPIDefinition("PoolManager", "updateProfileRights"),
                new MAPIDefinition("RemoteManager", "getclusterid") };
    }

    /**
     * Execute as specified in Node class.
     * 
     * @param pUserTokens
     *            - User-entered tokens.
     */
    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException,
        ManageabilityClientException, OutputSink.NoMoreOutput
    {
        String[] vArguments = Expand(pUserTokens);

        // A non-null expansion means a profile name was given. The name passed on is the raw first
        // token, not an element of the expanded array.
        if (vArguments != null)
        {
            // Handle create <PROFILE_NAME>
            HandleCreateCommand(pUserTokens[0]);
        }
        else
        {
            super.ExecuteSpecific(pUserTokens);
        }

        return true;
    }

    /**
     * Handles the 'create <PROFILE_NAME>' command.
     * 
     * @param pProfileName
     *            - Name of the profile to be created.
     */
    protected void HandleCreateCommand(String pProfileName) throws CLIException,
        ManageabilityClientException, OutputSink.NoMoreOutput
    {
        final PrintStream vOutput = getCLIState().getOutput();
        final PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        // Create input stream / reader.
        final BufferedReader vInBufferedReader = getKeyboardReader();

        // "root" and "system" are refused before any server call. The match is case-sensitive, so
        // "Root" is not caught here.
        if (("root".equals(pProfileName)) || ("system".equals(pProfileName)))
        {
            vPaginator.println(CLIUtils.getMessageMap().getMessage("NO_SYSTEM_OR_ROOT_PROFILE_MESSAGE"));
        }
        else
        {
            // check whether the profile already exists
            ProfileInformation seekProfile = ApiProfileUtils.RetrieveProfile(
                    getManageabilityClient(), pProfileName);
            // An existing profile ends the command before the user is asked for a secret, so
            // nothing is prompted for or sent.
            if (seekProfile != null)
            {
                vPaginator.println(CLIUtils.getMessageMap().getMessage(
                        "CREATEPROFILEFUNCTION_PROFILE_EXISTS_MESSAGE"));
                return;
            }

            // Every prompt below can signal a user abort by throwing an IOException whose message
            // is "abort". The catch turns that into a silent return.
            try
            {

                // Ask for the profile secret.
                final byte[] vSecret = CLIUtils.ObtainSecretFromUser(null, CLIUtils
                        .getMessageMap().getMessage("PROFILE_SECRET_PROMPT"), vInBufferedReader,
                        vOutput, getCLIState());

                // Ask if profile should be enabled.
                final boolean vEnable = CLIUtils.ObtainConfirmationFromUser(CLIUtils
                        .getMessageMap().getMessage("PROFILE_ENABLE_PROMPT"), false,
                        vInBufferedReader, vOutput);

                // Ask if "monitor" capability should be enabled.
                final boolean vMonitorCapability = CLIUtils.ObtainConfirmationFromUser(CLIUtils
                        .getMessageMap().getMessage("CREATEPROFILEFUNCTION_MONITOR_CAPABILITY_PROMPT"),
                        false, vInBufferedReader, vOutput);

                // Ask if "profile-metadata" capability should be enabled.
                final boolean vProfileCapability = CLIUtils.ObtainConfirmationFromUser(CLIUtils
                        .getMessageMap().getMessage("CREATEPROFILEFUNCTION_PROFILE_CAPABILITY_PROMPT"),
                        false, vInBufferedReader, vOutput);

                Recogniser typeRecogniser = new Recogniser(new Recognisable[]{
                        new SingleValueNamedRecognisable("access"),
                        new SingleValueNamedRecognisable("cluster")});

                // Only "access" or "cluster" are accepted, and an empty answer takes "access".
                // Every later branch compares against the literal "cluster".
                final String type = CLIUtils.ObtainStringFromUser(CLIUtils.getMessageMap()
                        .getMessage("CREATEPROFILEFUNCTION_TYPE_PROMPT"), "access",
                    typeRecogniser, getKeyboardReader(), getCLIState().getOutput());

                // check to see if profile to be created should be a normal profile or
                // a cluster profile. we only ask and set the home pool for normal profiles
                String homePoolID = null;
                if (!type.equals("cluster"))
                {
                    // Ask for the target pool.
                    while (homePoolID == null)
                    {
                        // The loop repeats until a pool id is found. Answering "cluster" or naming
                        // a pool the server cannot resolve asks again.
                        final String homePoolName = CLIUtils.ObtainMandatoryValidStringFromUser(CLIUtils
                                .getMessageMap().getMessage("CREATEPROFILEFUNCTION_HOME_POOL_PROMPT"),
                            "default", Validator.POOL_NAME_VALIDATOR, getKeyboardReader(),
                            getCLIState().getOutput());

                        // A null answer or a lone "-" abandons the whole command, not just this
                        // prompt.
                        if (homePoolName != null && !homePoolName.trim().equals("-")) // not aborted
                        {
                            if ("cluster".equals(homePoolName))
                            {
                                // the cluster "pool" is not allowed
                                vPaginator.println(CLIUtils.getMessageMap().getMessage(
                                        "CREATEPROFILEFUNCTION_CLUSTER_AS_HOMEPOOL_ERROR"));
                            }
                            else
                            {
                                // getPoolID returns null when no reply succeeds, which keeps the
                                // loop going.
                                homePoolID = getPoolID(
                                    homePoolName,
                                    getManageabilityClient(),
                                    getCLIState().getPaginator());
                            }
                        }
                        else
                        {
                            PrintAbortedByUserMessage();
                            return;
                        }
                    }
                }
                else
                {
                    // "cluster" stands in as the pool id for cluster profiles. createProfile
                    // compares against it to set the cluster flag and also sends it as the home
                    // pool.
                    homePoolID = "cluster";
                }

                // Access profiles allow the extra 'h' right but do not grant it by default.
                // Cluster profiles swap 'w' for 'p' and also allow 'h'.
                String defaultMask = "rdqeDcw-";
                String invalidErrorMessage = CLIUtils.getMessageMap().getMessage(
                        "SETGRANTSFUNCTION_APPLICATION_POOL_RIGHTS_INVALID_MESSAGE");
                String allowedChars = "rdqeDcwh-";

                if (type.equals("cluster"))
                {
                    defaultMask = "rdqeDcp-";
                    invalidErrorMessage = CLIUtils.getMessageMap().getMessage(
                            "SETGRANTSFUNCTION_CLUSTERPOOL_MASK_INVALID_MESSAGE");
                    allowedChars = "rdqeDcph-";
                }

                final String grantedRights = CLIUtils.ObtainPoolMaskStringFromUser(CLIUtils.getMessageMap()
                        .getMessage("CREATEPROFILEFUNCTION_HOME_POOL_RIGHTS_PROMPT"), defaultMask,
                    getKeyboardReader(), getCLIState().getPaginator(),
                    // we accept the h right on cluster pools.
                    invalidErrorMessage, allowedChars);

                // Confirmation comes after every prompt and before any change, so declining here
                // leaves the server untouched.
                if (!ObtainModifyingConfirmationFromUser())
                {
                    return;
                }

                // TreeMap keeps the capability keys sorted, "monitor" before "profile-metadata",
                // and each value is always "on" or "off".
                Map vCapabilities = new TreeMap();
                // Add "monitor" capability to map of capabilities.
                vCapabilities.put("monitor", vMonitorCapability ? "on" : "off");

                // Add "profile-metadata" capability to map of capabilities.
                vCapabilities.put("profile-metadata", vProfileCapability ? "on" : "off");

                // create the profile itself
                createProfile(vSecret, pProfileName, vEnable, vCapabilities, homePoolID,
                    grantedRights, getCLIState(), getManageabilityClient());
            }
            catch (IOException ioe)
            {
                // Only an exact, case-sensitive "abort" message counts as a user abort. Any other
                // read failure is reported as an error.
                if ("abort".equals(ioe.getMessage()))
                {
                    return;
                }
                throw new CLIException(ioe, "could not read profile information");
            }
            catch (EncryptionException ee)
            {
                throw new CLIException(ee, "could not encrypt secret");
            }
            catch (NoSuchAlgorithmException nsae)
            {
                throw new CLIException(nsae,
                        "could not find suitable algorithm to encrypt secret");
            }
            catch (PayloadException pe)
            {
                throw new CLIException(pe, "could not encrypt secret");
            }
        }
    }

    /**
     * Creates a profile with the given specification and home pool.
     * 
     */
    public static boolean createProfile(byte[] vSecret, String pProfileName, boolean vEnable,
            Map vCapabilities, String homePoolID, String grantedRightsInHomePool,
            CLIState cliState, ManageabilityClient manageabilityClient) 
    	throws PayloadException, NoSuchAlgorithmException, EncryptionException, 
    	       ManageabilityClientException, 
               OutputSink.NoMoreOutput, IOException
    {

        // with the password of the current user, we can encrypt the secret

        // Encode the secret into a payload with an MD5 check.
        List vParameters = new ArrayList();
        // The payload carries only the secret, wrapped with an MD5 check.
        vParameters.add(vSecret);
        byte[] payload = PayloadUtils.encodeWithMD5Check(vParameters);

        // The encryption key is derived from the MD5 digest of the password.
        MessageDigest vMD5 = MessageDigest.getInstance("MD5");
        
        // UTF-8 is named explicitly so the key does not depend on the platform's default charset.
        // An MD5 digest is 16 bytes, so the key is 16 bytes for any password length.
        byte[] passwordBytes = cliState.getPassword().getBytes("UTF-8");
        
        //  Turn the password into the key
        byte[] passwordMd5 = vMD5.digest(passwordBytes);
        
        //  Encrypts the message
        EncryptionResults encResults = EncryptionUtils.encrypt(payload, passwordMd5);
        
        // Encode the results as Base64 strings
        String vEncodedIV = new String(Base64.encode(encResults.getInitialValue()), "UTF-8");
        // IV, salt and ciphertext are sent as three separate Base64 strings.
        String vEncodedSalt = new String(Base64.encode(encResults.getSalt()), "UTF-8");
        String vEncodedSecret = new String(Base64.encode(encResults.getEncryptedMessage()), "UTF-8");
        
        // now generate the actual create profile command
        ManageabilityCommandResult vCommandResult = manageabilityClient.IssueCreateProfileCommand(
            pProfileName, cliState.getUsername(), vEncodedSecret, vEncodedIV, vEncodedSalt, vEnable, "cluster".equals(homePoolID), vCapabilities);

        // A non-OK reply is not taken as failure at once. If the profile now exists and the
        // generation counters check out, creation is treated as having succeeded.
        for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++)
        {
            ManageabilityCommandReply vReply = vCommandResult.getReply(i);
            String vCommandStatus = vReply.getCommandStatus();

            if (!vCommandStatus.equalsIgnoreCase("ok"))
            {
                boolean failure = true;
                /*
                 * if the profile exists despite the error, check the profile generation counters
                 * before reporting a failure
                 */
                ProfileInformation tryProfile = ApiProfileUtils.RetrieveProfile(manageabilityClient,
                    pProfileName);
                if (tryProfile != null)
                {
                    // Failure stands only when the counter check does not pass.
                    failure = !ApiProfileUtils.checkProfileGenerationCounters(manageabilityClient);
                }
                if (failure)
                {
                    String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(
                            vCommandStatus, new Object[]{pProfileName});
                    // set 'the maximum number of profiles is exceeded' to the default message, if
                    // 'max-number-of-profiles-exceeded' was returned by server
                    if (vCommandStatus.equals("max-number-of-profiles-exceeded"))
                    {
                        // This status gets a fixed English message in place of its mapped text.
                        vMappedCommandStatus = "The maximum number of profiles is exceeded.";
                    }

                    cliState.getPaginator().println(
                            new StringBuffer()
                                    .append(
                                            CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE"))
                                    .append(vMappedCommandStatus).toString());
                    // Returning here skips setting the home pool, the grants and the PEA file
                    // prompt.
                    return false;
                }
            }
        }

        // The home pool is set only after creation succeeds. Its result is printed but not
        // checked, so grants and the PEA prompt still run if it fails.
        vCommandResult = manageabilityClient.IssueSetHomePoolCommand(pProfileName, homePoolID);
        CLIUtils.printCommandResult(vCommandResult, cliState.getPaginator());

        // A null rights string skips the grants call entirely.
        if (grantedRightsInHomePool != null)
        {
            // set rights - if there were any
            vCommandResult = manageabilityClient.IssueSetGrantsCommand(homePoolID, pProfileName,
                grantedRightsInHomePool);
            CLIUtils.printCommandResult(vCommandResult, cliState.getPaginator());
        }

        // prompt for creating the PEA file of the new profile
        CLIUpdateProfileFunction.createPEAFilePrompt(pProfileName, vSecret, cliState,
            manageabilityClient);

        return true;
    }
    
    
    /*
     * Get the pool Id from pool name.
     */
    public static String getPoolID(String poolName, 
    		ManageabilityClient manageabilityClient, PrintStreamPaginator output) 
    	throws ManageabilityClientException, OutputSink.NoMoreOutput {
        if (poolName == null)
        {
            return null;
        }

        // "cluster" and "default" are their own ids and need no server call; for example,
        // "default" returns "default".
        if (poolName.equals("cluster") || poolName.equals("default")) return poolName;

        ManageabilityCommandResult commandResult = manageabilityClient.IssueGetPoolIDCommand(poolName);

        for (int i = 0; i < commandResult.getNumberOfReplies(); i++)
        {
            ManageabilityCommandReply currentReply = commandResult.getReply(i);
            // The first reply reported as successful supplies the id from its "id" parameter. If
            // none succeeds, null is returned.
            if (CLIUtils.printCommandResult(currentReply, output))
            {
                Map params = ApiUtils.getParameters(currentReply);
                return (String) params.get("id");
            }
        }

        return null;
    }


}
