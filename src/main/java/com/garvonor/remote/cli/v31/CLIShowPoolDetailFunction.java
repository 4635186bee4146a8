/*
 * Extends the v30 pool detail command with replication status and retention settings.
 * ExecuteSpecific first fills four fields from server queries: the replicated pool IDs and
 * replication flag, the compliance mode, and the advanced-retention feature value. It then hands
 * off to the inherited detail handler. The protected print methods read those fields, so their
 * output reflects the state gathered by the most recent ExecuteSpecific call on this instance.
 * printPoolRetentionMngt makes its own per-pool queries and prints a retention block only for
 * replies that succeed.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.ComplianceMode;
import com.garvonor.remote.api.GetClipRuleCommandReply;
import com.garvonor.remote.api.GetClusterMaskCommandReply;
import com.garvonor.remote.api.GetDefaultRetPeriodCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientUtils;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ShowReplicationCommandReply;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFeatureConstants;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

public class CLIShowPoolDetailFunction
        extends com.garvonor.remote.cli.v30.CLIShowPoolDetailFunction
        implements CLIFeatureConstants {

    /**
     * Comma-free matching is left to CLIUtils.containsPoolID; stays null until a show-replication
     * reply arrives and keeps its earlier value when a later call returns no replies.
     */
    private String mPoolIDs = null;
    /**
     * True for BASIC and also for UNKNOWN mode, so a cluster whose mode cannot be determined is
     * treated as basic and skips the feature and default-retention queries.
     */
    private boolean mIsClusterBasic = false;
    private boolean mReplicationEnabled = false;
    /**
     * Only reassigned when the cluster is not basic; otherwise it keeps whatever an earlier call
     * set.
     */
    private boolean mAdvancedRetentionEnabled = false;

    public CLIShowPoolDetailFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState);
        setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);
    }

    /**
     * Appends five more remote calls to the parent's list through MAPIDefinition.add, covering the
     * replication, feature and compliance queries this class issues.
     */
    @Override
    public MAPIDefinition[] getMAPIList() {
        MAPIDefinition[] vNew = new MAPIDefinition[]{
            new MAPIDefinition("RemoteManager", "showreplication"),
            new MAPIDefinition("RemoteManager", "showfeatures"),
            new MAPIDefinition("SECComplianceAdapter", "GetClipRule"),
	    new MAPIDefinition("SECComplianceAdapter", "getCompliancyStatus"),
	    new MAPIDefinition("SECComplianceAdapter", "ShowDefaultRetention")
        };

        return MAPIDefinition.add(super.getMAPIList(), vNew);
    }

    /**
     * A non-null Expand result means the tokens name a detail command: state is gathered and the
     * handler's result is returned. A null result falls back to the parent, and true is returned
     * whatever the parent did.
     */
    public boolean ExecuteSpecific(String[] pUserTokens)
            throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {

        String[] vArguments = Expand(pUserTokens);

        if (vArguments != null) {
            ManageabilityCommandResult vCmdResult = getManageabilityClient().IssueShowReplicationCommand();

            // Only the first reply is read; further replies are ignored.
            if (vCmdResult.getNumberOfReplies() > 0) {
                ShowReplicationCommandReply vShowReplicationCommandReply = new ShowReplicationCommandReply(vCmdResult.getReply(0));
                mPoolIDs = vShowReplicationCommandReply.getPoolIDs();
                mReplicationEnabled = vShowReplicationCommandReply.getReplicationEnabled();
            }

            ComplianceMode complianceMode = ManageabilityClientUtils.retrieveComplianceMode(getManageabilityClient());
            mIsClusterBasic = complianceMode == ComplianceMode.BASIC || complianceMode == ComplianceMode.UNKNOWN;

            if (!mIsClusterBasic) {
                // The feature value is compared case-insensitively, so "on" and "ON" both enable
                // advanced retention.
                String advancedRetention = ManageabilityClientUtils.getFeatureValue(getManageabilityClient(), "advancedretention");
                mAdvancedRetentionEnabled = advancedRetention.equalsIgnoreCase("on");
            }
            // The first raw token is passed, not the expanded arguments.
            return super.HandleShowDetailCommand(pUserTokens[0]);
        } else {
            super.ExecuteSpecific(pUserTokens);
        }

        return true;
    }

    protected void printPoolReplication(PoolInformation pPoolInfo)
            throws OutputSink.NoMoreOutput {
        // Nothing is printed when replication is off, so the line appears only on replicating
        // clusters.
        if (mReplicationEnabled) {
            PrintStreamPaginator vPaginator = getCLIState().getPaginator();
            // Matching is on whole IDs of the ID list, so an ID contained in a longer ID does not
            // count as replicated.
            boolean vPoolReplicated = CLIUtils.containsPoolID(mPoolIDs, pPoolInfo.getID());
            vPaginator.println(CLIUtils.getMessageMap().getMessage("SHOWPOOLDETAILFUNCTION_POOL_REPLICATED") + (vPoolReplicated ? "yes" : "no"));
        }
    }

    protected void printClusterMask(GetClusterMaskCommandReply clusterMaskCommandReply)
            throws OutputSink.NoMoreOutput {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        vPaginator.println(CLIUtils.getMessageMap().getMessage("SHOWPOOLDETAILFUNCTION_CLUSTER_MASK") + clusterMaskCommandReply.getMask("rdqeDcwpPh"));
    }
    
    /**
     * Runs two independent lookups, clip rule and default period, and prints each part only if its
     * lookup produced a usable reply. A ManageabilityClientException from either call is logged
     * and swallowed, so any lines already printed remain and the command carries on.
     */
    protected void printPoolRetentionMngt(PoolInformation pPoolInfo) 
            throws OutputSink.NoMoreOutput {
        try {

        	boolean vAdvancedRetentionFound = false;
        	boolean vDefaultPeriodFound = false;
        	boolean vEnforceRetention = false;
        	
        	// All periods are kept in milliseconds after secsToMillis and default to zero; they
        	// are printed only when a reply sets them.
        	long vMinFixedPeriod = 0;
        	long vMaxFixedPeriod = 0;
        	long vMinVarPeriod = 0;
        	long vMaxVarPeriod = 0;
        	long vDefaultPeriod = 0;
        
            PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        	
            if (mAdvancedRetentionEnabled) {
                ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueGetClipRule(pPoolInfo.getID());
                // printCommandResult reports failures under the given message key. A reply it
                // rejects is skipped, and the next reply is tried.
                for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {
                    GetClipRuleCommandReply vReply = new GetClipRuleCommandReply(vCommandResult.getReply(i));
                    if (CLIUtils.printCommandResult(vReply, vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE")) {
                    	vEnforceRetention = vReply.isMustRetention();
                    	vMinFixedPeriod = CLIUtils.secsToMillis(vReply.getMinPeriod());
            			vMaxFixedPeriod = CLIUtils.secsToMillis(vReply.getMaxPeriod());
            			vMinVarPeriod = CLIUtils.secsToMillis(vReply.getEBRMinPeriod());
            			vMaxVarPeriod = CLIUtils.secsToMillis(vReply.getEBRMaxPeriod());
            			vAdvancedRetentionFound = true;
            			// The first accepted reply wins; later replies are not examined.
            			break;
                    }
                }
            }

            // Default retention is queried on every non-basic cluster, independently of the
            // advanced-retention flag.
            if (!mIsClusterBasic) {
                ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueGetDefaultRetentionPeriodCommand(pPoolInfo.getID());
                for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {
                    GetDefaultRetPeriodCommandReply vReply =
                            new GetDefaultRetPeriodCommandReply(vCommandResult.getReply(i));
                    if (CLIUtils.printCommandResult(vReply, vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE")) {
                    	vDefaultPeriod = CLIUtils.secsToMillis(vReply.getDefaultRetentionPeriod());
            			vDefaultPeriodFound = true;
            			break;
                    }
                }
            }
            
            if (vAdvancedRetentionFound){
            	vPaginator.println();
        		vPaginator.println("Advanced Retention Management:");
        		vPaginator.println(" Refuse clips without retention information: " + (vEnforceRetention ? "enabled" : "disabled" ));
        		vPaginator.println(" Minimum fixed retention period:             " + ApiUtils.FormatElapsedTime(7,ApiUtils.GRANULARITY_SECS, vMinFixedPeriod));
        		vPaginator.println(" Maximum fixed retention period:             " + ApiUtils.FormatElapsedTime(7,ApiUtils.GRANULARITY_SECS, vMaxFixedPeriod));
        		vPaginator.println(" " + CLIUtils.getMessageMap().getMessage("MINIMUM_VAR_RETENTION_PROMPT") + ":       " + ApiUtils.FormatElapsedTime(7,ApiUtils.GRANULARITY_SECS, vMinVarPeriod));
        		vPaginator.println(" " + CLIUtils.getMessageMap().getMessage("MAXIMUM_VAR_RETENTION_PROMPT") + ":       " + ApiUtils.FormatElapsedTime(7,ApiUtils.GRANULARITY_SECS, vMaxVarPeriod));
        		// The trailing space has no newline, so it becomes the first character of the
        		// default-period line that follows.
        		vPaginator.print(" ");
        	}

            // I18N not done yet, currently hardcoded!
            if (vDefaultPeriodFound) {
            	// Keeps the value column aligned. After the advanced block, 1 leading space + 25
            	// label characters + 19 spaces = 45, matching the 45-character advanced labels.
            	// Without that block, 25 + 11 = 36.
            	String vIndent = vAdvancedRetentionFound ? "                   " : "           ";
            	vPaginator.println("Default retention period:" + vIndent + ApiUtils.FormatElapsedTime(7,ApiUtils.GRANULARITY_SECS, vDefaultPeriod));
            }
        } catch (ManageabilityClientException e) {
            // Logged only; the exception is not rethrown to the caller.
            ViewerUtils.Log(e);

        }
    }
}
