/*
 * Implements the install command, which takes one URL argument, refuses to go on while a
 * distribution or an activation is already in progress, asks the user for confirmation through
 * ObtainModifyingConfirmationFromUser and then sends the install request and prints its result.
 * getMAPIList names the two status queries and the install command that this path may issue.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.net.MalformedURLException;
import java.net.URL;

public class CLIInstallFunction extends CLIClusterModifyingFunction implements Authorization {

    public CLIInstallFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("INSTALLFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("INSTALLFUNCTION_DESCRIPTION"));

        // The single child token is a URL token, and its expanded value is what
        // HandleInstallCommand later parses.
        AddChildToken(new CLIURLToken(this));
    }

    public MAPIDefinition[] getMAPIList() {
        return new MAPIDefinition[] {
            new MAPIDefinition("<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"fpdistribute_status\"/>"),
            new MAPIDefinition("<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"fpactivate_status\"/>"),
            new MAPIDefinition("<mapi module=\"NativePortal\" command=\"install\" oscommand=\"fpinstall\"/>")
        };
    }

    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException,
            OutputSink.NoMoreOutput {
        String[] vArguments = Expand(pUserTokens);

        // When Expand gives no arguments, the tokens are passed on to the parent's ExecuteSpecific
        // instead.
        if (vArguments != null) {
            HandleInstallCommand(vArguments[0]);
        } else {
            super.ExecuteSpecific(pUserTokens);
        }
        return true;
    }

    private void HandleInstallCommand(String pURLString) throws CLIException, ManageabilityClientException,
            OutputSink.NoMoreOutput {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        URL vURL;
        try {
            // Parsing comes first, so a malformed URL fails with a CLIException before any status
            // query reaches the server.
            vURL = new URL(pURLString);
            if (CLIConditions.IsDistributing(getManageabilityClient())) {
                vPaginator.println(CLIUtils.getMessageMap().getMessage("INSTALLFUNCTION_ACTIVE_INSTALL_ERROR"));
                return;
            }
            if (CLIConditions.IsActivating(getManageabilityClient())) {
                vPaginator.println(CLIUtils.getMessageMap().getMessage("INSTALLFUNCTION_ACTIVE_ACTIVATION_ERROR"));
                return;
            }
            // Confirmation is asked only after both status checks pass, and declining returns
            // without sending anything.
            if (!ObtainModifyingConfirmationFromUser()) {
                return;
            }
            IssueInstallCommand(vURL, vPaginator);
        } catch (MalformedURLException mue) {
            throw new CLIException(mue, "The supplied URL is invalid");
        }
    }

    /**
     * Protected so that a subclass can change how the request is issued while keeping the checks
     * and the confirmation in HandleInstallCommand.
     */
    protected void IssueInstallCommand(URL vURL, PrintStreamPaginator vPaginator) throws CLIException,
            ManageabilityClientException, OutputSink.NoMoreOutput {
        ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueFPInstallCommand(vURL);

        CLIUtils.printCommandResult(vCommandResult, vPaginator);
    }
}
