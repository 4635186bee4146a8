package com.garvonor.remote.cli.v31;

import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowReplicationCommandReply;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;
import java.util.Map;

/**
 *  Implements the "create pool" CLI function.
 */
public class CLICreatePoolFunction
    extends com.garvonor.remote.cli.v30.CLICreatePoolFunction {

    /**
     * Default constructor, used during initialization.
     * @param pParent The calling CLIFunction.
     * @param pCLIState The CLIState for this invocation.
     */
    public CLICreatePoolFunction(CLIFunction pParent, CLIState pCLIState) {

        // The parent constructor runs first; the compatible server version is then overridden so
        // this subclass targets the newer package version rather than the v30 one.
        super(pParent, pCLIState);
        setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);
    }

    /**
     *  Returns the list of manageability API commands used by this function.
     *  @return Array of MAPIDefinition objects with all used MAPI commands.
     */
    public MAPIDefinition[] getMAPIList() {

        /**
         * Add MAPI calls to those made by super().
         */
        MAPIDefinition[] vSuper = super.getMAPIList();
        // These two commands are the ones this override adds: showreplication to check whether
        // replication is on, and addPoolsForReplication to enroll the new pool.
        MAPIDefinition[] vResult = {
            new MAPIDefinition("ReplicationManager", "addPoolsForReplication"),
            new MAPIDefinition("RemoteManager", "showreplication")};

        // The parent's list is kept and extended, so commands used by the inherited behaviour stay
        // declared.
        return MAPIDefinition.add(vSuper, vResult);
    }

    /**
     *  Handler for the CLICommandTokens version of CLICreatePoolFunction.
     *  @return true, as the processing was successful.
     */
    protected boolean HandleCreateCommand(String poolName)
        throws CLIException, ManageabilityClientException,
               OutputSink.NoMoreOutput {

        /* Store a local reference to the paginator */
        PrintStreamPaginator paginator = getCLIState().getPaginator();

        // The reserved names are refused before any server call or prompt; returning true means
        // the command was handled, not that a pool was made.
        if ("root".equals(poolName) || "system".equals(poolName)) {
            /* We cannot create pools named "system" or "root" */
            paginator.println(CLIUtils.getMessageMap().getMessage(
                                 "NO_SYSTEM_OR_ROOT_POOL_MESSAGE"));
            return true;
        }
        // Stays false unless replication is enabled and the user confirms, so step 3 is skipped by
        // default.
        boolean vReplicate = false;
        boolean vReplicationEnabled = false;
        /* Check if replication is enabled in the current cluster, by looping
         * through the replies of the showreplication command.
         */
        ManageabilityCommandResult vCommandResult =
           getManageabilityClient().IssueShowReplicationCommand();

        // Only the first reply that prints as a success is used; if every reply fails, replication
        // is treated as disabled and the user is never asked about it.
        for(int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {
            ShowReplicationCommandReply reply =
                new ShowReplicationCommandReply(vCommandResult.getReply(i));

            if (CLIUtils.printCommandResult(reply, paginator,
                  "CURRENTSETTINGSREADFAILED_MESSAGE")) {
                /* Assign boolean vReplicationEnabled true or false,
                 * depending on the outcome of the ShowReplicationCommand.
                 */
                vReplicationEnabled = reply.getReplicationEnabled();
                break;
            }
        }
        // Everything from the prompts to the last server call sits in one try so that an abort
        // typed at any prompt ends the command quietly.
        try {
            /* Get the properties we need to create the pool. */

            /* Pool Mask. */
           String poolMask = CLIUtils.ObtainPoolMaskStringFromUser(
                   CLIUtils.getMessageMap().getMessage("POOL_MASK_PROMPT"),
                   "rdqeDcw-",
                   getKeyboardReader(),
                   paginator,
                   CLIUtils.getMessageMap().getMessage(
                                "APPLICATIONPOOL_MASK_INVALID_MESSAGE"),
                   "rdqeDcwh-");

           /* Quota */
            long poolQuota = CLIUtils.ObtainSizeFromUser(CLIUtils.getMessageMap().getMessage(
                                "POOL_QUOTA_PROMPT"),
                                1073741824L, // Default on 1 Gig
                                getKeyboardReader(),
                                paginator.getPrintStream(),
                                CLIUtils.getMessageMap().getMessage(
                                "POOLQUOTA_INVALID_MESSAGE"));

            /* Replicate the pool, only if replication enabled on the cluster */
            if(vReplicationEnabled) {
                // The replication question defaults to yes, but it is only asked when the cluster
                // reported replication as enabled.
                vReplicate = CLIUtils.ObtainConfirmationFromUser(
                         CLIUtils.getMessageMap().getMessage(
                         "REPLICATE_THIS_POOL_PROMPT"),
                          true,
                          getKeyboardReader(),
                          paginator.getPrintStream());
            }

            // A refusal here returns before any modifying command is sent, so nothing has been
            // created yet.
            if (!ObtainModifyingConfirmationFromUser()) {
                return true;
            }

            /* We now have everything we need to create the pool. */
            String id = null;

            /* 1) Create the pool. */
            vCommandResult = getManageabilityClient().IssueAddPoolCommand(
                poolName, null, poolMask);

            // The id is taken from each successful reply; if several succeed, the last one with an
            // id wins, and if none succeed the id stays null and steps 2 and 3 are skipped.
            for (int i = 0;i < vCommandResult.getNumberOfReplies(); i++) {
                ManageabilityCommandReply vCurrentReply = vCommandResult.getReply(i);

                if(CLIUtils.printCommandResult(vCurrentReply, paginator)) {
                    /* The add has succeeded. Grab the ID */
                    Map params = ApiUtils.getParameters(vCurrentReply);
                    id  =  (String)params.get("id");
                    if(id != null) {
                        paginator.println(CLIUtils.getMessageMap().getMessage(
                            "POOL_CREATE_OK_MESSAGE", new Object[] { poolName, id }));
                    }
                }
            }

            /* 2) Set the quota on the pool */
            if (id != null && poolQuota > 0) {
                // A quota of zero or less is never sent, so the pool is left without an explicit
                // quota in that case.
                vCommandResult = getManageabilityClient().IssueSetPoolQuota(id, poolQuota);
                // A failed quota or replication step is only printed; the pool created in step 1
                // is not rolled back.
                CLIUtils.printCommandResult(vCommandResult, paginator);
            }

            /* 3) Enroll the pool for replication */
            if (id != null && vReplicate) {
                vCommandResult = getManageabilityClient().IssueAddPoolsForReplication(id);
                CLIUtils.printCommandResult(vCommandResult, paginator);
            }
        } catch(IOException ioe) {
            // The prompt helpers signal a user abort as an IOException whose message is "abort",
            // matched here without regard to case.
            if ("abort".equalsIgnoreCase(ioe.getMessage())) {
                /* User aborted. */
                return true;
            }

            // Any other read failure is wrapped, so callers only see CLIException.
            throw new CLIException(ioe, "Could not create pool");
        }

        /* That's it, we're done. */
        return true;
    }
}
