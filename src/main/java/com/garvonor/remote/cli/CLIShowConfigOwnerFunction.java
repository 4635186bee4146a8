/*
 * Shows cluster ownership details. ExecuteSpecific issues a getowner request and passes the
 * result, with the session paginator, to the static Format. For each reply that
 * CLIUtils.printCommandResult accepts, Format prints the name, serial number, location, last
 * maintenance date and admin contact details. getMAPIList declares the single remote command
 * needed.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetOwnerCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.text.DateFormat;
import java.util.Date;

public class CLIShowConfigOwnerFunction extends CLIFunction implements Authorization {

    CLIShowConfigOwnerFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWCONFIGOWNERFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SHOWCONFIGOWNERFUNCTION_DESCRIPTION"));
    }

    /**
     * Get list of MAPI commands required to execute function
     *
     * @return array of MAPI commands
     */
    public MAPIDefinition[] getMAPIList() {
        MAPIDefinition vMAPIList[] = {new MAPIDefinition("RemoteManager", "getowner"),};

        return vMAPIList;
    }

    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        ManageabilityCommandResult vCommandResult = null;

        vCommandResult = getManageabilityClient().IssueGetOwnerCommand();
        Format(vCommandResult, getCLIState().getPaginator());
        return true;
    }

    public static void Format(ManageabilityCommandResult pCommandResult, OutputSink pOutputSink)
            throws ManageabilityClientException, OutputSink.NoMoreOutput {
        Date vLastMaintenanceDate;
        DateFormat vDateFormat;
        int i;
        long vClusterLastMaintenanceDate;

        for (i = 0; i < pCommandResult.getNumberOfReplies(); i++) {
            GetOwnerCommandReply vGetOwnerCommandReply = new GetOwnerCommandReply(pCommandResult.getReply(i));

            if (CLIUtils.printCommandResult(vGetOwnerCommandReply, pOutputSink)) {
                // These labels are literal English strings, not message-map lookups. Each is
                // padded with spaces to 28 characters so the values line up in one column.
                pOutputSink.println("Cluster Name                " + vGetOwnerCommandReply.getClusterName());
                pOutputSink.println("Cluster Serial Number       " + vGetOwnerCommandReply.getClusterSerialNumber());
                pOutputSink.println("Installation Location       " + vGetOwnerCommandReply.getClusterLocation());

                vClusterLastMaintenanceDate = vGetOwnerCommandReply.getClusterLastMaintenanceDate();
                // A maintenance date of -1 omits the line. Date treats any other value as
                // milliseconds since the epoch, printed with the full date and long time styles in
                // the default locale.
                if (vClusterLastMaintenanceDate != -1) {
                    vLastMaintenanceDate = new Date(vClusterLastMaintenanceDate);
                    vDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
                    pOutputSink.println("Date of last maintenance    " + vDateFormat.format(vLastMaintenanceDate));
                }

                // The admin lines follow the optional date line, so each accepted reply prints six
                // or seven lines depending on that check.
                pOutputSink.println("Administrative contact      " + vGetOwnerCommandReply.getAdminContact());
                pOutputSink.println("Admin email                 " + vGetOwnerCommandReply.getAdminEmail());
                pOutputSink.println("Admin phone                 " + vGetOwnerCommandReply.getAdminPhone());
            }
        }
    }
}
