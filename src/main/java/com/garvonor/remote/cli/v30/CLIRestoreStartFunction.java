/*
 * Interactively collects restore settings and starts a restore. ExecuteSpecific fetches the pool
 * list and node list, then reads the current restore settings to use as prompt defaults. It
 * refuses to continue while the restore state is "enabled". It then prompts for the address, mode,
 * date range for partial mode, pools and an optional profile. For a profile, it encrypts that
 * profile's secret under a key derived from the session password. After confirmation, it sends
 * everything in one start request.
 */
package com.garvonor.remote.cli.v30;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.security.util.EncryptionResults;
import com.emc.centera.security.util.EncryptionUtils;
import com.emc.centera.security.util.PayloadUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.Validator;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientUtils;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowRestoreCommandReply;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIToken;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.Recognisable;
import com.garvonor.remote.cli.Recogniser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * CLIRestoreStartFunction prompts for the restore settings and starts a restore.
 */
public class CLIRestoreStartFunction extends CLIClusterModifyingFunction implements
        Authorization
{
    public CLIRestoreStartFunction(final CLIFunction pParent,
                    final CLIState pCLIState)
    {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage(
                        "RESTORESTARTFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap()
                .getMessage("RESTORESTARTFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);
    }

    public MAPIDefinition[] getMAPIList()
    {
        // These are the remote operations ExecuteSpecific depends on: the pool list, the current
        // restore settings, the start itself, and node status.
        return new MAPIDefinition[] {
            new MAPIDefinition("PoolManager", "listPools"),
            new MAPIDefinition("RestoreManager", "showRestore"),
            new MAPIDefinition("RestoreManager", "enableRestore"),
            new MAPIDefinition("RemoteManager", "getnodestatus") };
    }

    /**
     * Every path returns true. User aborts, refusals and errors that are printed all end the
     * method early without a start request. Only exceptions propagate.
     */
    public boolean ExecuteSpecific() throws CLIException,
                    ManageabilityClientException, OutputSink.NoMoreOutput
    {
        CLIState vState = getCLIState();
        if (vState != null)
        {
            PrintStreamPaginator vPaginator = vState.getPaginator();
            PrintStream vOutput = vState.getOutput();

            try
            {
                BufferedReader vInBufferedReader = getKeyboardReader();

                // The pool list is needed twice: to turn the configured pool IDs into names for
                // the default, and to turn the chosen names back into IDs for the request. A null
                // reply ends the command before any prompt.
                GetPoolListCommandReply getPoolListCommandReply =
                        CLIShowPoolListFunction.getPoolList(null, null, getManageabilityClient(), vPaginator);
                if (getPoolListCommandReply == null) {
                    return true;
                }

                // The node list is used only to warn when the restore address names one of this
                // cluster's own hosts.
                Map vNodeList = ManageabilityClientUtils.retrieveNodeList(getManageabilityClient());

                // These defaults stand when no show-restore reply prints successfully. A date of
                // -1 means there is no date default, so the date prompts show none.
                String vDefaultRestoreAddress = null;
                String vDefaultProfileName = null;
                String vDefaultRestoreMode = "partial";
                long vDefaultPartialRestoreStartDate = -1L;
                long vDefaultPartialRestoreStopDate = -1L;
                String vDefaultPoolNames = null;

                // First, get the current values
                ManageabilityCommandResult vCommandResult =
                    getManageabilityClient().IssueShowRestoreCommand();

                for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++)
                {
                    ShowRestoreCommandReply vShowRestoreCommandReply =
                                    new ShowRestoreCommandReply(vCommandResult.getReply(i));

                    if (CLIUtils.printCommandResult(vShowRestoreCommandReply,
                                    vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE"))
                    {
                        vDefaultRestoreAddress = vShowRestoreCommandReply.
                                        getRestoreAddress();
                        // The placeholder strings "", "null" and "<no address>" are turned into
                        // null so the address prompt is offered with no default. The profile name
                        // below gets the same treatment.
                        if (vDefaultRestoreAddress != null &&
                                        (vDefaultRestoreAddress.equals("") ||
                                        vDefaultRestoreAddress.equals("null") ||
                                        vDefaultRestoreAddress.equals("<no address>")))
                        {
                            vDefaultRestoreAddress = null;
                        }
                        vDefaultProfileName = vShowRestoreCommandReply.
                                        getProfileName();
                        if (vDefaultProfileName != null &&
                                        (vDefaultProfileName.equals("") ||
                                        (vDefaultProfileName.equals("null")) ||
                                        (vDefaultProfileName.equals("<no profile>"))))
                        {
                            vDefaultProfileName = null;
                        }

                        // translate the configured pool ids into pool names,
                        // using the list of all pools in getPoolListCommandReply
                        vDefaultPoolNames = PoolPromptHelper.getPoolNamesString(
                                getPoolListCommandReply,
                                vShowRestoreCommandReply.getPoolIDs());

                        // Normalizes the mode. A null mode becomes "partial", and any value other
                        // than full or partial also becomes "partial". Stored dates are taken only
                        // when the mode is partial. For example, "FULL" is kept and lowercased to
                        // "full", while "incremental" becomes "partial" with no date defaults.
                        vDefaultRestoreMode = vShowRestoreCommandReply.getMode();
                        if (vDefaultRestoreMode == null) {
                            vDefaultRestoreMode = "partial";
                        } else if ("partial".equalsIgnoreCase(vDefaultRestoreMode)) {
                            vDefaultPartialRestoreStartDate = vShowRestoreCommandReply.
                                getRestoreStartDate();
                            vDefaultPartialRestoreStopDate = vShowRestoreCommandReply.
                                getRestoreStopDate();
                        } else if(! "full".equalsIgnoreCase(vDefaultRestoreMode)) {
                            vDefaultRestoreMode = "partial";
                        }
                        vDefaultRestoreMode = vDefaultRestoreMode.toLowerCase();

                        // An enabled restore stops the command here, before any prompt, so
                        // settings cannot be changed under a running restore.
                        if ("enabled".equalsIgnoreCase(vShowRestoreCommandReply.getState()))
                        {
                            vPaginator.println("Error: Restore is active. First cancel " +
                                            "active restoration.");
                            return true;
                        }

                        // We expect only one reply
                        break;
                    }
                }

                // For full mode, the dates stay -1 and are sent as such. The three encoded values
                // stay null unless a profile is given.
                long vPartialRestoreStartDate = -1;
                long vPartialRestoreStopDate = -1;
                String vEncodedIV = null;
                String vEncodedSalt = null;
                String vEncodedSecret = null;

                String vRestoreAddress = CLIUtils.ObtainHostAndPortFromUserForReplication(
                        "Restore Address",
                        vDefaultRestoreAddress, vInBufferedReader, vOutput, true);
                // A null address means the user aborted the prompt.
                if (vRestoreAddress == null) {
                    PrintAbortedByUserMessage();
                    return true;
                }
                
                String sameHost = CLISetClusterReplicationFunction.checkForDuplicateHost(vNodeList, vRestoreAddress);
                // A duplicate host only triggers a warning; the command continues with the same
                // address.
                if (sameHost != null) {
                    vPaginator.println( CLIUtils.getMessageMap().
                            getMessage("RESTORE_WITH_SAME_HOST_WARNING", new Object[] { sameHost} ));
                }
                
                Recognisable vValidAttributes[] = new Recognisable[2];
                // NameIsValue returning true makes each token's name the accepted value, so the
                // mode prompt yields the literal "full" or "partial".
                vValidAttributes[0] = new CLIToken(null, "full", "full restore")
                {
                public boolean NameIsValue() { return true; }
                };
                vValidAttributes[1] = new CLIToken(null, "partial",
                    "partial restore specifying start and end date")
                {
                public boolean NameIsValue() { return true; }
                };
                String vRestoreMode = CLIUtils.ObtainStringFromUser("Mode",
                        vDefaultRestoreMode, new Recogniser(vValidAttributes),
                        vInBufferedReader, vOutput);

                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                // Lowercasing the mode makes an entry such as "PARTIAL" reach the date branch and
                // also normalizes the value sent to the server.
                vRestoreMode = vRestoreMode.toLowerCase();
                if (vRestoreMode.equals("partial")) {
                    boolean datesAreValid = false;
                    // Both dates are asked for again on every pass until both parse and the start
                    // is strictly earlier than the stop.
                    while (! datesAreValid) {
                        datesAreValid = true;
                        String startString;
                        String defstart = null;
                        // The previous stored date is shown as the default, formatted as
                        // MM/dd/yyyy in the default time zone.
                        if (vDefaultPartialRestoreStartDate != -1) {
                            defstart = dateFormat.format(new Date(vDefaultPartialRestoreStartDate));
                        }
                        startString = CLIUtils.ObtainMandatoryStringFromUser("Start Date (MM/dd/yyyy)",
                                defstart, Validator.DATE_VALIDATOR,
                                vInBufferedReader, vOutput);
                        if (startString == null) {
                            PrintAbortedByUserMessage();
                            return true;
                        }

                        try {
                            // Parsing gives midnight of that day in local time, in epoch
                            // milliseconds.
                            vPartialRestoreStartDate = dateFormat.parse(startString).getTime();
                        } catch (ParseException e) {
                            vPaginator.println("Error : Could not parse the start date");
                            // After a parse failure, the stop date is still prompted and compared
                            // in the same pass. The start value left from before, -1 at first, is
                            // used for that comparison.
                            datesAreValid = false;
                        }

                        String stopString;
                        String defstop = null;
                        if (vDefaultPartialRestoreStopDate != -1) {
                            defstop = dateFormat.format(new Date(vDefaultPartialRestoreStopDate));
                        }
                        stopString = CLIUtils.ObtainMandatoryStringFromUser("Stop Date (MM/dd/yyyy)",
                                defstop, Validator.DATE_VALIDATOR, vInBufferedReader, vOutput);
                        if (stopString == null) {
                            PrintAbortedByUserMessage();
                            return true;
                        }

                        try {
                            vPartialRestoreStopDate = dateFormat.parse(stopString).getTime();
                        } catch (ParseException e) {
                            vPaginator.println("Error : Could not parse the stop date");
                            datesAreValid = false;
                        }
                        // Because both values are midnights, entering the same day for start and
                        // stop gives equal values, which are rejected.
                        if (vPartialRestoreStartDate >= vPartialRestoreStopDate) {
                            vPaginator.println("Error : Start Date must be a point in time before End Date.");
                            datesAreValid = false;
                        }
                    }
                } 


                // promptForPoolNames returns null only when the user aborts.
                String vPoolNames = promptForPoolNames(vDefaultPoolNames,  getPoolListCommandReply);
                if (vPoolNames == null) {
                    PrintAbortedByUserMessage();
                    return true;
                }

                String vProfileName =
                    CLIUtils.ObtainXMLSafeStringFromUser(
                        "Profile Name", vDefaultProfileName, vInBufferedReader,
                        vOutput, false);
                // The values "", "-", "root" and "anonymous" all mean no profile. The request then
                // carries a null profile and null salt, IV and secret.
                if ("".equals(vProfileName) || "-".equals(vProfileName) ||
                        "root".equals(vProfileName) || "anonymous".equals(vProfileName))
                {
                    vProfileName = null;
                }
                if (vProfileName != null) {
                    // Prompts for a .pea file until a secret for this profile is found.
                    byte[] vPassword = obtainPassword( vProfileName );

                    try
                    {
                        // First encode the pw as a simple struct with just one element
                        List vParameters = new ArrayList();
                        vParameters.add(vPassword);
                        // The payload is the password bytes wrapped in a one-element list and
                        // encoded with an MD5 check, so the receiver can verify it after
                        // decryption.
                        byte[] payload = PayloadUtils.encodeWithMD5Check( vParameters );

                        // The encryption key is the 16-byte MD5 digest of the current CLI session
                        // password's UTF-8 bytes.
                        MessageDigest vMD5 = MessageDigest.getInstance("MD5");
                        byte[] passwordBytes = getCLIState().getPassword().getBytes("UTF-8");
                        byte[] passwordMd5 = vMD5.digest(passwordBytes);

                        // Now encrypt it with the password
                        EncryptionResults encResults = EncryptionUtils.encrypt( payload, passwordMd5 );

                        // Now Base64 encode everything
                        vEncodedIV = new String(Base64.encode(encResults.getInitialValue()), "UTF-8");
                        // The IV, salt and ciphertext are sent as Base64 text, decoded with UTF-8.
                        vEncodedSalt = new String(Base64.encode(encResults.getSalt()), "UTF-8");
                        vEncodedSecret = new String(Base64.encode(encResults.getEncryptedMessage()), "UTF-8");
                    }
                    catch (Exception e)
                    {
                        // Any failure in encoding, hashing or encryption is wrapped, so the
                        // command ends without sending a start request.
                        throw new CLIException(e, "could not handle profile secret");
                    }
                }


                // Take the preferences the user just entered and store
                // them in the cluster

                if (!ObtainModifyingConfirmationFromUser())
                {
                    return true;
                }

                // The pool names are converted back to IDs with the same pool list that produced
                // the default names.
                vCommandResult = getManageabilityClient()
                    .IssueRestoreStartCommand(getCLIState().getUsername(),
                    vEncodedSalt, vEncodedIV, vEncodedSecret, vProfileName,
                    vRestoreAddress, vRestoreMode, vPartialRestoreStartDate,
                    vPartialRestoreStopDate,
                    PoolPromptHelper.getPoolIDsString(vPoolNames,  getPoolListCommandReply));

                CLIUtils.printCommandResult(vCommandResult, vPaginator);
            }
            catch (IOException ioe)
            {
                // An IOException whose message is "abort", in any case, ends the command quietly.
                // Any other IOException is wrapped in a CLIException.
                if ("abort".equalsIgnoreCase(ioe.getMessage()))
                {
                    // user has aborted operation, return silently
                }
                else
                {
                    throw new CLIException(ioe,
                        "could not read new cluster preferences");
                }
            }
        }
        return true;
    }

    /**
     * Repeats the .pea file prompt, with no limit, until getSecretFromPeaFile returns a non-null
     * Base64 secret for pProfileName. It then returns the decoded bytes.
     */
    protected byte[] obtainPassword( String pProfileName ) throws IOException {
        String vSecretBase64;
        do {
            String vPeaFileName = CLIUtils.ObtainMandatoryStringFromUser(
                    "Location of .pea file", "", getKeyboardReader(),
                    getCLIState().getOutput());
            vSecretBase64 = CLIUtils.getSecretFromPeaFile(
                        vPeaFileName, pProfileName, getCLIState().getOutput());
        } while (vSecretBase64 == null);
        return Base64.decode(vSecretBase64.getBytes("UTF-8"));
    }

    protected String promptForPoolNames(String pDefaultPoolNames, GetPoolListCommandReply  getPoolListCommandReply )
        throws IOException, OutputSink.NoMoreOutput
    {
        // The boolean argument is true only when the default is exactly "cluster". The remaining
        // arguments pass the prompt label, the pool list and the CLI input and output.
        return PoolPromptHelper.promptForPoolNames(pDefaultPoolNames,
                    "Restore", "cluster".equals(pDefaultPoolNames) ,"cluster", false,
                    getPoolListCommandReply, getKeyboardReader(),  getCLIState().getOutput(),
                    getCLIState().getPaginator());
    }
}
