package com.garvonor.remote.cli.v31;

import com.garvonor.remote.api.ComplianceMode;
import com.garvonor.remote.api.GetClipRuleCommandReply;
import com.garvonor.remote.api.GetDefaultRetPeriodCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientUtils;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ShowReplicationCommandReply;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.util.Collection;
import java.util.Iterator;

/**
 *  Implements the "exportpoolprofilesetup" CLI function.
 */
public class CLIExportPoolProfileSetupFunction
    extends com.garvonor.remote.cli.v30.CLIExportPoolProfileSetupFunction {

    /**
     * Default constructor, used during initialization.
     * @param pParent The calling CLIFunction.
     * @param pCLIState The CLIState for this invocation.
     */
    public CLIExportPoolProfileSetupFunction(CLIFunction pParent, CLIState pCLIState) {

        super(pParent, pCLIState);
        setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);
    }

    /**
     *  Returns the list of CLI API commands used by this function.
     *  @return Array of MAPIDefinition objects with all used MAPI commands.
     */
    public MAPIDefinition[] getMAPIList() {

        // getCompliancyStatus and showfeatures support the compliance-mode and feature checks
        // below; GetClipRule and ShowDefaultRetention are the per-pool reads.
        MAPIDefinition[] vNew = {
                new MAPIDefinition("RemoteManager",
                               "showreplication"),
                new MAPIDefinition("SECComplianceAdapter",
                                   "getCompliancyStatus"),
                new MAPIDefinition("SECComplianceAdapter",
                                   "GetClipRule"),

                new MAPIDefinition("SECComplianceAdapter",
                                   "ShowDefaultRetention"),
                new MAPIDefinition("RemoteManager",
                                   "showfeatures")
        };

        return MAPIDefinition.add(super.getMAPIList(), vNew);
    }

    /**
     *  Adds information on the replication of this pool.
     *  @param pools Collection of PoolInformation objects, one for each pool.
     *  @return True if this function succeeded and printed a warning, False
     * if no warning should be printed.
     *  @exception NoMoreOutput if the output sink has refused to receive
     * more data.
     */
    protected boolean addPoolInformation(Collection pools)
        throws com.garvonor.remote.cli.OutputSink.NoMoreOutput,
               com.garvonor.remote.api.ManageabilityClientException {

        PrintStreamPaginator paginator = getCLIState().getPaginator();

        // Stays null if no showreplication reply succeeds; every pool is then marked as not
        // replicated.
        String vPoolIDs = null;
        /* Retrieve the IDs of the replicated pools, by looping
         * through the replies of the showreplication command.
         */
        ManageabilityCommandResult vCommandResult =
           getManageabilityClient().IssueShowReplicationCommand();

        for(int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {
            ShowReplicationCommandReply reply =
                new ShowReplicationCommandReply(vCommandResult.getReply(i));

            if (CLIUtils.printCommandResult(reply, paginator,
                  "CURRENTSETTINGSREADFAILED_MESSAGE")) {
                /* Store the IDs of the replicated pools. */
                vPoolIDs = reply.getPoolIDs();
                break;
            }
        }

        //cluster check for Advanced retention
        boolean isAdvancedRetentionEnabled = false;
        // skip call for basic cluster
        ComplianceMode complianceMode = ManageabilityClientUtils.retrieveComplianceMode(getManageabilityClient());
        // An unknown mode is handled like basic, so the feature lookup and the clip-rule reads are
        // skipped.
        boolean isClusterInBasic = (complianceMode == ComplianceMode.BASIC ||
                                    complianceMode == ComplianceMode.UNKNOWN);

        boolean isClusterCE = (complianceMode == ComplianceMode.CE);

        if(!isClusterInBasic) {
            /* check on advanced retention */
            String s = ManageabilityClientUtils.getFeatureValue(getManageabilityClient(), "advancedretention");
            // Any value other than "on", in any case, leaves advanced retention off.
            isAdvancedRetentionEnabled = s.equalsIgnoreCase("on");
        }

        /* Get the replication status of each pool specified. */
        Iterator vPoolIter = pools.iterator();
        while (vPoolIter.hasNext()) {
            PoolInformation vPoolInfo = (PoolInformation)vPoolIter.next();

            /* Compare the ID of this pool with all the replicated pool ids. */
            boolean vPoolIsReplicated = (vPoolIDs != null && CLIUtils.containsPoolID(vPoolIDs, vPoolInfo.getID()));

            // The check matches the whole pool ID in the pool ID string, so an ID contained in
            // another replicated ID does not count as replicated.
            vPoolInfo.setReplicate(vPoolIsReplicated);
            if(isAdvancedRetentionEnabled) {
                // One server call is made per pool here, and again for default retention below, so
                // the number of round trips grows with the number of pools.
                vCommandResult = getManageabilityClient().IssueGetClipRule(vPoolInfo.getID());

                for(int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {
                    GetClipRuleCommandReply vReply = new GetClipRuleCommandReply(vCommandResult.getReply(i));
                    // Only the first successful reply sets the retention limits; if all replies
                    // fail, the PoolInformation keeps its earlier values.
                    if(CLIUtils.printCommandResult(vReply, paginator, "CURRENTSETTINGSREADFAILED_MESSAGE")) {
                        boolean vEnforceRetention = vReply.isMustRetention();
                        vPoolInfo.setEnforceRetention(vEnforceRetention);

                        vPoolInfo.setMinFixedRetention(vReply.getMinPeriod());
                        vPoolInfo.setMaxFixedRetention(vReply.getMaxPeriod());

                        vPoolInfo.setMinVarRetention(vReply.getEBRMinPeriod());
                        vPoolInfo.setMaxVarRetention(vReply.getEBRMaxPeriod());
                        break;
                    }
                }
            }
            if(isClusterCE) {
                vCommandResult = getManageabilityClient().IssueGetDefaultRetentionPeriodCommand(vPoolInfo.getID());
                for(int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {
                    GetDefaultRetPeriodCommandReply vReply = new GetDefaultRetPeriodCommandReply(vCommandResult.getReply(i));
                    if(CLIUtils.printCommandResult(vReply, paginator, "CURRENTSETTINGSREADFAILED_MESSAGE")) {
                        vPoolInfo.setDefaultRetention(vReply.getDefaultRetentionPeriod());
                        break;
                    }
                }
            }
        }

        // Always false, so this step never asks the caller to print a warning.
        return false;
    }
}
