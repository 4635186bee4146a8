/*
 * Interactive command that reads the cluster mask and shows it in a format string chosen by server
 * version. It lets the user edit the mask and writes it back only when the new mask differs from
 * the current one. A changed mask needs two confirmations: a risk warning that defaults to no,
 * then the general modifying confirmation. Input read failures become CLIException.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetClusterMaskCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;

public class CLISetClusterMaskFunction extends CLIClusterModifyingFunction
        implements Authorization {
    public CLISetClusterMaskFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState,
                CLIUtils.getMessageMap().getMessage("SETCLUSTERMASKFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SETCLUSTERMASKFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);
    }

    /**
     * Returns the two management operations this command uses, listing and updating the cluster
     * mask.
     */
    public MAPIDefinition[] getMAPIList() {
        return new MAPIDefinition[]{
                new MAPIDefinition("ApplicationProfileManager", "listclustermask"),
                new MAPIDefinition("ApplicationProfileManager", "updateclustermask")};
    }

    protected boolean ExecuteSpecific()
            throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        CLIState vState = getCLIState();
        if (vState != null) {
            PrintStreamPaginator vPaginator = vState.getPaginator();
            try {
                // This string is used both to render the current mask and, with "-" appended, as
                // the last argument to the input prompt. Servers reporting a version below "3.1"
                // get the alternate string.
                String vEffectiveFormat = "rdqeDcwpPh";// default format
                // String compareTo orders versions character by character, so "3.0" sorts below
                // "3.1".
                if (getCLIState().getServerVersion().compareTo("3.1") < 0) { //pre 3.1 cluster
                    vEffectiveFormat = "rdqeDcwpmP";
                }
                GetClusterMaskCommandReply vClusterMaskCommandReply =
                        CLIShowConfigClusterFunction.getClusterMask(getManageabilityClient(), vPaginator);
                // A null reply stops the command before prompting.
                if (vClusterMaskCommandReply == null) {
                    // Error will have been printed.
                    return true;
                }
                // Collect inputs from user.
                String clusterMask = CLIUtils.ObtainPoolMaskStringFromUser(
                        CLIUtils.getMessageMap().getMessage("SETCLUSTERCONFIGFUNCTION_CLUSTERMASK_PROMPT"),
                        vClusterMaskCommandReply.getMask(vEffectiveFormat),
                        getKeyboardReader(),
                        getCLIState().getPaginator(),
                        CLIUtils.getMessageMap().getMessage("CLUSTERMASK_INVALID_MESSAGE"),
                        new StringBuffer().append(vEffectiveFormat).append("-").toString());

                // If different warn about risk.
                if (clusterMask != null && !clusterMask.equals(vClusterMaskCommandReply.getMask(vEffectiveFormat))) {
                    if (!CLIUtils.ObtainConfirmationFromUser(
                            CLIUtils.getMessageMap().getMessage("SETCLUSTERCONFIGFUNCTION_CLUSTERMASK_WARNING_PROMPT"),
                            false,
                            getKeyboardReader(),
                            getCLIState().getOutput())) {
                        return true;
                    }
                }

                // Get confirmation from the user regarding changes to the configuration.
                if (!ObtainModifyingConfirmationFromUser()) {
                    return true;
                }

                // The change test is repeated after the general confirmation. A null or unchanged
                // mask sends nothing, even though confirmation was still requested.
                if (clusterMask != null && !clusterMask.equals(vClusterMaskCommandReply.getMask(vEffectiveFormat))) {
                    // Attempt to apply changes.
                    ManageabilityCommandResult vCommandResult =
                            getManageabilityClient().IssueSetClusterMaskCommand(clusterMask);

                    CLIUtils.printCommandResult(vCommandResult, vPaginator);
                }

            } catch (IOException ioe) {
                throw new CLIException(ioe, "could not read new cluster preferences");
            }

        }

        return true;
    }
}
