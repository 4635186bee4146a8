/*
 * Shows service identification for the cluster. ExecuteSpecific issues a getservice request and
 * passes the result, with the session paginator, to the static Format. For each reply that
 * CLIUtils.printCommandResult accepts, Format prints five prefixed lines with no checks on the
 * values: serial number, site ID, service ID, service info and grooming visit. getMAPIList
 * declares the one remote command used.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetServiceCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

public class CLIShowConfigServiceFunction extends CLIFunction implements Authorization {

    CLIShowConfigServiceFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWCONFIGSERVICEFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SHOWCONFIGSERVICEFUNCTION_DESCRIPTION"));
    }

    /**
     * Get list of MAPI commands required to execute function
     *
     * @return array of MAPI commands
     */
    public MAPIDefinition[] getMAPIList() {
        // The one entry pairs with the single IssueGetServiceCommand call in ExecuteSpecific.
        MAPIDefinition vMAPIList[] = {new MAPIDefinition("RemoteManager", "getservice"),};

        return vMAPIList;
    }

    /**
     * Returns true once formatting finishes; client errors and NoMoreOutput from the sink
     * propagate to the caller instead.
     */
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        ManageabilityCommandResult vCommandResult = null;

        vCommandResult = getManageabilityClient().IssueGetServiceCommand();
        Format(vCommandResult, getCLIState().getPaginator());
        return true;
    }

    /**
     * Public and static, so it can format a getservice result onto any OutputSink without a
     * function instance. A result with zero replies prints nothing.
     */
    public static void Format(ManageabilityCommandResult pCommandResult, OutputSink pOutputSink)
            throws ManageabilityClientException, OutputSink.NoMoreOutput {

        for (int i = 0; i < pCommandResult.getNumberOfReplies(); i++) {
            GetServiceCommandReply vGetServiceCommandReply = new GetServiceCommandReply(pCommandResult.getReply(i));

            if (CLIUtils.printCommandResult(vGetServiceCommandReply, pOutputSink)) {
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGSERVICE_SERIALNUMBER_PREFIX")
                        + vGetServiceCommandReply.getClusterSerialNumber());
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGSERVICE_SITEID_PREFIX")
                        + vGetServiceCommandReply.getSiteID());
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGSERVICE_SERVICEID_PREFIX")
                        + vGetServiceCommandReply.getServiceID());
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGSERVICE_SERVICEINFO_PREFIX")
                        + vGetServiceCommandReply.getServiceInfo());
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWCONFIGSERVICE_GROOMINGVISIT_PREFIX")
                        + vGetServiceCommandReply.getGroomingVisit());
            }
        }
    }
}
