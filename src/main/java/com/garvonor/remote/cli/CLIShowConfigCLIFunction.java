/*
 * Prints a local status report for the CLI: heading, CLI version, the time the CLI state was
 * created, the manageability connection state, pager settings and the table output format. All
 * text comes from the message map, with values either substituted as arguments or appended.
 * Connection details are printed only when IsConnected(true) returns true, and a null host
 * produces a different message from one with host, port and FRMP version.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.cli.OutputSink.NoMoreOutput;
import com.garvonor.remote.cli.utils.TableFormatterFactory;

import java.text.DateFormat;
import java.util.Date;

public class CLIShowConfigCLIFunction extends CLIFunction implements
        IsCLILocalCommand, CLIConstants, Authorization {

    CLIShowConfigCLIFunction(CLIFunction pParent, CLIState pCLIState) {
        super(
                pParent, pCLIState,
                CLIUtils.getMessageMap().getMessage("cli"),
                CLIUtils.getMessageMap()
                        .getMessage("STATUSFUNCTION_DESCRIPTION")
        );
    }

    /**
     * No MAPI definitions are declared for this command.
     */
    public MAPIDefinition[] getMAPIList() {
        return null;
    }

    @Override
    protected boolean ExecuteSpecific() throws CLIException,
            ManageabilityClientException, NoMoreOutput {
        // Get output object
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();

        // Print out heading
        vPaginator.println(CLIUtils.getMessageMap()
                .getMessage("STATUSFUNCTION_HEADING"));
        vPaginator.println();

        // Print out CLI version
        vPaginator.println(CLIUtils.getMessageMap().getMessage(
                "STATUSFUNCTION_VERSION_HEADING"
        ));
        vPaginator.println(CLIUtils
                .getMessageMap()
                .getMessage("STATUSFUNCTION_CLIVERSION_PREFIX",
                        new Object[]{CLIUtils.GetCliVersion()})
        );


        // Print out CLI start date
        Date vStartDate = getCLIState().getConstructionDate();
        // FULL date style with LONG time style, in the default locale and time zone.
        DateFormat vDateFormat = DateFormat.getDateTimeInstance(
                DateFormat.FULL, DateFormat.LONG);
        vPaginator.println(CLIUtils.getMessageMap().getMessage(
                "STATUSFUNCTION_STARTDATE_PREFIX",
                new Object[]{vDateFormat.format(vStartDate)}));
        vPaginator.println();

        // Print info about FRMP connection
        if (getManageabilityClient().IsConnected(true)) {
            String vHost = getManageabilityClient().getHost();
            int vPort = getManageabilityClient().getPort();
            int vFRMPVersionNumber = getManageabilityClient()
                    .getFRMPVersionNumber();

            // A connected client with a null host gets the other-client message instead of host
            // and port details.
            if (vHost != null) {
                vPaginator.println(CLIUtils.getMessageMap().getMessage(
                        "STATUSFUNCTION_CONNECTED_MESSAGE",
                        new Object[]{vHost, Integer.toString(vPort),
                                Integer.toString(vFRMPVersionNumber)}));
            } else {
                vPaginator.println(CLIUtils.getMessageMap().getMessage(
                        "STATUSFUNCTION_OTHERCLIENT_MESSAGE"));
            }

        } else {
            vPaginator.println(CLIUtils.getMessageMap().getMessage(
                    "STATUSFUNCTION_NOTCONNECTED_MESSAGE"));
        }
        vPaginator.println();


        // Print info about vPaginator
        vPaginator.println(CLIUtils.getMessageMap().getMessage(
                "LINESBEFOREPAUSE_MESSAGE") + vPaginator.getLinesPerPage());
        // Shows the pager's current lines-per-page and column settings, as the CLI state holds
        // them.
        vPaginator
                .println(CLIUtils.getMessageMap().getMessage(
                        "COLUMNSFOROUTPUT_MESSAGE")
                        + vPaginator.getColumnsInPage());

        // Print info about Table Formatter

        vPaginator.println(CLIUtils.getMessageMap().getMessage(
                "TABLESFOROUTPUT_MESSAGE") +

                TableFormatterFactory.getFormatAsString(getCLIState()
                        .getTableFormatter()));

        // Always returns true; nothing here reports failure through the return value.
        return true;
    }
}
