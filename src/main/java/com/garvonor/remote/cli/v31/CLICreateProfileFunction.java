package com.garvonor.remote.cli.v31;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.security.util.EncryptionException;
import com.emc.centera.security.util.EncryptionResults;
import com.emc.centera.security.util.EncryptionUtils;
import com.emc.centera.security.util.PayloadException;
import com.emc.centera.security.util.PayloadUtils;
import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.Validator;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.GetUserRolesCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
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
 *  Implements the "create profile" CLI function.
 */
public class CLICreateProfileFunction
    extends com.garvonor.remote.cli.v30.CLICreateProfileFunction {

    /**
     * Default constructor, used during initialization.
     * @param pParent The calling CLIFunction.
     * @param pCLIState The CLIState for this invocation.
     */
    public CLICreateProfileFunction(CLIFunction pParent,
                                    CLIState pCLIState) {

        // The compatible server version set by the parent is replaced with this package's version.
        super(pParent, pCLIState);
        setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);
    }

    /**
     *  Returns the list of manageability API commands used by this function.
     *  @return Array of MAPIDefinition objects with all used MAPI commands.
     */
    public MAPIDefinition[] getMAPIList() {

        /**
         * Add MAPI calls to those made by super().
         */
        MAPIDefinition[] vSuper = super.getMAPIList();
        // listroles is added because getUserRoles asks the cluster for its role names.
        MAPIDefinition[] vResult =  {
            new MAPIDefinition("ApplicationProfileManager",
                               "listroles")
        };

        return MAPIDefinition.add(vSuper, vResult);
    }

    protected void HandleCreateCommand(String pProfileName)
        throws CLIException, ManageabilityClientException,
               OutputSink.NoMoreOutput {

        PrintStream vOutput = getCLIState().getOutput();
        PrintStreamPaginator vPaginator =
            getCLIState().getPaginator();

        BufferedReader vInBufferedReader = getKeyboardReader();

        // The reserved names go to the parent's handler unchanged, so this version adds no new
        // behaviour for them.
        if("root".equals(pProfileName) || "system".equals(pProfileName)) {
            super.HandleCreateCommand(pProfileName);
            return;
        }

        /* First check if the profile exists. */
        com.garvonor.remote.api.ProfileInformation seekProfile =
            ApiProfileUtils.RetrieveProfile(getManageabilityClient(), pProfileName);

        // An existing profile is reported and the command ends before the secret prompt, so no
        // input is asked for a name that would be rejected.
        if (seekProfile != null) {
            vPaginator.println(CLIUtils.getMessageMap().getMessage(
                "CREATEPROFILEFUNCTION_PROFILE_EXISTS_MESSAGE"));
            return;
        }

        try {
            /* Get the secret from the user. Actually this is, for the time being, the
             * secret used during PEA creation.
             */
            byte[] vSecret = CLIUtils.ObtainSecretFromUser(null,
                CLIUtils.getMessageMap().getMessage("PROFILE_SECRET_PROMPT"),
                vInBufferedReader, vOutput, getCLIState());

            /* Get the list of user roles, and process them. */
            String[] vUserRoles = getUserRoles(getManageabilityClient());

            // Profiles are created disabled unless the user answers yes.
            boolean vEnable = CLIUtils.ObtainConfirmationFromUser(
                CLIUtils.getMessageMap().getMessage("PROFILE_ENABLE_PROMPT"), false,
                vInBufferedReader, vOutput);

            // prompt for access or cluster profile
            Recogniser typeRecogniser = new Recogniser(new Recognisable[] {
                    new SingleValueNamedRecognisable("access"),
                    new SingleValueNamedRecognisable("cluster")
                });

            // The type is limited by the recogniser to "access" or "cluster", with "access" as the
            // default; the later string comparisons rely on this.
            String type = CLIUtils.ObtainStringFromUser(
                CLIUtils.getMessageMap().getMessage("CREATEPROFILEFUNCTION_TYPE_PROMPT"),
                "access", typeRecogniser, getKeyboardReader(), getCLIState().getOutput());

            /* Get the ID of the home pool. */
            String homePoolID = null;

            // cluster profiles get no home pool prompt
            if(!type.equals("cluster")) {
                // The prompt repeats until a pool name resolves to an id. It ends early when the
                // user enters "-" or nothing comes back.
                while (homePoolID == null) {
                    String homePoolName = CLIUtils.ObtainMandatoryValidStringFromUser(
                    CLIUtils.getMessageMap().getMessage("CREATEPROFILEFUNCTION_HOME_POOL_PROMPT"),
                    "default",
                    Validator.POOL_NAME_VALIDATOR,
                    getKeyboardReader(),
                    getCLIState().getOutput());

                    // A null name or "-" both mean the user gave up; the command ends without
                    // creating anything.
                    if(homePoolName == null || homePoolName.trim().equals("-")) {
                        PrintAbortedByUserMessage();
                        return;
                    }

                    // prevent user from entering "cluster"
                    if("cluster".equals(homePoolName)) {
                        // "cluster" is refused as a home pool name for access profiles, because
                        // that value marks a cluster profile further on.
                        vPaginator.println(CLIUtils.getMessageMap().getMessage("CREATEPROFILEFUNCTION_CLUSTER_AS_HOMEPOOL_ERROR"));
                    } else {
                        // If getPoolID returns null, for example for an unknown pool, the loop
                        // prompts again.
                        homePoolID = getPoolID(homePoolName, getManageabilityClient(), getCLIState().getPaginator());
                    }
                }

            } else {
                // Cluster profiles use the literal "cluster" as their home pool id; createProfile
                // detects the cluster type from this value.
                homePoolID = "cluster";
            }

            // different rights for the cluster pool
            String defaultMask = "rdqeDcw-";
            String invalidErrorMessage = CLIUtils.getMessageMap().getMessage(
                "SETGRANTSFUNCTION_APPLICATION_POOL_RIGHTS_INVALID_MESSAGE");

            String allowedChars = "rdqeDcwh-";

            // Cluster profiles swap w for p in the default mask and the allowed characters, and
            // use their own error message.
            if(type.equals("cluster")) {
                defaultMask = "rdqeDcp-";
                invalidErrorMessage = CLIUtils.getMessageMap().getMessage(
                    "SETGRANTSFUNCTION_CLUSTERPOOL_MASK_INVALID_MESSAGE");

                allowedChars = "rdqeDcph-";
            }
            /* Obtain the grant. */
            String grantedRights = CLIUtils.ObtainPoolMaskStringFromUser(CLIUtils.getMessageMap().getMessage(
                "CREATEPROFILEFUNCTION_HOME_POOL_RIGHTS_PROMPT"),
                defaultMask, getKeyboardReader(), getCLIState().getPaginator(),
                invalidErrorMessage, allowedChars);

            /* Profile capability. */

            boolean vProfileCapability = CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("CREATEPROFILEFUNCTION_PROFILE_CAPABILITY_PROMPT"), false,
                vInBufferedReader, vOutput);

            // The map starts with every role set to "false", but each prompt below overwrites its
            // entry with "on" or "off", so only the prompted values reach the server.
            Map vUserRolesList = getUserRolesMap(vUserRoles);

            for (int i = 0; i < vUserRoles.length; i++) {
                boolean b = CLIUtils.ObtainConfirmationFromUser(
                    FormatUtils.Capitalize(vUserRoles[i], false) +
                    " role?", false, getKeyboardReader(), vOutput);
                // Role names are used as map keys, so a duplicate role name is asked twice and
                // only the last answer is kept.
                vUserRolesList.put(vUserRoles[i], (b ? "on" : "off"));
            }

            // This key is set after the role loop, so it always overrides a server role of the
            // same name.
            vUserRolesList.put("profile-metadata",
                               (vProfileCapability ? "on" : "off"));

            // Declining here leaves the cluster untouched, because every server change happens in
            // createProfile.
            if (!ObtainModifyingConfirmationFromUser()) {
                return;
            }

            // The profile, its home pool and its grants are all created only after every answer
            // has been collected.
            createProfile(vSecret, pProfileName, vEnable,
                          vUserRolesList, homePoolID, grantedRights,
                          getCLIState(), getManageabilityClient());

        } catch(IOException ioe) {
            // A user abort ends silently; this match is case-sensitive, unlike the pool command's
            // check.
            if ("abort".equals(ioe.getMessage())) {
                return;
            }
            throw new CLIException(ioe, "could not read profile information");
        } catch(EncryptionException ee) {
            throw new CLIException(ee, "could not encrypt secret");
        } catch(NoSuchAlgorithmException nsae) {
            throw new CLIException(nsae,
                "could not find suitable algorithm to encrypt secret");
        } catch(PayloadException pe) {
            throw new CLIException(pe, "could not encrypt secret");
        }
    }


    /**
     *  This routine performs the create operation
     *  @param vSecret The secret of the new profile.
     * @param pProfileName
     * @param vEnable
     * @param homePoolID
     * @param grantedRightsInHomePool
     *  @param cliState The CLIState of this command callout.
     *  @param manageabilityClient The handle to the manageabilityClient interface
     *  @return True on success, False otherwise.
     */
    public static boolean _unused__createProfile(byte[] vSecret,
                                          String pProfileName,
                                          boolean vEnable,
                                          String homePoolID,
                                     String grantedRightsInHomePool,
                                          Map userRoleStates,
                                          CLIState cliState,
                                          ManageabilityClient manageabilityClient)
        throws com.emc.centera.security.util.PayloadException,
               java.security.NoSuchAlgorithmException,
               com.emc.centera.security.util.EncryptionException,
               com.garvonor.remote.api.ManageabilityClientException,
               com.garvonor.remote.cli.OutputSink.NoMoreOutput,
               java.io.IOException {

        // The secret is packed with an MD5 check, then encrypted with a key that is the MD5 of the
        // session password taken as UTF-8 bytes.
        byte[] payload = null;
        EncryptionResults encResults = null;

        List vParameters = new ArrayList();
        vParameters.add(vSecret);
        payload = PayloadUtils.encodeWithMD5Check(vParameters);

        MessageDigest vMD5 = MessageDigest.getInstance("MD5");
        byte[] passwordBytes =
            cliState.getPassword().getBytes("UTF-8");

        byte[] passwordMd5 = vMD5.digest(passwordBytes);

        encResults = EncryptionUtils.encrypt(payload, passwordMd5);

        // The IV, salt and ciphertext are each sent Base64-encoded, because the server needs all
        // three to decrypt the secret.
        String vEncodedIV =
            new String(Base64.encode(encResults.getInitialValue()), "UTF-8");
        String vEncodedSalt =
            new String(Base64.encode(encResults.getSalt()), "UTF-8");
        String vEncodedSecret =
            new String(Base64.encode(encResults.getEncryptedMessage()), "UTF-8");


        ManageabilityCommandResult vCommandResult =
            manageabilityClient.IssueCreateProfileCommand(
                pProfileName, cliState.getUsername(), vEncodedSecret,
                vEncodedIV, vEncodedSalt, vEnable, "cluster".equals(homePoolID),
                userRoleStates);

         for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {
            ManageabilityCommandReply vReply = vCommandResult.getReply(i);
            String vCommandStatus = vReply.getCommandStatus();

            // A non-ok status can still mean the profile was created; in that case the profile
            // generation counters decide whether it counts as a failure.
            if (!vCommandStatus.equalsIgnoreCase("ok")) {
                boolean failure = true;
                /* See whether the profile exists despite the failed status. */
                ProfileInformation tryProfile =
                    ApiProfileUtils.RetrieveProfile(
                    manageabilityClient,
                    pProfileName);
                if(tryProfile != null) {
                    failure = !ApiProfileUtils.checkProfileGenerationCounters(manageabilityClient);
                }
                if(failure) {

                    String vMappedCommandStatus =
                        CLIUtils.getRemoteManagerMessageMap().getMessage(
                            vCommandStatus,
                            new Object[] { pProfileName });

                    // This one status gets a fixed text in place of the mapped message.
                    if(vCommandStatus.equals("max-number-of-profiles-exceeded")) {
                        vMappedCommandStatus = "The maximum number of profiles is exceeded.";
                    }

                    cliState.getPaginator().println(
                        new StringBuffer().append(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE")).
                            append(vMappedCommandStatus).toString());

                    // Returns before any home pool or grant is set, so a failed create leaves no
                    // partial setup from this method.
                    return false;
                }
            }
        }

        /* If we were able to successfully create the profile,
         * assign the initial home pool and the grants inside
         * that home pool.
         */
        vCommandResult =
                manageabilityClient.IssueSetHomePoolCommand(pProfileName,
                                                     homePoolID);
        // Results of the home pool and grant steps are only printed; they do not change the return
        // value.
        CLIUtils.printCommandResult(vCommandResult,
                                    cliState.getPaginator());

        /* issue set grant */
        if(grantedRightsInHomePool != null) {
            vCommandResult = manageabilityClient.IssueSetGrantsCommand(homePoolID, pProfileName, grantedRightsInHomePool);
            CLIUtils.printCommandResult(vCommandResult, cliState.getPaginator());
        }
        /* if it is success, then prompt for saving the PEA file. */
        com.garvonor.remote.cli.v30.CLIUpdateProfileFunction.createPEAFilePrompt(pProfileName,
                                                     vSecret,
                                                     cliState,
                                                    manageabilityClient);

        return true;
    }

    /**
     *  Gets the list of user roles supported by the cluster.
     *  @return Array of strings with the names of the user roles.
     */
    public static String[] getUserRoles(ManageabilityClient pClient) {

        // Any client error is logged and turned into an empty role list, so profile creation goes
        // on without role prompts.
        try {
            /* We will always issue the listroles command. */
            ManageabilityCommandResult vCmdResult =
                pClient.IssueGetUserRoles();

            // Only the first reply is read; with no replies the result is an empty array.
            if (vCmdResult.getNumberOfReplies() > 0) {
                GetUserRolesCommandReply vUserRolesReply =
                    new GetUserRolesCommandReply(vCmdResult.getReply(0));

                /* Since we only issued one command, there will be at most
                 * one reply. However, it can be that there are no roles
                 * on the remote cluster.
                 */
                String[] vResult = new String[vUserRolesReply.getNumberOfRoles()];
                for(int i = 0; i < vResult.length; i++) {
                    vResult[i] = vUserRolesReply.getRoleInformation(i);
                }
                return vResult;
            }
        } catch(ManageabilityClientException e) {
            ViewerUtils.Log(e);
        }

        /* If there are no roles, we return an empty array. */
        return new String[0];
    }

    /**
     *  Returns a map with the same entries as the array with user role names
     * passed to us, all defaulted to the string value "false".
     * @param pRoles The array of user roles on the Centera.
     * @return Map with all entries defaulted to be "turned off".
     */
    public static Map getUserRolesMap(String[] pRoles) {

        // A TreeMap keeps the roles sorted by name, and a repeated role name collapses to one
        // entry.
        Map vResult = new TreeMap();

        for (int i = 0; i < pRoles.length; i++) {
            vResult.put(pRoles[i], "false");
        }
        return vResult;
    }
}
