package com.garvonor.remote.cli.v30;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.Validator;
import com.garvonor.remote.api.GetClusterMaskCommandReply;
import com.garvonor.remote.api.GetPoolCapacityCommandReply;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListProfilesCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Function to update an existing Pool.
 */
public class CLIUpdatePoolFunction extends CLIClusterModifyingFunction implements Authorization
{
  /**
   * Creates a new CLIUpdatePoolFunction instance.
   *
   * @param pParent
   * @param pCLIState
   */
  public CLIUpdatePoolFunction(CLIFunction pParent,
                               CLIState pCLIState)
  {
    super(pParent,
          pCLIState,
          CLIUtils.getMessageMap().getMessage("POOLFUNCTION_RELATIVENAME"),
          CLIUtils.getMessageMap().getMessage("UPDATEPOOLFUNCTION_DESCRIPTION"),
          PackageVersion.PACKAGE_VERSION);

    // The pool name token is the only argument this command takes.
    AddChildToken(new CLIPoolNameToken(this));
  } //end CLIUpdatePoolFunction

  /**
   * This function sets up members that are specific to this particular type of function.
   *
   * @param pParent      reference to the parent function in command tree
   * @param pCLIState    CLI state
   * @param pRelativeName name to parse on the command line
   * @param pDescription string to use for help text
   * @param pSoftwareVersion software version
   */
  public CLIUpdatePoolFunction(CLIFunction pParent,
                               CLIState pCLIState,
                               String pRelativeName,
                               String pDescription,
                               SoftwareVersion pSoftwareVersion)
  {
    super(pParent, pCLIState, pRelativeName, pDescription, pSoftwareVersion);
  } //end CLIUpdatePoolFunction

  /**
   * Get the MAPI's names that will be used.
   *
   * @return an array of all the MAPI names
   */
  public MAPIDefinition[] getMAPIList()
  {
    // Lists every manager call that HandleUpdateCommand can make, from the pool lookup through the
    // quota changes to the profile and mask reads used for the rights overview.
    return new MAPIDefinition[]{
            new MAPIDefinition("PoolManager", "listPools"),
            new MAPIDefinition("PoolManager", "updatePool"),
            new MAPIDefinition("CapacityReportingManager", "getReport"),
            new MAPIDefinition("CapacityReportingManager", "setQuota"),
            new MAPIDefinition("CapacityReportingManager", "removeQuota"),
            new MAPIDefinition("ApplicationProfileManager", "listclustermask"),
            new MAPIDefinition("ApplicationProfileManager", "listprofiles"),
    };
  }

  /**
   * This function is called to run the command that this token indicates
   *
   * @param pUserTokens reference to the list of user tokens, as split up by spaces
   *
   * @return always returns true
   *
   * @throws CLIException                       thrown on error
   * @throws ManageabilityClientException thrown on error
   * @throws OutputSink.NoMoreOutput            thrown on error
   */
  public boolean ExecuteSpecific(String[] pUserTokens)
    throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
  {
    // UpdatePool
    String[] vArguments = Expand(pUserTokens);
    // Expand returning null means the tokens did not resolve to a pool name, so handling falls
    // back to the parent class. Otherwise the first token is taken as the name of the pool to
    // update.
    if (vArguments != null)
      return HandleUpdateCommand(pUserTokens[0]);
    else
      super.ExecuteSpecific(pUserTokens);

    return true;
  }// end ExecuteSpecific(String[] pUserTokens)

