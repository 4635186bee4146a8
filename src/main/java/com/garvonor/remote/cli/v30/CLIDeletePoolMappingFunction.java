package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIProfileNameToken;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

/** CLIDeletePoolMappingFunction calls Manageability API to remove a profile-to-pool mapping.
 *  It takes one parameter that is the name of the profile.
 */
public class CLIDeletePoolMappingFunction extends CLIClusterModifyingFunction implements Authorization {
    
    /** Constructor for class CLIDeletePoolMappingFunction.
     * Sets the fully qualified name of this function and takes a pointer to its parent function object.
     * @param pParent the pointer to the parent function.
     * @param pCLIState the pointer to the CLIState object.
     */
    public CLIDeletePoolMappingFunction(CLIFunction  pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("POOLMAPPINGFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("DELETEPOOLMAPPINGFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);

        AddChildToken(new CLIProfileNameToken(this));
    }

    public MAPIDefinition[] getMAPIList() {
        return new MAPIDefinition[] { new MAPIDefinition("PoolManager", "removeMapping") };
    }

    /** Method that implements the function specific implementation for this subfunction.
     * It expands the command tokens and, if exactly one argument is given, deletes the mapping
     * for that profile; otherwise the parent implementation handles the command.
     * @param pUserTokens command input as tokens entered on the command line.
     * @throws CLIException when the Manageability Client fails to execute a command.
     * @throws ManageabilityClientException when the Manageability Client fails to execute a command.
     * @throws NoMoreOutput when a <b>no</b> answer is obtained to the <b>more</b> prompt.
     * @return returns a boolean indicating if further processing is needed.
     */
    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        String vArguments[] = Expand(pUserTokens);
        // Exactly one expanded argument, the profile name, is required; any other count goes to
        // the parent implementation.
        if (vArguments != null && vArguments.length == 1) {
            return HandleDeleteCommand(vArguments[0]);
        }
        super.ExecuteSpecific(pUserTokens);
        return true;
    }
    
    /**
     * HandleDeleteCommand implements the deletePoolMapping command.
     * @param profileName the name of the profile whose mapping is to be deleted.
     * @return true.  Continue processing next commands.
     * @throws CLIException when the Manageability Client fails to execute the delete command.
     */
    private boolean HandleDeleteCommand(String profileName) throws CLIException {
        PrintStreamPaginator paginator = getCLIState().getPaginator();

        try {

            // Declining the modifying confirmation ends the command before any server call.
            if (!ObtainModifyingConfirmationFromUser()) {
                return true;
            }

            ManageabilityCommandResult commandResult = getManageabilityClient().IssueDeletePoolMappingCommand(profileName);
            
            // Each reply is printed, and every successful one adds a deleted-mapping message, so
            // several successful replies print it several times.
            for (int i=0; i<commandResult.getNumberOfReplies(); i++) {
                ManageabilityCommandReply vCurrentReply = commandResult.getReply(i);
            
                // Print each reply and report the deleted mapping on success.
                if (CLIUtils.printCommandResult(vCurrentReply, paginator)) {
                    paginator.println(CLIUtils.getMessageMap().getMessage("DELETEPOOLMAPPINGFUNCTION_DELETEDMAPPING_MESSAGE"));
                }
            }

        } catch (Exception e) {
            // Every exception, including a NoMoreOutput from the paginator, is wrapped in a
            // CLIException.
            throw new CLIException(e, "Could not delete poolmapping");
        }

        return true;
    }    

}
