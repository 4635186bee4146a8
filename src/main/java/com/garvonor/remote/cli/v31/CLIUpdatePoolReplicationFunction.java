package com.garvonor.remote.cli.v31;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ShowReplicationCommandReply;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.v30.CLIPoolNameToken;
import com.garvonor.remote.cli.v30.CLIShowPoolListFunction;

import java.io.IOException;

/**
 * This class implements the updatepoolreplication CLI function.
 * It presents to the user the current replication setting of a pool
 * and allows to modify it...
 */
public class CLIUpdatePoolReplicationFunction
        extends CLIClusterModifyingFunction
		implements Authorization {

    public CLIUpdatePoolReplicationFunction(
            CLIFunction pParent,
            CLIState pCLIState) {
        super(pParent,pCLIState,CLIUtils.getMessageMap().getMessage("UPDATEPOOLREPLICATIONFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("UPDATEPOOLREPLICATIONFUNCTION_DESCRIPTION"),PackageVersion.PACKAGE_VERSION);

        AddChildToken(new CLIPoolNameToken(this));
    }

    /**
     * Returns an handle to the MAPI commands needed by this feature.
     *
     * @return  An array of MAPIDefinitions object
     */
    public MAPIDefinition[] getMAPIList() {
        return new MAPIDefinition[] {
                new MAPIDefinition("PoolManager","listPools"),
                new MAPIDefinition("ReplicationManager","addPoolsForReplication"),
                new MAPIDefinition("ReplicationManager","removePoolsForReplication"),
                new MAPIDefinition("RemoteManager","showreplication")
        };
    }

    @Override
    public boolean ExecuteSpecific(String[] pUserTokens)
            throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        
        String[] vArguments = Expand(pUserTokens);

        if (vArguments != null) {
            // Expand returns non-null only when the tokens form a complete command; the first user
            // token is then taken as the pool name. Otherwise the parent handles the input, for
            // example by showing help.
            return HandleUpdateCommand(pUserTokens[0]);
        }
        else {
            super.ExecuteSpecific(pUserTokens);

            return true;
        }
    }

    /**
     * This method handles the updatepoolreplication command.
     *
     * @throws CLIException The command was found to be malformed.
     * @throws ManageabilityClientException The client has encountered
     *  an error while sending the command to the storage cluster.
     */
    protected boolean HandleUpdateCommand(String poolName) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {

        PrintStreamPaginator pPaginator = getCLIState().getPaginator();

        //First, check if the pool actually exists.
        GetPoolListCommandReply poolList = CLIShowPoolListFunction.getPoolList(poolName,null,getManageabilityClient(),pPaginator);

        // Something gone wrong? Get out!
        if (poolList == null) {
            return true;
        }

        // Check if the Pool exists at all
        if (poolList.getPools().isEmpty()) {
            pPaginator.println(CLIUtils.getMessageMap().getMessage("POOL_NOT_FOUND"));
            return true;
        }

        // Only the first pool of the reply is used; the list was requested for this one name, so
        // further entries are not looked at.
        PoolInformation currentPool = (PoolInformation)poolList.getPools().get(0);

        if (currentPool == null) {
            pPaginator.println(CLIUtils.getMessageMap().getMessage("POOL_NOT_FOUND"));
            return true;
        }

        boolean vReplicate = false;

        boolean vReplicationEnabled = false;

        String vPoolIDs = null;


       //Get Existing settings
        //
        ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueShowReplicationCommand();

        // The first reply that reads successfully wins; failed replies are printed with the
        // read-failed message and skipped. If none succeeds, replication stays false and the
        // method stops below, so vPoolIDs is never read while it is null.
        for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {
            ShowReplicationCommandReply reply = new ShowReplicationCommandReply(vCommandResult.getReply(i));
            if(CLIUtils.printCommandResult(reply, pPaginator,"CURRENTSETTINGSREADFAILED_MESSAGE")) {
                vReplicationEnabled = reply.getReplicationEnabled();
                vPoolIDs = reply.getPoolIDs();
                break;
            }
        }

        if(! vReplicationEnabled) {
            pPaginator.println(CLIUtils.getMessageMap().getMessage("NOREPLICATE_POOL_WARNING"));
            return true;
        }

        // Membership is tested against each whole ID of the list, so an ID that is only part of
        // a longer ID in the list does not count as replicated.
        boolean vPoolIsReplicated = CLIUtils.containsPoolID(vPoolIDs, currentPool.getID());


        //Now ask value field by field


        try {

            if(vReplicationEnabled) {
                // The current membership is offered as the default answer, so just accepting the
                // default leaves the pool as it is.
                vReplicate = CLIUtils.ObtainConfirmationFromUser(
                    CLIUtils.getMessageMap().getMessage("REPLICATE_THIS_POOL_PROMPT"),
                    vPoolIsReplicated,
                    getKeyboardReader(),
                    pPaginator.getPrintStream());
                if(vReplicate) {
                    // A second warning is shown only when replication is being turned on;
                    // declining it ends the command without any change.
                    boolean vConfirm = CLIUtils.ObtainConfirmationFromUser(
                            CLIUtils.getMessageMap().getMessage("REPLICATE_POOL_WARNING"),
                            true,
                            getKeyboardReader(),
                            pPaginator.getPrintStream());

                    if(! vConfirm) {
                        return true;
                    }
                }
            }

        }
        catch (IOException e) {
            // The prompt helpers signal a user abort with an IOException whose message is "abort";
            // that ends the command quietly. Any other I/O failure is rethrown as a CLIException.
            if ("abort".equals(e.getMessage())) {
                return true;
            }

            throw new CLIException(e,"Could not update current Pool");
        }

        if (! ObtainModifyingConfirmationFromUser()) {
            return true;
        }

        // A command is sent only when the answer differs from the current state, so confirming an
        // unchanged setting costs no round trip.
        if(vReplicate!= vPoolIsReplicated) { //Do it

            if(vReplicate) {
                vCommandResult = getManageabilityClient().IssueAddPoolsForReplication(currentPool.getID());
            }
            else {
                vCommandResult =  getManageabilityClient().IssueRemovePoolsForReplication(currentPool.getID());
            }

            CLIUtils.printCommandResult(vCommandResult,pPaginator);
        }

        return true;
    }

}
