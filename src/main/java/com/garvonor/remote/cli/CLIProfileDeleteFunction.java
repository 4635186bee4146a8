package com.garvonor.remote.cli;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ProfileInformation;

/**
 * Function for deleting a profile from the cluster.
 */
public class CLIProfileDeleteFunction extends CLIClusterModifyingFunction
    implements Authorization
{
    /**
     * Constructor.
     *
     * @post object has been constructed and initialized.
     *
     * @param pParent the parent function of this function.
     * @param pCLIState the CLIState the function is executed against.
     */
    /*package*/ CLIProfileDeleteFunction(CLIFunction pParent,
                                     CLIState pCLIState)
    {
        super(pParent, pCLIState,
              CLIUtils.getMessageMap().
                  getMessage("PROFILEDELETEFUNCTION_RELATIVENAME"),
              CLIUtils.getMessageMap().
                  getMessage("PROFILEDELETEFUNCTION_DESCRIPTION"));

        AddChildToken(new CLIProfileNameToken(this));
    }

    /**
     * Return a list of MAPI commands/functions used by this module.
     * @return an array of MAPI commands/functions used by this module
     */
    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[]
        {
            new MAPIDefinition("ApplicationProfileManager", "listprofiles"),
            new MAPIDefinition("ApplicationProfileManager", "deleteprofile"),
            new MAPIDefinition("RemoteManager", "showclusterservices")
        };
    }

    /**
     * Constructor.
     *
     * @post object has been constructed and initialized.
     *
     * @param pParent the parent function of this function.
     * @param pCLIState the CLIState the function is executed against.
     * @param pFunctionName function name
     * @param pDescription function description
     * @param pMinimumCentraVersion software version passed to the parent function.
     */
    public CLIProfileDeleteFunction(CLIFunction pParent, CLIState pCLIState,
                                    String pFunctionName,
                                    String pDescription, SoftwareVersion pMinimumCentraVersion)
    {
        // Lets a caller set the name, description and minimum version. The profile name token is
        // added just as in the package constructor.
        super(pParent, pCLIState, pFunctionName, pDescription,
                pMinimumCentraVersion);
        AddChildToken(new CLIProfileNameToken(this));
    }

    /**
     * Execute the function to delete a profile from the cluster.
     * Override ExecuteSpecific method in CLIFunction class.
     *
     * @pre Input parameters are correctly provided.
     * @post The function is executed.
     * @param pUserTokens input parameters
     * @return true if executed successfully,false if execution failed.
     * @exception CLIException general error occurred during execution
     * @exception ManageabilityClientException error occurred in server
     * @exception OutputSink.NoMoreOutput
     */
    public boolean ExecuteSpecific(String[] pUserTokens)
        throws CLIException, ManageabilityClientException,
               OutputSink.NoMoreOutput
    {
        // Returns true on every path. When the arguments do not expand, the parent handles the
        // tokens.
        String[] vArguments = Expand(pUserTokens);
        if (vArguments != null)
        {
            HandleDeleteCommand(pUserTokens[0]);
        }
        else
        {
            super.ExecuteSpecific(pUserTokens);
        }
        return true;
    }


    /**
     * This method handles the deletion of a profile from
     * a cluster.
     * <p>
     *
     * @pre pProfileName is not null and has length > 0
     * @post The profile has been deleted.
     *
     * @param pProfileName the name of the profile to delete.
     * @exception ManageabilityClientException error occurred in server
     * @exception OutputSink.NoMoreOutput
     */
    protected void HandleDeleteCommand(String pProfileName)
        throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        PrintStreamPaginator     vPaginator    = getCLIState().getPaginator();
        // The root and anonymous profiles can never be deleted here, and this name check happens
        // before any server call.
        if (pProfileName.equals("root") ||
            pProfileName.equals("anonymous"))
        {
            vPaginator.println(CLIUtils.getRemoteManagerMessageMap().
                                  getMessage("READ_ONLY_PROFILE"));
            return;
        }

        ProfileInformation seekProfile =
            ApiProfileUtils.RetrieveProfile(getManageabilityClient(), pProfileName);
        // A missing profile is reported without asking for confirmation.
        if(null == seekProfile)
        {
            vPaginator.println( CLIUtils.getMessageMap().getMessage("PROFILE_NOT_FOUND"));
            return;
        }

        if (!ObtainModifyingConfirmationFromUser())
        {
            return;
        }
        ManageabilityCommandResult vCommandResult =
            getManageabilityClient().IssueDeleteProfileCommand(pProfileName);

        // Only the first reply is inspected. With no replies nothing is printed.
        if (vCommandResult.getNumberOfReplies() > 0)
        {
            ManageabilityCommandReply vCurrentReply = vCommandResult.getReply(0);
            String vCommandStatus = vCurrentReply.getCommandStatus();
            if (vCommandStatus.equalsIgnoreCase("ok") == false)
            {
                //workaround for checking whether the profile is still stored,
                //even if the status is not OK
                boolean failure = true;
                // A non-ok status is checked against the cluster. The delete counts as done if the
                // profile can no longer be found and the generation counter check passes, in which
                // case no message is printed.
                ProfileInformation tryProfile =
                    ApiProfileUtils.RetrieveProfile(getManageabilityClient(), pProfileName);

                if(null == tryProfile)
                {
                    failure = !ApiProfileUtils.checkProfileGenerationCounters(getManageabilityClient());
                }

                if (failure)
                    CLIUtils.printCommandResult(vCommandStatus, vPaginator);
            }
        }
    }
}