  /**
   * This function is called to run the update command that this token indicates
   *
   * @param poolName
   *
   * @return always returns true
   *
   * @throws CLIException                       thrown on error
   * @throws ManageabilityClientException thrown on error
   */
  protected boolean HandleUpdateCommand(String poolName)
    throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
  {
    PrintStreamPaginator paginator = getCLIState().getPaginator();

    GetPoolListCommandReply cmdReply =
      CLIShowPoolListFunction.getPoolList(poolName, null, getManageabilityClient(), paginator);
    // A null reply needs no message here, because the lookup helper received the paginator and
    // takes care of any reporting.
    if (cmdReply == null)
      return true;

    if (cmdReply.getPools().isEmpty())
    {
      paginator.println(CLIUtils.getMessageMap().getMessage("POOL_NOT_FOUND"));
      return true;
    }

    // Only the first pool in the reply is used, even if the name lookup returned several.
    PoolInformation currentPool = (PoolInformation)cmdReply.getPools().get(0);
    if (currentPool == null)
    {
      paginator.println(CLIUtils.getMessageMap().getMessage("POOL_NOT_FOUND"));
      return true;
    }

    try
    {
      // We can only re-enter name for user pools - for 'cluster' and 'default' reuse existing
      // names becasue CLUSTER and DEFAULT pools don't exist under a different name
      String updatedName = null;
      // Only user pools are prompted for a new name. The "cluster" and "default" pools keep the
      // name they were looked up by.
      if (!("cluster".equals(poolName) || "default".equals(poolName)))
      {
        // Keeps prompting until a usable name is given. Entering "root" or "system" resets the
        // name to null, so the prompt repeats.
        while (updatedName == null)
        {
          updatedName = CLIUtils.ObtainMandatoryValidStringFromUser(
            CLIUtils.getMessageMap().getMessage("POOL_DISPLAY_NAME_PROMPT"),
            poolName,
            Validator.POOL_NAME_VALIDATOR,
            getKeyboardReader(),
            getCLIState().getOutput());

          // Undocumented behavior, entering '-' for pool name means user wants to abort updating pool
          if (updatedName == null || updatedName.trim().equals("-"))
          {
            PrintAbortedByUserMessage();
            return true;
          }

          if ("root".equals(updatedName) || "system".equals(updatedName))
          {
            paginator.println(CLIUtils.getMessageMap().getMessage(
              "NO_SYSTEM_OR_ROOT_POOL_MESSAGE"));
            updatedName = null;
          }
        }
      }

      // Reached when no name prompt ran, that is for the "cluster" and "default" pools.
      if (updatedName == null)
        updatedName = poolName;

      String invalidErrorMessage;
      String allowedChars;
      // The cluster pool allows 'p' in its mask where other pools allow 'w'. Each case also uses
      // its own error message.
      if ("cluster".equals(poolName)) // Clusterpool case
      {
        invalidErrorMessage =
          CLIUtils.getMessageMap().getMessage("CLUSTERPOOL_MASK_INVALID_MESSAGE");
        allowedChars = "rdqeDcph-";
      }
      else
      {
        invalidErrorMessage =
          CLIUtils.getMessageMap().getMessage("APPLICATIONPOOL_MASK_INVALID_MESSAGE");
        allowedChars = "rdqeDcwh-";
      }
      String poolMask =
        CLIUtils.ObtainPoolMaskStringFromUser(
          CLIUtils.getMessageMap().getMessage("POOL_MASK_PROMPT"),
          currentPool.getMask(),
          getKeyboardReader(),
          getCLIState().getPaginator(),
          invalidErrorMessage,
          allowedChars);

      // Now we need to obtain the  PoolCapacity information
      long vOldPoolQuota = 0;
      // Both quotas stay 0 when the capacity report is unavailable, so the quota step is skipped
      // entirely.
      long poolQuota = 0;

      GetPoolCapacityCommandReply poolCapacityCommandReply =
        CLIShowPoolCapacityFunction.getPoolCapacityList(getManageabilityClient(),
                                                        getCLIState().getPaginator());
      if (poolCapacityCommandReply != null)
      {
        Map vCapacityMap = poolCapacityCommandReply.getPoolCapacities();
        GetPoolCapacityCommandReply.CapacityInfo vCapacityInfo =
          (GetPoolCapacityCommandReply.CapacityInfo) vCapacityMap.get(currentPool.getID());
        // Note:  vCapacityInfo should not be null, but catch if it is
        vOldPoolQuota = (vCapacityInfo != null) ? vCapacityInfo.getQuota() : -1;

        // Now we want to prompt for Quota if we got past the top part with out issue.
        poolQuota = CLIUtils.ObtainSizeFromUser(
          CLIUtils.getMessageMap().getMessage("POOL_QUOTA_PROMPT"),
          vOldPoolQuota,
          getKeyboardReader(),
          paginator.getPrintStream(),
          CLIUtils.getMessageMap().getMessage("POOLQUOTA_INVALID_MESSAGE"));
      }

      // Nothing is changed on the cluster until the user confirms. Declining leaves the pool and
      // its quota untouched.
      boolean poolModificationConfirmed = ObtainModifyingConfirmationFromUser();
      // now actually perform update...
      if (!poolModificationConfirmed)
      {
        return true;
      }

      // MAPI call
      ManageabilityCommandResult commandResult =
        getManageabilityClient().IssueUpdatePoolCommand(currentPool.getID(), updatedName, poolMask);

      boolean updateSuccess = CLIUtils.printCommandResult(commandResult, paginator);

      // Quota changes are sent as a separate call after the pool update and are attempted even
      // when the pool update failed. If the current quota could not be read, the old value is -1,
      // so any entered size differs from it and a set or remove call follows.
      if (poolQuota != vOldPoolQuota)
      {
        // Now we need to do this as an individual operation, because it is possible that we
        // removing, setting, or even updating quota.
        if (poolQuota > 0)
        {
          commandResult =
            getManageabilityClient().IssueSetPoolQuota(currentPool.getID(), poolQuota);
        }
        else
        {
          commandResult = getManageabilityClient().IssueRemovePoolQuota(currentPool.getID());
        }

        CLIUtils.printCommandResult(commandResult, paginator);
      }

      // The pool update's outcome is checked only after the quota step, so a failed rename or mask
      // change still lets the quota change go through. It only stops the effective-rights
      // overview.
      if (!updateSuccess)
      {
        return true;
      }

      // if update pool was successful, show updated pool's effective rights, if any
      // get cluster mask
      GetClusterMaskCommandReply clusterMaskCommandReply =
        CLIShowConfigClusterFunction.getClusterMask(getManageabilityClient(), paginator);
      if (clusterMaskCommandReply == null) // if failed to get mask no point continuing
        return true;

      // get just the updated pool
      cmdReply = CLIShowPoolListFunction.getPoolList(updatedName, null,
                                                     getManageabilityClient(), paginator);
      if (cmdReply != null)
      {
        //Set array of pools
        PoolInformation[] poolArray =
          (PoolInformation[]) cmdReply.getPools().toArray(new PoolInformation[0]);
        //get profiles list
        ListProfilesCommandReply profileList =
          CLIShowProfileListFunction.getProfileList(getManageabilityClient(), paginator);

        // Get the profiles in both pools and this function
        Vector grantedProfiles = new Vector();
        // Assumes the second lookup returned at least one pool. An empty list would fail at index
        // 0.
        Iterator it = poolArray[0].getGrantedProfileNames().iterator();
        while (it.hasNext())
        {
          String profileName = (String) it.next();
          ProfileInformation profile = profileList.getProfile(profileName);
          // Granted profile names that are missing from the profile list are skipped without any
          // message.
          if (profile == null)
            continue;

          // Prevents a profile from appearing twice in the overview even if its name is granted
          // more than once.
          if (!grantedProfiles.contains(profile))
            grantedProfiles.add(profile);
        }

        ProfileInformation[] profileArray =
          (ProfileInformation[]) grantedProfiles.toArray(new ProfileInformation[0]);

        CLISetGrantsFunction.printEffectiveRightsOverview(poolArray, profileArray,
                                                          clusterMaskCommandReply, paginator);
      }
    }
    catch (IOException ioe)
    {
      // An IOException whose message is "abort" means the user cancelled at a prompt, so it ends
      // the command quietly. Any other IOException is wrapped as a CLIException.
      if ("abort".equals(ioe.getMessage()))
        return true;
      else
        throw new CLIException(ioe, "Could not update current Pool");
    }
    return true;
  }
} //end CLIUpdatePoolFunction
