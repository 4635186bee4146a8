/*
 * Implements the activate command as a chain of checks ending in one activation call.
 * ExecuteSpecific stops early if a distribution or activation is running. It then lists the image
 * versions from every software-version reply and reads the version and cluster state from the
 * user. Next it validates the state and checks node regenerations, and asks for confirmation
 * before calling IssueFPActivateCommand. Refusals, read aborts and failed results are reported
 * through the paginator; the method returns true on every path.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetSoftwareVersionCommandReply;
import com.garvonor.remote.api.ImageInformation;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The "activate" command: lists the software images on the cluster, asks for
 * the version to activate and the cluster state during the upgrade, and
 * starts the activation.
 */
public class CLIActivateFunction extends CLIClusterModifyingFunction implements Authorization {

    /** The cluster states the user can choose during the upgrade. */
    private static final String[] ACTIVATION_OPTIONS = { "RW", "WO", "U" };

    public CLIActivateFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("ACTIVATEFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("ACTIVATEFUNCTION_DESCRIPTION"));
    }

    /**
     * The status entries match the checks made before the activation is issued.
     */
    public MAPIDefinition[] getMAPIList() {
        return new MAPIDefinition[] {
            new MAPIDefinition("<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"get_swversion\"/>"),
            new MAPIDefinition("<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"fpdistribute_status\"/>"),
            new MAPIDefinition("<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"fpactivate_status\"/>"),
            new MAPIDefinition("<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"fpactivate\"/>")
        };
    }

    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException,
            OutputSink.NoMoreOutput {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        ManageabilityClient vClient = getManageabilityClient();

        // Refuses to start while a distribution or an activation is already running.
        if (CLIConditions.IsDistributing(vClient)) {
            vPaginator.println(CLIUtils.getMessageMap().getMessage("ACTIVATEFUNCTION_ACTIVE_INSTALL_ERROR"));
            return true;
        }
        if (CLIConditions.IsActivating(vClient)) {
            vPaginator.println(CLIUtils.getMessageMap().getMessage("ACTIVATEFUNCTION_ACTIVE_ACTIVATION_ERROR"));
            return true;
        }

        // List the images present on the cluster; the first passive one is the default.
        List vVersions = new ArrayList();
        String vDefault = null;
        ManageabilityCommandResult vImages = vClient.IssueGetSoftwareVersionCommand();
        // When printCommandResult returns false for the overall result, nothing is listed and the
        // user is never prompted.
        if (!CLIUtils.printCommandResult(vImages, vPaginator)) {
            return true;
        }
        vPaginator.println(CLIUtils.getMessageMap().getMessage("ACTIVATEFUNCTION_AVAILABLEIMAGE_PREFIX"));
        for (int i = 0; i < vImages.getNumberOfReplies(); i++) {
            GetSoftwareVersionCommandReply vReply = new GetSoftwareVersionCommandReply(vImages.getReply(i));
            // A single reply that fails is printed and skipped, so the images from the other
            // replies are still listed.
            if (!CLIUtils.printCommandResult(vReply, vPaginator)) {
                continue;
            }
            for (int j = 0; j < vReply.getNumberOfImages(); j++) {
                ImageInformation vImage = vReply.getImageInformation(j);
                // A version reported by several replies is printed once. Its first sighting
                // decides whether it is shown as active and whether it can become the default.
                // With replies [A active, B passive] and [B passive, C passive], the list is A
                // (active), B, C and the default is B.
                if (vVersions.contains(vImage.getVersion())) {
                    continue;
                }
                vVersions.add(vImage.getVersion());
                if (vImage.getActive()) {
                    vPaginator.println("    " + vImage.getVersion()
                            + CLIUtils.getMessageMap().getMessage("ACTIVATEFUNCTION_ACTIVE_POSTFIX"));
                } else {
                    vPaginator.println("    " + vImage.getVersion());
                    // The default is the first passive version in listing order; if every listed
                    // image is active, vDefault stays null.
                    if (vDefault == null) {
                        vDefault = vImage.getVersion();
                    }
                }
            }
        }

        PrintStream vOutput = getCLIState().getOutput();
        BufferedReader vKeyboard = getKeyboardReader();
        String vVersion;
        String vState;
        try {
            vVersion = CLIUtils.ObtainMandatoryStringFromUser(
                    CLIUtils.getMessageMap().getMessage("ACTIVATEFUNCTION_IMAGE_PROMPT"), vDefault, vKeyboard, vOutput);
            // The state defaults to RW and is upper-cased, so a typed "wo" is checked and sent as
            // "WO".
            vState = CLIUtils.ObtainMandatoryStringFromUser(
                    CLIUtils.getMessageMap().getMessage("ACTIVATEFUNCTION_STATE_PROMPT"), ACTIVATION_OPTIONS[0],
                    vKeyboard, vOutput).toUpperCase();
        } catch (IOException ioe) {
            // An IOException whose message is "abort" ends the command with the aborted-by-user
            // message; any other read failure is rethrown wrapped in a CLIException.
            if ("abort".equals(ioe.getMessage())) {
                PrintAbortedByUserMessage();
                return true;
            }
            throw new CLIException(ioe, "could not read the activation parameters");
        }

        // The state must equal one of RW, WO or U after upper-casing; "X", for example, prints the
        // option error and nothing is issued.
        boolean vKnownState = false;
        for (int i = 0; i < ACTIVATION_OPTIONS.length; i++) {
            vKnownState |= ACTIVATION_OPTIONS[i].equals(vState);
        }
        if (!vKnownState) {
            vPaginator.println(CLIUtils.getMessageMap().getMessage("ACTIVATIONOPTION_ERROR"));
            return true;
        }

        // Regenerations must not be running while the nodes are restarted.
        if (CLIConditions.NodeRegenerationBusy(vClient, null)) {
            vPaginator.println(CLIUtils.getMessageMap().getMessage("ACTIVATEFUNCTION_REGENERATIONS_ERROR"));
            return true;
        }

        // Confirmation is asked only after every check has passed, so the user is never asked to
        // confirm an activation that would be refused.
        if (!ObtainModifyingConfirmationFromUser()) {
            return true;
        }
        // The version is sent as typed, or as the default if the user accepted it, together with
        // the upper-cased state.
        ManageabilityCommandResult vCommandResult = vClient.IssueFPActivateCommand(vVersion, vState);
        CLIUtils.printCommandResult(vCommandResult, vPaginator);
        return true;
    }
}
