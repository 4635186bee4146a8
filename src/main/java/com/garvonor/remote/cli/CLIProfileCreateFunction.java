/*
 * Creates an application profile on a cluster from interactive input. It refuses a name that
 * already exists, then prompts for the secret, the permissions and the enable flag, and asks for
 * confirmation before anything is sent. The secret is encrypted under a key derived from the
 * session password and sent with the capability values in one create command. If a reply reports a
 * non-ok status, the cluster is queried again to decide whether the create really failed. If it
 * succeeded, the user may write a PEA file for the new profile, which uses the cluster ID fetched
 * from the server.
 */
package com.garvonor.remote.cli;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.security.util.EncryptionException;
import com.emc.centera.security.util.EncryptionResults;
import com.emc.centera.security.util.EncryptionUtils;
import com.emc.centera.security.util.PayloadException;
import com.emc.centera.security.util.PayloadUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.GetClusterIDCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ProfileInformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Function for creating a profile in a cluster.
 */
public class CLIProfileCreateFunction extends CLIClusterModifyingFunction
    implements Authorization
{
    /**
     * Constructor.
     *
     * @pre True.
     * @post object has been constructed and initialized.
     *
     * @param pParent the parent function of this function.
     * @param pCLIState the CLIState the function is executed against.
     */
    /*package*/ CLIProfileCreateFunction(CLIFunction pParent,
                                      CLIState pCLIState)
    {
        // The command's name and help text come from the message map, so they follow the message
        // bundle rather than fixed strings.
        super(pParent, pCLIState,
              CLIUtils.getMessageMap().
                  getMessage("PROFILECREATEFUNCTION_RELATIVENAME"),
              CLIUtils.getMessageMap().
                  getMessage("PROFILECREATEFUNCTION_DESCRIPTION"));

        // The single child token is the profile name, and ExecuteSpecific reads it as the first
        // user token.
        AddChildToken(new CLIProfileNameToken(this));
    }

    /**
     * Return a list of MAPI commands/functions used by this module.
     * @return an array of MAPI commands/functions used by this module
     */
    public MAPIDefinition[] getMAPIList()
    {
        // The getclusterid entry is used only by the optional PEA-file step after a successful
        // create.
        return new MAPIDefinition[]
        {
            new MAPIDefinition("ApplicationProfileManager", "listprofiles"),
            new MAPIDefinition("ApplicationProfileManager", "createprofile"),
            new MAPIDefinition("RemoteManager", "showclusterservices"),
            new MAPIDefinition("RemoteManager", "getclusterid")
        };
    }

    /**
     * Execute the function to create a profile in a cluster.
     * Override ExecuteSpecific method in CLIFunction class.
     *
     * @pre Input parameters are correctly provided.
     * @post The function is executed.
     * @param pUserTokens input parameters
     * @return true if executed successfully,false if execution failed.
     * @exception CLIException general error occurred during execution
     * @exception ManageabilityClientException error occurred in server
     * @exception OutputSink.NoMoreOutput
     */
    protected boolean ExecuteSpecific(String[] pUserTokens)
        throws CLIException, ManageabilityClientException,
               OutputSink.NoMoreOutput
    {
        // When Expand yields no argument array, the parent class handles the tokens. Otherwise the
        // raw first token, not the expanded array, is passed on as the profile name.
        String[] vArguments = Expand(pUserTokens);
        if (vArguments != null)
        {
            HandleCreateCommand(pUserTokens[0]);
        }
        else
        {
            super.ExecuteSpecific(pUserTokens);
        }
        // True is returned on every path, including a duplicate name, a declined confirmation or a
        // failed create. Those outcomes reach the user only as printed messages or exceptions.
        return true;
    }

    /**
     * Handles the creation of a profile in a cluster.
     *
     * @pre Input parameters are correctly structured.
     * @post Profile is created.
     *
     * @param pProfileName the name of the profile to create.
     * @throws CLIException error occurred in CLI system
     * @throws ManageabilityClientException error occurred in server
     * @throws OutputSink.NoMoreOutput
     */
    protected void HandleCreateCommand(String pProfileName)
        throws CLIException, ManageabilityClientException,
               OutputSink.NoMoreOutput
    {
        PrintStream              vOutput       = getCLIState().getOutput();
        PrintStreamPaginator     vPaginator    = getCLIState().getPaginator();
        BufferedReader           vInBufferedReader = getKeyboardReader();

        // The existence check runs before any prompt, so the user is never asked for a secret for
        // a name that is already taken.
        ProfileInformation seekProfile =
            ApiProfileUtils.RetrieveProfile(getManageabilityClient(), pProfileName);
        if(null != seekProfile)
        {
            vPaginator.println( CLIUtils.getMessageMap().getMessage("PROFILE_EXISTS"));
            return;
        }

        try
        {
            byte[] vSecret = CLIUtils.ObtainSecretFromUser(null,
               CLIUtils.getMessageMap().getMessage("PROFILE_SECRET_PROMPT_LEG"),
               vInBufferedReader, vOutput, getCLIState());
            String vPermissions = CLIUtils.ObtainPermissionStringFromUser(
                CLIUtils.getMessageMap().getMessage("PROFILE_RIGHTS_PROMPT"),
               "-", vInBufferedReader, vOutput);
            boolean vEnable = CLIUtils.ObtainConfirmationFromUser
                    (CLIUtils.getMessageMap().getMessage("PROFILE_ENABLE_PROMPT_LEG"),
                    false, vInBufferedReader, vOutput);
            Map vNewCapabilities = ApiProfileUtils.getMapFromCapabilityString(vPermissions, "rwdqeDpmPl");
            if (!ObtainModifyingConfirmationFromUser())
            {
                return;
            }
            // The payload list holds only the plain secret bytes, and the encode call adds an MD5
            // check to them before encryption.
            List vParameters = new ArrayList();
            vParameters.add(vSecret);

            byte[] payload = PayloadUtils.encodeWithMD5Check(vParameters);

            // The encryption key is the 16-byte MD5 digest of the session password's UTF-8 bytes,
            // not the password string itself.
            MessageDigest vMD5 = MessageDigest.getInstance("MD5");
            byte[] passwordBytes = getCLIState().getPassword().getBytes("UTF-8");
            byte[] passwordMd5 = vMD5.digest(passwordBytes);

            EncryptionResults encResults = EncryptionUtils.encrypt(payload, passwordMd5);

            // The IV, salt and ciphertext are each Base64-encoded into strings because the create
            // command takes them as text.
            String vEncodedIV = new String(Base64.encode(encResults.getInitialValue()), "UTF-8");
            String vEncodedSalt = new String(Base64.encode (encResults.getSalt()), "UTF-8");
            String vEncodedSecret = new String(Base64.encode
                                               (encResults.getEncryptedMessage()), "UTF-8");

            ManageabilityCommandResult vCommandResult =
                getManageabilityClient().IssueCreateProfileCommand(
                    pProfileName,getCLIState().getUsername(), vEncodedSecret,
                    vEncodedIV, vEncodedSalt, vEnable,
                    (String)vNewCapabilities.get("read"),
                    (String)vNewCapabilities.get("write"),
                    (String)vNewCapabilities.get("delete"),
                    (String)vNewCapabilities.get("purge"),
                    (String)vNewCapabilities.get("clip-enumeration"),
                    (String)vNewCapabilities.get("exist"),
                    (String)vNewCapabilities.get("monitor"),
                    (String)vNewCapabilities.get("privileged-delete"),
                    (String)vNewCapabilities.get("profile-metadata"),
                    (String)vNewCapabilities.get("retention-hold"));


            // Every reply is inspected, and a single confirmed failure ends the method before the
            // PEA step.
            for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++)
            {
                ManageabilityCommandReply vReply = vCommandResult.getReply(i);
                String    vCommandStatus    = vReply.getCommandStatus();

                // A non-ok status is not trusted as failure outright. The profile is fetched
                // again: if it is now absent, the create failed; if it is present, the result of
                // the generation-counter check decides.
                if (vCommandStatus.equalsIgnoreCase("ok") == false)
                {
                    //workaround for checking whether the profile is stored,
                    //even if the status is not OK
                    boolean failure = true;
                    ProfileInformation tryProfile =
                        ApiProfileUtils.RetrieveProfile(getManageabilityClient(), pProfileName);

                    if(null != tryProfile)
                    {
                        failure = !ApiProfileUtils.checkProfileGenerationCounters(getManageabilityClient());
                    }

                    if (failure)
                    {
                        // The raw status is used as a key into the remote manager message map,
                        // with the profile name as its argument.
                        String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().
                            getMessage(vCommandStatus, new Object[] {pProfileName});
                        vPaginator.println
                            (CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE")
                         + vMappedCommandStatus);
                        return;
                    }
                }
            }
            // This prompt is reached only when no reply was judged a failure. It defaults to no.
            boolean vUpdatePEA = CLIUtils.ObtainConfirmationFromUser
                (CLIUtils.getMessageMap().getMessage("PROFILE_UPDATEPEA_PROMPT"),
                 false, vInBufferedReader, vOutput);
            if (vUpdatePEA)
            {
                boolean vUseDLL = false;
                // The custom-module question is asked only when that module is available, and
                // there it defaults to yes. Otherwise vUseDLL stays false.
                if (ApiProfileUtils.isCustomPAI_moduleAvailable())
                {
                    vUseDLL = CLIUtils.ObtainConfirmationFromUser
                        (CLIUtils.getMessageMap().getMessage("PROFILE_USECUSTOMPAI_PROMPT"),
                         true, vInBufferedReader, vOutput);
                }
                String vPEAFile = CLIUtils.ObtainMandatoryStringFromUser
                    (CLIUtils.getMessageMap().getMessage("PROFILE_PEAINFO_PROMPT"),
                     "", vInBufferedReader, vOutput);
                boolean vCreate = true;
                File vFile = new File(vPEAFile);
                // An existing file is replaced only after an explicit yes, because this prompt
                // defaults to no.
                if (vFile.exists())
                {
                    vCreate = CLIUtils.ObtainConfirmationFromUser
                        (CLIUtils.getMessageMap().getMessage("FILE_OVERWRITE_PROMPT", new Object[]{vPEAFile}),
                         false, vInBufferedReader, vOutput);
                }
                if (vCreate)
                {
                    // When there are several replies, the last reply's cluster ID wins. With zero
                    // replies the ID stays null and is still passed to CreateProfile.
                    String vClusterID = null;
                    ManageabilityCommandResult vResult =
                        getManageabilityClient().IssueGetClusterIDCommand();

                    for (int i = 0; i < vResult.getNumberOfReplies(); i++)
                    {
                        GetClusterIDCommandReply vReply =
                            new GetClusterIDCommandReply(vResult.getReply(i));
                        vClusterID = vReply.getClusterID();
                    }
                    // The PEA file gets the unencrypted secret bytes typed at the prompt, not the
                    // encrypted payload. A failure here is only reported, and the profile already
                    // created on the cluster stays in place.
                    if (!ApiProfileUtils.CreateProfile
                        (vUseDLL, vPEAFile, vClusterID, pProfileName, vSecret))
                    {
                        vPaginator.println
                            (CLIUtils.getMessageMap().getMessage("PEA_UPDATE_ERROR"));
                    }
                }
            }

        }
        catch(IOException ioe)
        {
            // This covers read errors from the keyboard prompts and encoding errors from the UTF-8
            // conversions.
            throw new CLIException(ioe, "could not read profile information");
        }
        catch(EncryptionException ee)
        {
            throw new CLIException(ee, "could not encrypt secret");
        }
        catch(NoSuchAlgorithmException nsae)
        {
            // This is raised only if the MD5 digest is unavailable when the key is derived.
            throw new CLIException(nsae, "could not find suitable algorithm to encrypt secret");
        }
        catch(PayloadException pe)
        {
            throw new CLIException(pe, "could not encrypt secret");
        }
    }
}
