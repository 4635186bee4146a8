package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetDomainListCommandReply;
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

/**
 * This function implements the 'delete domain' command. It asks for domain name and in order to
 * delete the domain.
 */
public class CLIDeleteDomainFunction extends CLIClusterModifyingFunction
    implements Authorization
{

    /**
     * Creates delete domain function, sets relative name, description, and version.
     * 
     * @param pParent
     *            - parent of this function.
     * @param pCLIState
     *            - CLI state.
     */
    public CLIDeleteDomainFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState,
            CLIUtils.getMessageMap().getMessage("DELETEDOMAINFUNCTION_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("DELETEDOMAINFUNCTION_DESCRIPTION"),
            PackageVersion.PACKAGE_VERSION);

        // The domain name token is the only child; its value is read from the first raw user
        // token.
        AddChildToken(new CLIDomainNameToken(this));
    }

    /**
     * This function implements the {@link Authorization#getMAPIList() } method.
     * 
     * @return the list of MAPI calls used by this method.
     */
    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[] { new MAPIDefinition("CCCManager", "getdomaininformation"),
                new MAPIDefinition("CCCManager", "deletedomain") };
    }

    /**
     * Executes this function. If no arguments were specified, then the function which prints out
     * the description is executed. Otherwise, the 'delete domain <DOMAIN>' command is executed.
     * 
     * @param pUserTokens
     *            - User-entered tokens.
     */
    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException,
        ManageabilityClientException, OutputSink.NoMoreOutput
    {
        String[] vArguments = Expand(pUserTokens);

        // The handler always returns true, so this path never reports false to the caller.
        if (vArguments != null)
        {
            // Handle delete domain <DOMAIN_NAME>
            return HandleDeleteCommand(pUserTokens[0]);
        }
        return super.ExecuteSpecific(pUserTokens);
    }

    /**
     * Handles the 'delete domain <DOMAIN_NAME>' command.
     * 
     * @param pDomainName
     *            - Name of the domain to be deleted.
     */
    private boolean HandleDeleteCommand(String pDomainName) throws ManageabilityClientException,
        OutputSink.NoMoreOutput
    {
        PrintStreamPaginator paginator = getCLIState().getPaginator();

        // check if domain exists
        ManageabilityCommandResult commandResult = getManageabilityClient().GetCCCDomainInfo();

        // With no reply the existence check is skipped, and the delete is still offered.
        if (commandResult.getNumberOfReplies() > 0)
        {
            GetDomainListCommandReply vReply = new GetDomainListCommandReply(commandResult
                    .getReply(0));

            // "Not defined" is reported only when the domain list was read successfully. A failed
            // read is printed and the delete is still offered.
            if (CLIUtils.printCommandResult(vReply, paginator)
                && vReply.getDomainByName(pDomainName) == null)
            {
                paginator.println(CLIUtils.getMessageMap().getMessage("DOMAIN_NAME_NOT_DEFINED"));
                return true;
            }
        }

        // Declining returns true, so an abandoned delete still counts as handled.
        if (!ObtainModifyingConfirmationFromUser())
        {
            return true;
        }

        // delete domain
        commandResult = getManageabilityClient().DeleteCCCDomain(pDomainName);

        // The server's answer decides success; it is printed and the method still returns true.
        CLIUtils.printCommandResult(commandResult, paginator);

        return true;
    }
}
