/*
 * Shows licence information by issuing two remote commands in turn. ExecuteSpecific sends
 * getlicense and prints its result through Format, then sends getlicenses and prints that through
 * FormatNewLicenses; both write to the session paginator. Format prints the software, support and
 * restore licence fields of each accepted reply, skipping any field that FormatIfAvailable treats
 * as absent. FormatNewLicenses prints one prefixed line per licence for replies with status ok,
 * and reports other statuses except two it skips silently. getMAPIList declares both commands,
 * which belong to different managers.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetLicenseCommandReply;
import com.garvonor.remote.api.GetLicensesCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

public class CLIShowConfigLicenseFunction extends CLIFunction implements Authorization {

    CLIShowConfigLicenseFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWCONFIGLICENSEFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SHOWCONFIGLICENSEFUNCTION_DESCRIPTION"));
    }

    /**
     * Get list of MAPI commands required to execute function
     *
     * @return array of MAPI commands
     */
    public MAPIDefinition[] getMAPIList() {
        // Two entries are needed because ExecuteSpecific issues one command to RemoteManager and
        // one to LicenseManager.
        MAPIDefinition vMAPIList[] = {
            new MAPIDefinition("RemoteManager", "getlicense"),
            new MAPIDefinition("LicenseManager", "getlicenses")
        };

        return vMAPIList;
    }

    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        ManageabilityCommandResult vCommandResult = null;

        // The getlicense output is printed before the getlicenses output, and the same local holds
        // each result in turn.
        vCommandResult = getManageabilityClient().IssueGetLicenseCommand();
        Format(vCommandResult, getCLIState().getPaginator());

        vCommandResult = getManageabilityClient().IssueGetLicensesCommand();
        FormatNewLicenses(vCommandResult, getCLIState().getPaginator());
        return true;
    }

    /**
     * Print the list of the new licenses
     *
     * @param pCommandResult result of the getlicenses command
     * @param pOutputSink sink to print to
     */
    public static void FormatNewLicenses(ManageabilityCommandResult pCommandResult, OutputSink pOutputSink)
            throws ManageabilityClientException, OutputSink.NoMoreOutput {

        for (int i = 0; i < pCommandResult.getNumberOfReplies(); i++) {
            GetLicensesCommandReply vGetLicensesCommandReply = new GetLicensesCommandReply(pCommandResult.getReply(i));
            String vCommandStatus = vGetLicensesCommandReply.getCommandStatus();

            // The status comparison ignores case, so "OK" and "ok" both lead to the licence
            // listing.
            if (vCommandStatus.equalsIgnoreCase("ok")) {
                for (int j = 0; j < vGetLicensesCommandReply.getNumberOfLicenses(); j++) {
                    pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGLICENSE_GENERIC_PREFIX")
                            + vGetLicensesCommandReply.getLicense(j));
                }
            } else {
                // A reply reporting COMMAND NOT AUTHORIZED or UNKNOWN_COMMANDPROVIDER produces no
                // output at all. Any other non-ok status is printed through printCommandResult.
                if (vCommandStatus.equalsIgnoreCase("COMMAND NOT AUTHORIZED") || vCommandStatus.equalsIgnoreCase("UNKNOWN_COMMANDPROVIDER")) {
                    continue;
                }

                CLIUtils.printCommandResult(vCommandStatus, pOutputSink);
            }
        }
    }

    /**
     * Prints pMessage followed by pValue only when a value is present. Null, the empty string, and
     * "not configured" in any letter case (for example "Not Configured") all print nothing.
     */
    private static void FormatIfAvailable(OutputSink pOutputSink, String pMessage, String pValue) throws OutputSink.NoMoreOutput {
        if (pValue == null || pValue.equalsIgnoreCase("not configured") || pValue.equalsIgnoreCase("")) {
            return;
        }

        pOutputSink.println(pMessage + pValue);
    }

    public static void Format(ManageabilityCommandResult pCommandResult, OutputSink pOutputSink)
            throws ManageabilityClientException, OutputSink.NoMoreOutput {
        int i;

        for (i = 0; i < pCommandResult.getNumberOfReplies(); i++) {
            GetLicenseCommandReply vGetLicenseCommandReply = new GetLicenseCommandReply(pCommandResult.getReply(i));

            // Licence fields are printed only for replies where printCommandResult returns true.
            if (CLIUtils.printCommandResult(vGetLicenseCommandReply, pOutputSink)) {
                FormatIfAvailable(pOutputSink, CLIUtils.getMessageMap().getMessage("SHOWCONFIGLICENSE_SWLICENSE_PREFIX"), vGetLicenseCommandReply.getSWLicense());
                FormatIfAvailable(pOutputSink, CLIUtils.getMessageMap().getMessage("SHOWCONFIGLICENSE_SUPPORTLICENSE_PREFIX"), vGetLicenseCommandReply.getSupportLicense());
                FormatIfAvailable(pOutputSink, CLIUtils.getMessageMap().getMessage("SHOWCONFIGLICENSE_RESTORELICENSE_PREFIX"), vGetLicenseCommandReply.getRestoreLicense());
            }
        }
    }
}
