/*
 * Runs an interactive update of one pool's retention settings. HandleUpdateCommand finds the pool
 * by name, then reads the cluster's compliance mode and, outside basic mode, the advancedretention
 * feature; together these decide which settings are read, prompted for and written. Current clip
 * rule and default retention values arrive in seconds and are held in milliseconds. Each prompted
 * period is passed through normalize, so an infinite answer becomes Long.MAX_VALUE and range
 * checks compare naturally. After the modifying confirmation, createPeriodValue turns each answer
 * back into seconds, and only changed values are sent; null stands for unchanged.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ComplianceMode;
import com.garvonor.remote.api.GetClipRuleCommandReply;
import com.garvonor.remote.api.GetDefaultRetPeriodCommandReply;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientUtils;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFeatureConstants;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.v30.CLIPoolNameToken;
import com.garvonor.remote.cli.v30.CLIShowPoolListFunction;

import java.io.IOException;

/**
 * This class implements the updatePoolRetention CLI function.
 * It presents to the user the current retention settings of a pool
 * and allows to modify these...
 */
public class CLIUpdatePoolRetentionFunction
        extends CLIClusterModifyingFunction
        implements CLIFeatureConstants,
		Authorization {

    /**
     * Passed to the elapsed-time prompts as the value that means infinite. normalize turns it into
     * Long.MAX_VALUE for comparisons, and denormalize turns Long.MAX_VALUE back into it before a
     * value is sent.
     */
    private static final long INFINITE = -1;
    /** Constant used to mark a retention period that has not been set */
    private static final long NOT_SET = -2;

    public CLIUpdatePoolRetentionFunction(
            CLIFunction pParent,
            CLIState pCLIState) {
        super(pParent,pCLIState,CLIUtils.getMessageMap().getMessage("UPDATEPOOLRETENTIONFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("UPDATEPOOLRETENTIONFUNCTION_DESCRIPTION"),PackageVersion.PACKAGE_VERSION);

        // The pool name token is what lets Expand accept a pool name argument, which
        // ExecuteSpecific then passes to HandleUpdateCommand.
        AddChildToken(new CLIPoolNameToken(this));
    }

    /**
     * Returns an handle to the MAPI commands needed by this feature.
     *
     * @return  An array of MAPIDefinitions object
     */
    public MAPIDefinition[] getMAPIList() {
        // Names the seven MAPI operations this command uses: pool listing, the feature query
        // behind the advanced retention check, and the compliance adapter's clip rule, compliance
        // status and default retention calls.
        return new MAPIDefinition[] {
                new MAPIDefinition("PoolManager","listPools"),
                new MAPIDefinition("RemoteManager","showfeatures"),
                new MAPIDefinition("SECComplianceAdapter","SetClipRule"),
                new MAPIDefinition("SECComplianceAdapter","GetClipRule"),
                new MAPIDefinition("SECComplianceAdapter","getCompliancyStatus"),
                new MAPIDefinition("SECComplianceAdapter","SetDefaultRetention"),
                new MAPIDefinition("SECComplianceAdapter","ShowDefaultRetention")
        };
    }

    @Override
    public boolean ExecuteSpecific(String[] pUserTokens)
            throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        
        // A non-null expansion means a pool name was supplied, and pUserTokens[0] is used as that
        // name. Otherwise the parent class handles the input. Both paths return true.
        String[] vArguments = Expand(pUserTokens);

        if (vArguments != null) {
            return HandleUpdateCommand(pUserTokens[0]);
        }
        else {
            super.ExecuteSpecific(pUserTokens);

            return true;
        }
    }

    /**
     * This method handles the updatePoolRetention command.
     *
     * @throws CLIException The command was found to be malformed.
     * @throws ManageabilityClientException The client has encountered
     *  an error while sending the command to the storage cluster.
     */
    protected boolean HandleUpdateCommand(String poolName) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {

        // The paginator carries status messages, and its PrintStream is also handed to every
        // prompt, so prompts and messages share one output.
        PrintStreamPaginator pPaginator = getCLIState().getPaginator();

        //First, check if the pool actually exists.
        GetPoolListCommandReply poolList = CLIShowPoolListFunction.getPoolList(poolName,null,getManageabilityClient(),pPaginator);

        // Something gone wrong? Get out!
        if (poolList == null) {
            // A null reply ends the command at once, with no message printed here.
            return true;
        }

        // Check if the Pool exists at all
        if (poolList.getPools().isEmpty()) {
            pPaginator.println(CLIUtils.getMessageMap().getMessage("POOL_NOT_FOUND"));
            return true;
        }

        // Only the first entry is used, since the list was requested for this pool name alone.
        PoolInformation currentPool = (PoolInformation)poolList.getPools().get(0);

        if (currentPool == null) {
            pPaginator.println(CLIUtils.getMessageMap().getMessage("POOL_NOT_FOUND"));
            return true;
        }

         // First, let's find out if the cluster is in compliance mode or not, This controls what kind of LTR settings are displayed
        boolean isAdvancedRetentionEnabled = false;
        ComplianceMode complianceMode = ManageabilityClientUtils.retrieveComplianceMode(getManageabilityClient());
        // UNKNOWN is treated like BASIC, so a mode that cannot be determined also turns off
        // advanced retention. CE is checked separately, so a cluster may get clip rule prompts,
        // default retention prompts, both, or neither.
        boolean isClusterInBasic = complianceMode == ComplianceMode.BASIC || complianceMode == ComplianceMode. UNKNOWN;
        boolean isClusterCE = complianceMode == ComplianceMode.CE;

        if(!isClusterInBasic) {
            // The comparison ignores case, and any value other than "on" leaves advanced retention
            // off.
            String s = ManageabilityClientUtils.getFeatureValue(getManageabilityClient(), "advancedretention");
            isAdvancedRetentionEnabled = s.equalsIgnoreCase("on");
        }


        // These hold the current values. They are shown as prompt defaults and compared against
        // the answers in createPeriodValue. A null period means it was never read.
        boolean vDefaultEnforceRetention = false;
        Long vDefaultMinFixedPeriod = null,vDefaultMaxFixedPeriod= null ;
        Long vDefaultMinVarPeriod = null,vDefaultMaxVarPeriod= null ;
        Long vDefaultDefaultPeriod = null;

       //Get Existing settings

        if(isAdvancedRetentionEnabled) {

            // The current clip rule values arrive in seconds and are converted to milliseconds
            // here, so they match the units of the prompts. If no reply succeeds, these defaults
            // stay null, and createPeriodValue then treats every entered value as changed.
            ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueGetClipRule(currentPool.getID());
            GetClipRuleCommandReply  vReply;
            // Uses the first reply for which printCommandResult returns true, then stops, so later
            // replies are ignored.
            for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {
                vReply = new GetClipRuleCommandReply(vCommandResult.getReply(i));
                if(CLIUtils.printCommandResult(vReply, pPaginator,"CURRENTSETTINGSREADFAILED_MESSAGE")) {
                   
                    vDefaultEnforceRetention = vReply.isMustRetention();
                    vDefaultMinFixedPeriod = new Long(CLIUtils.secsToMillis(vReply.getMinPeriod()));
                    vDefaultMaxFixedPeriod = new Long(CLIUtils.secsToMillis(vReply.getMaxPeriod()));
                    vDefaultMinVarPeriod = new Long(CLIUtils.secsToMillis(vReply.getEBRMinPeriod()));
                    vDefaultMaxVarPeriod = new Long(CLIUtils.secsToMillis(vReply.getEBRMaxPeriod()));

                    break;
                }
            }
        }

        if(isClusterCE) {
            // The current default retention period is read only on CE clusters. It is converted
            // from seconds to milliseconds like the clip rule values and stays null if no reply
            // succeeds.
            ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueGetDefaultRetentionPeriodCommand(currentPool.getID());
            GetDefaultRetPeriodCommandReply  vReply;
            for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {
                vReply = new GetDefaultRetPeriodCommandReply(vCommandResult.getReply(i));
                if(CLIUtils.printCommandResult(vReply, pPaginator,"CURRENTSETTINGSREADFAILED_MESSAGE")) {
                    vDefaultDefaultPeriod = new Long(CLIUtils.secsToMillis(vReply.getDefaultRetentionPeriod()));
                    break;
                }
            }
        }
                   
        //Now ask value field by field

        try {
            // Every period starts as NOT_SET, and periods in a branch that is skipped keep that
            // value. The write blocks below check the same flags as the prompt blocks, so NOT_SET
            // is never sent.
            boolean vEnforceRetention = false;
            long vMinVarPeriod = NOT_SET;
            long vMaxVarPeriod = NOT_SET;
            long vMinFixedPeriod = NOT_SET;
            long vMaxFixedPeriod = NOT_SET;
            long vDefaultRetPeriod = NOT_SET;

            if(isAdvancedRetentionEnabled) {

                // The prompt offers the current enforce setting as its default, or false if the
                // clip rule was not read.
                vEnforceRetention = CLIUtils.ObtainConfirmationFromUser(
                        CLIUtils.getMessageMap().getMessage("ENFORCE_RETENTION_PROMPT"),
                        vDefaultEnforceRetention,
                        getKeyboardReader(),
                        pPaginator.getPrintStream());

                  // The fixed minimum and maximum are asked for again as a pair until min <= max.
                  // For example, a minimum of 10 days and a maximum of 5 days prints the message
                  // and repeats both prompts. Because infinite is Long.MAX_VALUE, an infinite
                  // maximum accepts any minimum, while an infinite minimum passes only with an
                  // infinite maximum.
                  do {
                    vMinFixedPeriod =
                            normalize(CLIUtils.ObtainElapsedTimeFromUser(
                            CLIUtils.getMessageMap().getMessage("MINIMUM_FIXED_RETENTION_PROMPT"),
                            vDefaultMinFixedPeriod,
                            getKeyboardReader(),
                            pPaginator.getPrintStream(),
                            INFINITE,
                            6));


                    vMaxFixedPeriod =
                            normalize(CLIUtils.ObtainElapsedTimeFromUser(
                            CLIUtils.getMessageMap().getMessage("MAXIMUM_FIXED_RETENTION_PROMPT"),
                            vDefaultMaxFixedPeriod,
                            getKeyboardReader(),
                            pPaginator.getPrintStream(),
                            INFINITE,
                            6));

                     if(vMinFixedPeriod <= vMaxFixedPeriod) {
                         break;
                     }
                     else {
                         pPaginator.println(CLIUtils.getMessageMap().getMessage("RETENTION_PERIOD_MESSAGE"));
                     }

                  } while(true);

                  // Applies the same paired check and re-prompting to the variable periods. These
                  // are independent of the fixed pair just entered.
                  do {
                     vMinVarPeriod =
                            normalize(CLIUtils.ObtainElapsedTimeFromUser(
                            CLIUtils.getMessageMap().getMessage("MINIMUM_VAR_RETENTION_PROMPT"),
                            vDefaultMinVarPeriod,
                            getKeyboardReader(),
                            pPaginator.getPrintStream(),
                            INFINITE,
                            6));

                    vMaxVarPeriod =
                            normalize(CLIUtils.ObtainElapsedTimeFromUser(
                            CLIUtils.getMessageMap().getMessage("MAXIMUM_VAR_RETENTION_PROMPT"),
                            vDefaultMaxVarPeriod,
                            getKeyboardReader(),
                            pPaginator.getPrintStream(),
                            INFINITE,
                            6));

                     if(vMinVarPeriod <= vMaxVarPeriod) {
                         break;
                     }
                     else {
                         pPaginator.println(CLIUtils.getMessageMap().getMessage("RETENTION_PERIOD_MESSAGE"));
                     }

                  } while(true);
              }

             if(isClusterCE) {
                 do {
                    vDefaultRetPeriod =             
                            normalize(CLIUtils.ObtainElapsedTimeFromUser(
                            CLIUtils.getMessageMap().getMessage("DEFAULT_RETENTION_PROMPT"),
                            vDefaultDefaultPeriod,
                            getKeyboardReader(),
                            pPaginator.getPrintStream(),
                            INFINITE,
                            6));

                    // With advanced retention on, the default must fall inside the fixed range
                    // entered in this session. For example, with fixed bounds of 1 to 30 days, a
                    // 60-day default prints the warning and asks again. Without advanced
                    // retention, any value is accepted.
                    if(!isAdvancedRetentionEnabled || (vDefaultRetPeriod >= vMinFixedPeriod && vDefaultRetPeriod <= vMaxFixedPeriod))  {
                        break;
                    }
                    else {
                        pPaginator.println(CLIUtils.getMessageMap().getMessage("DEFAULT_RETENTION_WARNING"));
                    }
                } while (true);

            }

            // When neither branch applied, no prompt was shown. The user sees only this warning,
            // and nothing is written.
            if(! isAdvancedRetentionEnabled && ! isClusterCE) {
                pPaginator.println(CLIUtils.getMessageMap().getMessage("NOUPDATEPOOLRETENTION_WARNING"));
                return true;
            }

            // Nothing is sent to the cluster before this warning and the modifying confirmation.
            // Declining ends the command with the settings unchanged.
            pPaginator.println(CLIUtils.getMessageMap().getMessage("UPDATEPOOLRETENTION_WARNING"));
            if (! ObtainModifyingConfirmationFromUser()) {
                return true;
            }

            if(isAdvancedRetentionEnabled) {

                // Each argument is null when it matches the stored value, so only changed fields
                // are set. The command is still issued when every field is null.
                Boolean vNewEnforceRetention = (vDefaultEnforceRetention ==  vEnforceRetention) ? null : new Boolean(vEnforceRetention);
                Long vNewMinFixedPeriod = createPeriodValue(vMinFixedPeriod,vDefaultMinFixedPeriod);
                Long vNewMaxFixedPeriod = createPeriodValue(vMaxFixedPeriod,vDefaultMaxFixedPeriod);
                Long vNewMinVarPeriod = createPeriodValue(vMinVarPeriod,vDefaultMinVarPeriod);
                Long vNewMaxVarPeriod = createPeriodValue(vMaxVarPeriod,vDefaultMaxVarPeriod);

                ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueSetClipRule(
                    currentPool.getID(),vNewEnforceRetention,vNewMinFixedPeriod,vNewMaxFixedPeriod,vNewMinVarPeriod,vNewMaxVarPeriod);

                CLIUtils.printCommandResult(vCommandResult,pPaginator);
            }

          
            if(isClusterCE) {
                // Unlike the clip rule, the default period is sent only when it differs from the
                // stored value.
                Long vNewDefaultPeriod = createPeriodValue(vDefaultRetPeriod,vDefaultDefaultPeriod);

                if(vNewDefaultPeriod != null) {
                    ManageabilityCommandResult vCommandResult         = getManageabilityClient().IssueSetDefaultRetentionPeriodCommand(currentPool.getID(),vNewDefaultPeriod.longValue());
                    CLIUtils.printCommandResult(vCommandResult,pPaginator);

                }
            }


            
        }
        catch (IOException ioe) {
            // An IOException whose message is "abort" ends the command quietly. Any other
            // IOException is wrapped in a CLIException.
            if ("abort".equals(ioe.getMessage())) {
                return true;
            }

            throw new CLIException(ioe,"Could not update current Pool");
        }

        return true;
    }

 /**
  * Returns the new period in seconds, or null when it equals the old value. pNewValue is
  * normalized milliseconds and pOldValue is milliseconds. Example: new 86400000 ms becomes 86400
  * s; old 86400000 ms also becomes 86400 s, so the result is null. An infinite new value becomes
  * -1, so it is never equal to a converted positive old value. A null pOldValue counts as changed.
  */
 private Long createPeriodValue(long pNewValue, Long pOldValue) {
     // The new value is converted to seconds first, so both sides are compared in seconds.
     pNewValue = denormalize(pNewValue);
     if(pOldValue != null && CLIUtils.millisToSecs(pOldValue.longValue())  == pNewValue) {
         return null;
     }
     else {
         return new Long(pNewValue);
     }
 }

  /**
     * Maps INFINITE to Long.MAX_VALUE.
     */
    public static long normalize(long p) {
        // The result is the form the range checks in HandleUpdateCommand compare with. Every other
        // value passes through unchanged.
        if (p == INFINITE) {
            return Long.MAX_VALUE;
        } else {
            return p;
        }
    }

    /**
     * Maps Long.MAX_VALUE to INFINITE; other values are converted from milliseconds to seconds.
     */
    public static long denormalize(long p) {
        if (p == Long.MAX_VALUE) {
            return INFINITE;
        } else {
            // Integer division drops fractions of a second, so 1500 ms becomes 1 s. Two entries
            // that differ by less than a second therefore map to the same value.
            return p / 1000;
        }
    }

}
