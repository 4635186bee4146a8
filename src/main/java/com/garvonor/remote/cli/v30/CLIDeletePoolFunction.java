package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;
import java.util.Map;

/** CLIDeletePoolFunction class that implements a <b>pool</b> command sub function that deletes a pool.
 *
 */
public class CLIDeletePoolFunction extends CLIClusterModifyingFunction implements Authorization {
    
    /** Constructor for class CLIDeletePoolFunction.
     * Sets the fully qualified name of this function and takes a pointer to its parent function object.
     * @param pParent the pointer to the parent function.
     * @param pCLIState the pointer to the CLIState object.
     */
    public CLIDeletePoolFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("POOLFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("DELETEPOOLFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);

        AddChildToken(new CLIPoolNameToken(this));
    }

    public MAPIDefinition[] getMAPIList() {
        return new MAPIDefinition[] { new MAPIDefinition("PoolManager", "getPoolId"),
                new MAPIDefinition("PoolManager", "removePool") };
    }

    /** Method that implements the function specific implementation for this sub function.
     * It parses and validates the command and dispatches it to the Manageability Client.
     * @param pUserTokens user tokens entered for the command.
     * @throws CLIException when the command cannot be run by the CLIEngine.
     * @throws ManageabilityClientException when the Manageability Client fails to run the command.
     * @throws NoMoreOutput when a <b>no</b> answer is obtained to the <b>more</b> prompt.
     * @return returns a boolean indicating if further processing is needed.
     */
    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        String vArguments[] = Expand(pUserTokens);
        if (vArguments != null) {
            // Only the pool name token is passed on; the expanded arguments are used just to
            // decide whether the command parsed.
            return HandleDeleteCommand(pUserTokens[0]);
        }
        // When the tokens do not expand, the parent implementation handles the command instead of
        // a delete.
        super.ExecuteSpecific(pUserTokens);
        return true;
    }

    private boolean HandleDeleteCommand(String poolName) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        PrintStreamPaginator paginator = getCLIState().getPaginator();

        try {

            // A null id means the lookup produced no usable reply; any error was already printed
            // by getPoolID, so nothing more is reported here.
            String poolId = getPoolID(poolName, getManageabilityClient(), paginator);
            if (poolId == null) {
                return true;
            }

            // The reserved pool ids "cluster" and "default" are never sent for removal; getPoolID
            // returns them unchanged without asking the server.
            if (poolId.equals("cluster")) {
                paginator.println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE")
                        + CLIUtils.getRemoteManagerMessageMap().getMessage("CLUSTER_POOL"));
                return true;
            }

            if (poolId.equals("default")) {
                paginator.println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE")
                        + CLIUtils.getRemoteManagerMessageMap().getMessage("DEFAULT_POOL"));
                return true;
            }

            // The pool warning is confirmed before the general modifying confirmation, so
            // declining either one ends the command with no server call.
            if (!CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("POOL_DELETE_WARNING"), false, getKeyboardReader(), getCLIState().getOutput())) {
                return true;
            }

            if (!ObtainModifyingConfirmationFromUser()) {
                return true;
            }

            // Only reached after both confirmations were accepted and the id is neither reserved
            // name.
            ManageabilityCommandResult commandResult = getManageabilityClient().IssueDeletePoolCommand(poolId);

            // Parse command result list

            for (int i=0; i<commandResult.getNumberOfReplies(); i++) {
                ManageabilityCommandReply vCurrentReply = commandResult.getReply(i);

                String vCommandStatus = vCurrentReply.getCommandStatus();
                // Replies with status "OK" print nothing; any other status is mapped through the
                // remote manager message map and printed as a failure.
                if (!vCommandStatus.equalsIgnoreCase("OK")) {

                    String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(vCommandStatus);
                    // A temporary failure also carries a "message" parameter, which is filled into
                    // the mapped text.
                    if (vCommandStatus.equalsIgnoreCase("TEMPORARY_FAILURE")) {
                        vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(vCommandStatus,
                                                                new String[] { (String)ApiUtils.getParameters(vCurrentReply).get("message") });
                    }
                    paginator.println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + vMappedCommandStatus);
                }
            }

        } catch (IOException ioe) {
            // IO failures are wrapped so the CLI engine reports them as a CLIException.
            throw new CLIException(ioe, "Could not delete pool");
        }       
        
        return true;

    }

    /**
     * Resolves a pool name to its id. Returns null for a null name or when no reply succeeds, and
     * returns "cluster" or "default" as given without a server call.
     */
    public static String getPoolID(String poolName, ManageabilityClient manageabilityClient, OutputSink outputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput {

		if (poolName == null) {
			return null;
		}

		if (poolName.equals("cluster") ||
				poolName.equals("default")) {
			return poolName;
		}

        ManageabilityCommandResult commandResult = manageabilityClient.IssueGetPoolIDCommand(poolName);

        // Parse command result list

        for (int i=0; i<commandResult.getNumberOfReplies(); i++) {
            ManageabilityCommandReply currentReply = commandResult.getReply(i);
            // The first reply that printCommandResult reports as successful supplies the id; later
            // replies are not read.
            if (CLIUtils.printCommandResult(currentReply, outputSink)) {
                Map params = ApiUtils.getParameters(currentReply);
				return (String)params.get("id");
            }
        }

        // Reached when there are no replies or none succeeded.
        return null;
    }

}
