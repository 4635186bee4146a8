/*
 * Runs the interactive command that updates an existing application profile. HandleUpdateCommand
 * loads the profile and, unless it is root or anonymous, its decrypted secret. It then prompts for
 * the secret, enabled state, the two capabilities and the home pool, offering the current values
 * as defaults. It sends an update only when an answer differs from the stored values, and then
 * offers to write a PEA file. updateProfile encrypts the secret with a key taken from the session
 * password, issues the profile update and then a separate set-home-pool command. getMAPIList names
 * the manageability operations the command is authorised against.
 */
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
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIProfileNameToken;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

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
import java.util.TreeMap;

public class CLIUpdateProfileFunction extends CLIClusterModifyingFunction
        implements Authorization {

    /**
     * Adds a profile-name token as the child, so the profile name is parsed as this command's
     * argument.
     */
    public CLIUpdateProfileFunction(final CLIFunction pParent,
            final CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage(
                "UPDATEPROFILEFUNCTION_RELATIVENAME"), CLIUtils
                .getMessageMap().getMessage("UPDATEPROFILEFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);
        AddChildToken(new CLIProfileNameToken(this));
    }

    /**
     * @see com.garvonor.remote.Authorization#getMAPIList()
     */
    public MAPIDefinition[] getMAPIList() {
        // Lists manager and operation pairs, grouped under the profile, pool and cluster managers,
        // for the authorization check.
        final MAPIDefinition[] vRequiredMAPIs = { new MAPIDefinition(
                "ApplicationProfileManager", "listprofiles"),
                new MAPIDefinition("ApplicationProfileManager",
                        "getprofilesecret"),
                new MAPIDefinition("ApplicationProfileManager",
                        "updateprofile"),
                new MAPIDefinition("PoolManager", "listHomePools"),
                new MAPIDefinition("PoolManager", "listPools"),
                new MAPIDefinition("PoolManager", "getPoolId"),
                new MAPIDefinition("PoolManager", "setHomePool"),
                new MAPIDefinition("RemoteManager", "getclusterid"),
                new MAPIDefinition("RemoteManager", "showclusterservices"),
                };

        return vRequiredMAPIs;
    }

    public boolean ExecuteSpecific(final String[] pUserTokens)
            throws CLIException, ManageabilityClientException,
            OutputSink.NoMoreOutput {
        // When Expand resolves the tokens, the raw first token is used as the profile name;
        // otherwise the parent class handles the input.
        final String[] vArguments = Expand(pUserTokens);
        if (vArguments != null) {
            HandleUpdateCommand(pUserTokens[0]);
        }
        else {
            super.ExecuteSpecific(pUserTokens);
        }
        // Returns true on both paths, even when the update was aborted or failed, because those
        // outcomes are only reported through the paginator.
        return true;
    } // ExecuteSpecific

    protected void HandleUpdateCommand(final String pProfileName)
            throws CLIException, ManageabilityClientException,
            OutputSink.NoMoreOutput {
        final PrintStream vOutput = getCLIState().getOutput();
        final PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        final BufferedReader vInBufferedReader = getKeyboardReader();

        // Retrieve profile and its secret, obtain new data from user, update profile
        final ProfileInformation old = ApiProfileUtils.RetrieveProfile(
                getManageabilityClient(), pProfileName);
        // A missing profile is reported and ends the command before any prompt is shown.
        if (old == null) {
            vPaginator.println(CLIUtils.getMessageMap().getMessage(
                    "PROFILE_NOT_FOUND"));
            return;
        }

        byte[] vSecretDecrypted = null;
        // Root and anonymous profiles skip secret retrieval and the secret prompt, so vSecret
        // stays null for them and the later comparison treats the secret as unchanged.
        final boolean vIsRootOrAnonymous = old.isAnonymous() || old.isRoot();
        if (!vIsRootOrAnonymous) {
            vSecretDecrypted = ApiProfileUtils.RetrieveProfileSecretDecrypted(
                    getManageabilityClient(), pProfileName, 
                    getCLIState().getUsername(),
                    getCLIState().getPassword());
            // A secret that cannot be retrieved is reported with the same not-found message as a
            // missing profile.
            if (vSecretDecrypted == null) {
                vPaginator.println(CLIUtils.getMessageMap().getMessage(
                        "PROFILE_NOT_FOUND"));
                return;
            }
        }

        // These stored values are the defaults offered at each prompt; the unchanged check below
        // compares against the profile object itself.
        final boolean vDefaultEnable = old.isEnabled();
        final boolean vDefaultMonitorCapability = old.hasMonitorCapability();
        final boolean vDefaultProfileCapability = old.hasProfileMetadataCapability();

        try {
            byte[] vSecret = null;
            if (!vIsRootOrAnonymous) {
                // The decrypted current secret is offered as the default, so accepting it leaves
                // the bytes equal for the comparison below.
                vSecret = CLIUtils.ObtainSecretFromUser(vSecretDecrypted, CLIUtils
                        .getMessageMap().getMessage("PROFILE_SECRET_PROMPT"),
                        vInBufferedReader, vOutput, getCLIState());
            }

            boolean vEnable = vDefaultEnable;
            // The root profile is never asked about enabling and keeps its current enabled flag.
            if (!old.isRoot()) {
                vEnable = CLIUtils.ObtainConfirmationFromUser(CLIUtils
                        .getMessageMap().getMessage("PROFILE_ENABLE_PROMPT"),
                        vDefaultEnable, vInBufferedReader, vOutput);
            }

            final boolean vMonitorCapability = CLIUtils
                    .ObtainConfirmationFromUser(
                            CLIUtils
                                    .getMessageMap()
                                    .getMessage(
                                            "CREATEPROFILEFUNCTION_MONITOR_CAPABILITY_PROMPT"),
                            vDefaultMonitorCapability, vInBufferedReader,
                            vOutput);

            final boolean vProfileCapability = CLIUtils
                    .ObtainConfirmationFromUser(
                            CLIUtils
                                    .getMessageMap()
                                    .getMessage(
                                            "CREATEPROFILEFUNCTION_PROFILE_CAPABILITY_PROMPT"),
                            vDefaultProfileCapability, vInBufferedReader,
                            vOutput);

            // A null home-pool reply ends the command here without further output from this
            // method.
            final ListHomePoolsCommandReply listHomePoolsCommandReply = CLIShowProfileListFunction
                    .getHomePoolList(pProfileName, getManageabilityClient(),
                            vPaginator);
            if (listHomePoolsCommandReply == null) {
                return;
            }
            // The home-pool reply's IDs are passed as a space-separated string, so getHomePoolName
            // can map the current ID to a pool name.
            final GetPoolListCommandReply poolListCommandReply = CLIShowPoolListFunction
                    .getPoolList(null,
                            listHomePoolsCommandReply
                                    .getSpaceSeperatedPoolIdString(),
                            getManageabilityClient(), getCLIState()
                                    .getPaginator());
            if (poolListCommandReply == null) {
                return;
            }

            final String currentHomePoolName = getHomePoolName(pProfileName,
                    listHomePoolsCommandReply, poolListCommandReply);
            String newHomePoolID = null;
            final String currentHomePoolID = listHomePoolsCommandReply
                    .getHomePoolID(pProfileName);
            // A profile whose home pool is "cluster" is not asked for a new one, so newHomePoolID
            // stays null and no set-home-pool command follows.
            if (!"cluster".equals(currentHomePoolID)) {
                // Repeats until a pool ID is resolved: entering "cluster" prints an error and asks
                // again, a null ID from getPoolID also asks again, and a null answer or "-"
                // aborts.
                while (newHomePoolID == null) {
                    // Obtain home pool name
                    final String homePoolName = CLIUtils
                            .ObtainMandatoryValidStringFromUser(
                                    CLIUtils
                                            .getMessageMap()
                                            .getMessage(
                                                    "CREATEPROFILEFUNCTION_HOME_POOL_PROMPT"),
                                    currentHomePoolName,
                                    Validator.POOL_NAME_VALIDATOR,
                                    getKeyboardReader(), getCLIState()
                                            .getOutput());

                    if ((homePoolName == null)
                            || homePoolName.trim().equals("-")) {
                        PrintAbortedByUserMessage();
                        return;
                    }
                    if ("cluster".equals(homePoolName)) {
                        vPaginator
                                .println(CLIUtils
                                        .getMessageMap()
                                        .getMessage(
                                                "UPDATEPROFILEFUNCTION_CLUSTER_AS_HOMEPOOL_ERROR"));
                    } else {
                        newHomePoolID = CLICreateProfileFunction
                                .getPoolID(homePoolName,
                                        getManageabilityClient(),
                                        getCLIState().getPaginator());
                    }
                }
            }
            // Choosing the current pool again clears newHomePoolID, so no set-home-pool command is
            // issued for it.
            if ((newHomePoolID != null) && newHomePoolID.equals(currentHomePoolID)) {
                newHomePoolID = null;
            }

            // Confirmation comes after all answers are collected and before anything is sent.
            if (!ObtainModifyingConfirmationFromUser()) {
                return;
            }

            boolean sameProfile = true;
            // The byte-by-byte comparison relies on vSecretDecrypted being non-null whenever
            // vSecret is, since both are set only for profiles that are neither root nor
            // anonymous.
            if (vSecret != null) {
                if (vSecret.length == vSecretDecrypted.length) {
                    for (int i = 0; sameProfile && i < vSecret.length; i++) {
                        if (vSecret[i] != vSecretDecrypted[i]) {
                            sameProfile = false;
                        }
                    }
                }
                else {
                    sameProfile = false;
                }
            }
            if (sameProfile) {
                sameProfile = sameProfile && (old.isEnabled() == vEnable);
            }
            if (sameProfile) {
                sameProfile = sameProfile
                        && ((old.hasMonitorCapability() == vMonitorCapability) && (old
                                .hasProfileMetadataCapability() == vProfileCapability));
            }
            if (sameProfile && currentHomePoolID != null && newHomePoolID != null) {
                sameProfile = sameProfile && currentHomePoolID.equalsIgnoreCase(newHomePoolID);
            }
            if (sameProfile) {
                vPaginator.println(CLIUtils.getMessageMap().getMessage(
                        "PROFILE_UNCHANGED_PROMPT",
                        new Object[] { pProfileName }));
            }
            else {
                // Capabilities are sent as "on"/"off" strings keyed by name; the TreeMap orders
                // "monitor" before "profile-metadata".
                final Map vCapabilities = new TreeMap();
                vCapabilities.put(
                        "monitor",
                        vMonitorCapability ? "on"
                                : "off");
                vCapabilities.put(
                        "profile-metadata",
                        vProfileCapability ? "on"
                                : "off");
                updateProfile(vSecret, pProfileName, vEnable, newHomePoolID,
                        vCapabilities, getCLIState(), getManageabilityClient());
            }

            // The PEA prompt follows both an update and an unchanged profile, and it uses the
            // secret as entered.
            if (!old.isAnonymous() && !old.isRoot()) {
                createPEAFilePrompt(pProfileName, vSecret, getCLIState(),
                        getManageabilityClient());
            }
        }
        catch (final IOException ioe) {
            // An IOException whose message is "abort" counts as a user abort and ends silently;
            // any other I/O error becomes a CLIException.
            if ("abort".equals(ioe.getMessage())) {
                // Action aborted by user, just return
                return;
            }
            throw new CLIException(ioe,
                    "could not update profile information");
        }
        catch (final EncryptionException ee) {
            // Encryption, algorithm and payload failures from updateProfile are wrapped as
            // CLIException with a short reason.
            throw new CLIException(ee, "could not encrypt secret");
        }
        catch (final NoSuchAlgorithmException nsae) {
            throw new CLIException(nsae,
                    "could not find suitable algorithm to encrypt secret");
        }
        catch (final PayloadException pe) {
            throw new CLIException(pe, "could not encrypt secret");
        }
    }

    /**
     * Resolves the name of the profile's current home pool.
     */
    private static String getHomePoolName(final String profileName,
            final ListHomePoolsCommandReply listHomePoolsCommandReply,
            final GetPoolListCommandReply poolListCommandReply) {
        // "cluster" and "default" are returned as they are. Any other ID is looked up in the pool
        // list, and "<not found>" results when the ID is null or no pool matches. The result is
        // the default at the home-pool prompt.
        final String id = listHomePoolsCommandReply.getHomePoolID(profileName);
        if (id != null) {
            if (id.equals("cluster") || id.equals("default")) {
                return id;
            }
            final Collection pools = poolListCommandReply.getPools();
            final Iterator it = pools.iterator();
            while (it.hasNext()) {
                final PoolInformation poolInformation = (PoolInformation) it
                        .next();
                if (id.equals(poolInformation.getID())) {
                    return poolInformation.getName();
                }
            }
        }
        return "<not found>";
    }

    /**
     * Returns false when an update reply is not "ok" and the generation-counter check also fails,
     * and true otherwise. This includes a failed set-home-pool step, whose replies are only
     * printed.
     */
    public static boolean updateProfile(final byte[] vSecret,
            final String pProfileName, final boolean vEnable,
            final String homePoolID, final Map userRoleStates,
            final CLIState cliState,
            final ManageabilityClient manageabilityClient)
            throws PayloadException, NoSuchAlgorithmException,
            EncryptionException, UnsupportedEncodingException,
            ManageabilityClientException, OutputSink.NoMoreOutput {
        String vEncodedIV = null;
        String vEncodedSalt = null;
        String vEncodedSecret = null;

        // Skip adding secret for root and anonymous profiles
        if (!pProfileName.equals("root")
                && !pProfileName.equals("anonymous")) {
            // First, add md5 info for the message
            List vParameters = new ArrayList();
            vParameters.add(vSecret);
            // The secret is wrapped as a single-element parameter list, and PayloadUtils adds an
            // MD5 check to it before encryption.
            byte[] payload = PayloadUtils.encodeWithMD5Check(vParameters);

            // Second, encrypt the message
            final MessageDigest vMD5 = MessageDigest.getInstance("MD5");

            // Use fabric password as encryption key
            final byte[] passwordBytes = cliState
                    .getPassword().getBytes("UTF-8");

            // The 16-byte MD5 digest of the session password's UTF-8 bytes serves as the
            // encryption key.
            final byte[] passwordMd5 = vMD5.digest(passwordBytes);

            final EncryptionResults encResults = EncryptionUtils.encrypt(
                    payload, passwordMd5);

            // IV, salt and ciphertext are each Base64-encoded and turned into UTF-8 strings for
            // the command.
            vEncodedIV = new String(Base64.encode(encResults
                    .getInitialValue()), "UTF-8");
            vEncodedSalt = new String(Base64.encode(encResults.getSalt()),
                    "UTF-8");

            vEncodedSecret = new String(Base64.encode(encResults
                    .getEncryptedMessage()), "UTF-8");
        }

        // The boolean argument is true only when homePoolID equals "cluster".
        ManageabilityCommandResult vCommandResult = manageabilityClient
                .IssueUpdateProfileCommand(pProfileName, cliState
                        .getUsername(), vEncodedSecret, vEncodedIV,
                        vEncodedSalt, vEnable, "cluster".equals(
                                homePoolID), userRoleStates);
        for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {
            final ManageabilityCommandReply vReply = vCommandResult
                    .getReply(i);
            final String vCommandStatus = vReply.getCommandStatus();
            // A non-ok status stops the method only when checkProfileGenerationCounters also
            // returns false; the status is printed and the home pool is left untouched.
            if (!vCommandStatus.equalsIgnoreCase("ok")
                    && !ApiProfileUtils
                            .checkProfileGenerationCounters(manageabilityClient)) {
                CLIUtils.printCommandResult(vCommandStatus, cliState
                        .getPaginator());
                return false;
            }
        } // for

        // A null homePoolID means the home pool is kept, so the set-home-pool command is skipped.
        if (homePoolID != null) {
            vCommandResult = manageabilityClient.IssueSetHomePoolCommand(
                    pProfileName, homePoolID);
            for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {
                final ManageabilityCommandReply vReply = vCommandResult
                        .getReply(i);
                // Each reply is printed, with FAILED_TO_SET_HOMEPOOL given as the message key, and
                // the method still returns true afterwards.
                CLIUtils.printCommandResult(vReply, cliState
                        .getPaginator(), "FAILED_TO_SET_HOMEPOOL");
            } // for
        }
        return true;
    }

    public static void createPEAFilePrompt(final String pProfileName,
            final byte[] vSecret, final CLIState cliState,
            final ManageabilityClient manageabilityClient)
            throws IOException, ManageabilityClientException,
            OutputSink.NoMoreOutput {
        // The PEA prompt defaults to no, so pressing enter writes nothing.
        final boolean vUpdatePEA = CLIUtils.ObtainConfirmationFromUser(CLIUtils
                .getMessageMap().getMessage("PROFILE_UPDATEPEA_PROMPT"),
                false, cliState.getKeyboardReader(), cliState
                        .getOutput());

        if (vUpdatePEA) {
            boolean vUseDLL = false;

            // Check if the custom PAI module is available.
            // If yes, ask if the user wants to create a PEA file for it.
            if (ApiProfileUtils.isCustomPAI_moduleAvailable()) {
                // When the custom PAI module is available, the prompt defaults to yes, so the
                // module is used unless the user declines.
                vUseDLL = CLIUtils.ObtainConfirmationFromUser(CLIUtils
                        .getMessageMap().getMessage(
                                "PROFILE_USECUSTOMPAI_PROMPT"), true, cliState
                        .getKeyboardReader(), cliState.getOutput());
            }

            // A file path is required; the empty default forces the user to type one.
            String vPEAFile = CLIUtils.ObtainMandatoryStringFromUser(CLIUtils
                    .getMessageMap().getMessage("PROFILE_PEAINFO_PROMPT"), "",
                    cliState.getKeyboardReader(), cliState
                            .getOutput());

            boolean vCreate = true;

            final File vFile = new File(vPEAFile);

            // An existing file is overwritten only after a confirmation that defaults to no.
            if (vFile.exists()) {
                vCreate = CLIUtils.ObtainConfirmationFromUser(
                        CLIUtils.getMessageMap().getMessage(
                                "FILE_OVERWRITE_PROMPT",
                                new Object[] { vPEAFile }), false, cliState
                                .getKeyboardReader(), cliState.getOutput());
            }

            if (vCreate) {
                String vClusterID = null;
                ManageabilityCommandResult vResult = manageabilityClient
                        .IssueGetClusterIDCommand();
                // The last reply's cluster ID is kept; with no replies vClusterID stays null and
                // is passed on as null.
                for (int i = 0; i < vResult.getNumberOfReplies(); i++) {
                    final GetClusterIDCommandReply vReply = new GetClusterIDCommandReply(
                            vResult.getReply(i));
                    vClusterID = vReply.getClusterID();
                }

                // Write the PEA file, optionally through the custom PAI module
                if (!ApiProfileUtils.CreateProfile(vUseDLL, vPEAFile,
                        vClusterID, pProfileName, vSecret)) {
                    cliState.getPaginator().println(
                            CLIUtils.getMessageMap().getMessage(
                                    "PEA_UPDATE_ERROR"));
                }
            }
        }
    }
}
