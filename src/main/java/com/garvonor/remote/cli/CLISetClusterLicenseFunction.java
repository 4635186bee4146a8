/*
 * Adds cluster licenses interactively. The command reads the licenses already installed and
 * prompts for new license IDs until the user enters a blank line. After confirmation it submits
 * the existing and new licenses together with the add-license command. When the existing licenses
 * were read and at least one add reply is ok, it follows up with an update-cluster-license call
 * that passes empty strings. An "abort" IOException ends the command quietly; other IOExceptions
 * become a CLIException.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetLicenseCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 * CLI function to set cluster license
 */
public class CLISetClusterLicenseFunction extends CLIClusterModifyingFunction implements Authorization {


    /**
     * Creates a new instance of CLISetClusterLicenseFunction
     *
     * @param pParent CLIFunction
     * @param pCLIState CLIState
     */
    CLISetClusterLicenseFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("license"), CLIUtils.getMessageMap().getMessage("sets the license information"));
    }

    /**
     * @return MAPIDefinition[]
     */
    public MAPIDefinition[] getMAPIList() {
        // Lists the three remote operations the execute path can issue: reading licenses, updating
        // the cluster license, and adding licenses.
        return new MAPIDefinition[]{
            new MAPIDefinition("RemoteManager", "getlicense"),
            new MAPIDefinition("RemoteManager", "updateclusterlicense"),
            new MAPIDefinition("LicenseManager", "addlicense")
        };
    }

    /**
     * Returns false for null, for the empty string, and for "not configured" in any case (for
     * example "NOT CONFIGURED"). Every other value counts as configured.
     */
    private static boolean isLicenseConfigured(String pLicense) {
      boolean vReturnValue = true;
      if (pLicense == null ||
          pLicense.equalsIgnoreCase("not configured") ||
          pLicense.equalsIgnoreCase("")) {
          vReturnValue = false;
      }
      return vReturnValue;
    }

    /**
     * Executes this function
     *
     * @throws CLIException
     * @throws ManageabilityClientException
     * @throws OutputSink.NoMoreOutput
     * @return true
     */
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        PrintStream vOutput = getCLIState().getOutput();
        try {
            // Becomes true if at least one get reply reports status ok. It later gates the
            // follow-up update call.
            boolean vOldLicensesOK = false;
            ArrayList vLicenseList = new ArrayList();
            BufferedReader vInBufferedReader = getKeyboardReader();
            ManageabilityCommandResult vCommandResult;
            GetLicenseCommandReply vGetLicenseCommandReply;
            String vCommandStatus;
            String vLicenseID;
            vCommandResult = getManageabilityClient().IssueGetLicenseCommand();
            // For each ok reply, the configured software, support and restore licenses are
            // appended in that order. The add command therefore resends the existing licenses
            // along with the new ones, and repeats across replies are kept.
            for (int i = 0; i < vCommandResult.getNumberOfReplies(); ++i) {
                vGetLicenseCommandReply = new GetLicenseCommandReply(vCommandResult.getReply(i));
                vCommandStatus = vGetLicenseCommandReply.getCommandStatus();
                if (vCommandStatus.equalsIgnoreCase("ok")) {
                    vOldLicensesOK = true;
                    if (isLicenseConfigured(vGetLicenseCommandReply.getSWLicense())) {
                      vLicenseList.add(vGetLicenseCommandReply.getSWLicense());
                    }
                    if (isLicenseConfigured(vGetLicenseCommandReply.getSupportLicense())) {
                      vLicenseList.add(vGetLicenseCommandReply.getSupportLicense());
                    }
                    if (isLicenseConfigured(vGetLicenseCommandReply.getRestoreLicense())) {
                      vLicenseList.add(vGetLicenseCommandReply.getRestoreLicense());
                    }
                }
            }
            // instructions
            vPaginator.println(CLIUtils.getMessageMap().getMessage("SETLICENSE_INSTRUCTIONS"));
            // The default is empty, so pressing enter at the first prompt ends input right away.
            // Each non-empty entry is appended and the prompt repeats.
            vLicenseID = CLIUtils.ObtainStringFromUser(CLIUtils.getMessageMap().getMessage("SETLICENSE_PROMPT"), "", vInBufferedReader, vOutput);
            while (vLicenseID != null && vLicenseID.length() > 0) {
                vLicenseList.add(vLicenseID);
                vLicenseID = CLIUtils.ObtainStringFromUser(CLIUtils.getMessageMap().getMessage("SETLICENSE_PROMPT"), "", vInBufferedReader, vOutput);
            }
            // When no existing and no new licenses were collected, nothing is sent and no
            // confirmation is requested.
            if (vLicenseList.size() == 0) {
                return true;
            }
            if (! ObtainModifyingConfirmationFromUser()) {
                return true;
            }
            // Converts the raw list to a String array. Every element added above is a String.
            vCommandResult = getManageabilityClient().IssueAddLicenseCommand((String[])vLicenseList.toArray(new String[0]));
            boolean vNewLicensesOK = false;
            // Each reply is checked separately, so one ok reply is enough to allow the follow-up
            // update even if other replies fail.
            for (int i = 0; i < vCommandResult.getNumberOfReplies(); ++i) {
                ManageabilityCommandReply vCurrentReply = vCommandResult.getReply(i);
                vCommandStatus = vCurrentReply.getCommandStatus();
                if (vCommandStatus.equalsIgnoreCase("ok")) {
                    vNewLicensesOK = true;
                } else {
                    // Authorization and unknown-provider statuses print a dedicated mapped message
                    // instead of the raw status.
                    if (vCommandStatus.equalsIgnoreCase("COMMAND NOT AUTHORIZED") || vCommandStatus.equalsIgnoreCase("UNKNOWN_COMMANDPROVIDER")) {
                        String vMappedCliMessage = CLIUtils.getMessageMap().getMessage("SETLICENSE_1_2_ERROR");
                        vPaginator.println(vMappedCliMessage);
                    } else {
                        CLIUtils.printCommandResult(vCommandStatus, vPaginator);
                    }
                }
            }
            // The result of this update call is stored but never printed.
            if (vNewLicensesOK && vOldLicensesOK) {  // this class instance is used to add *multiple* licenses
                vCommandResult = getManageabilityClient().IssueUpdateClusterLicenseCommand("", "", "");
            }
        } catch (IOException ioe) {
            // An IOException whose message is "abort" (case ignored) ends the command with true
            // and no error.
            if ("abort".equalsIgnoreCase(ioe.getMessage())) {
                return true;
            } else {
                throw (new CLIException(ioe, "could not read new cluster Licenses"));
            }
        }
        return true;
    }
}
