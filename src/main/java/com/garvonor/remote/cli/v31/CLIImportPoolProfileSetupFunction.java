package com.garvonor.remote.cli.v31;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.api.ComplianceMode;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListHomePoolsCommandReply;
import com.garvonor.remote.api.ListProfilesCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientUtils;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Import Pool and Profile to This Cluster
 */
public class CLIImportPoolProfileSetupFunction extends com.garvonor.remote.cli.v30.CLIImportPoolProfileSetupFunction
{
	/**
	 * Builds on the v30 import function and limits it to servers of this package version.
	 */
	public CLIImportPoolProfileSetupFunction(CLIFunction pParent,CLIState pCLIState)
	{
		super(pParent,pCLIState);

		setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);
	}

	public MAPIDefinition[] getMAPIList()
	{
		// Adds the feature, compliance, clip rule, default retention and replication calls to the
		// parent's list, so the parent's entries come first.
		MAPIDefinition[] vNew = new MAPIDefinition[]
		{
			new MAPIDefinition("RemoteManager","showfeatures"),
			new MAPIDefinition("SECComplianceAdapter","getCompliancyStatus"),
			new MAPIDefinition("SECComplianceAdapter","SetClipRule"),
			new MAPIDefinition("SECComplianceAdapter","SetDefaultRetention"),
			new MAPIDefinition("ReplicationManager","addPoolsForReplication"),
			new MAPIDefinition("ReplicationManager","removePoolsForReplication")
		};

		return (MAPIDefinition.add(super.getMAPIList(),vNew));
	}

	/**
	 * Creating a pool runs checkImportCluster first, then the parent's create, then replication,
	 * then retention. It stops at the first step that fails, and earlier steps are not undone.
	 */
	protected boolean createPool(String	name, String poolUID, PoolInformation pPoolInfo, Long pQuota)
		throws OutputSink.NoMoreOutput, ManageabilityClientException
	{
		//  Check if the import cluster match the cluster
		if (!checkImportCluster(pPoolInfo))
			return false;
		
		// The cluster check comes before this call. That way a pool the cluster cannot honour is
		// never created at all.
		boolean vResult = super.createPool(name,poolUID,pPoolInfo,pQuota);

		if (!vResult)
		{
			return (false);
		}

		// Replication and retention need the pool to exist under poolUID, so they must come after
		// the create call succeeds.
		vResult = updateReplication(poolUID,pPoolInfo);

		if (!vResult)
		{
			return (false);
		}

		vResult = updateAdvancedRetentionPool(poolUID,pPoolInfo);

		if (!vResult)
		{
			return (false);
		}

		return (true);
	}

	/**
	 * Updating a pool follows the same order and stops at the same points as createPool, but it
	 * calls the parent's updatePool.
	 */
	protected boolean updatePool(String	name, String poolUID, PoolInformation pPoolInfo, Long pQuota)
		throws OutputSink.NoMoreOutput, ManageabilityClientException
	{
		//  Check if the import cluster match the cluster
		if (!checkImportCluster(pPoolInfo))
				return false;

		boolean vResult = super.updatePool(name,poolUID,pPoolInfo,pQuota);

		if (!vResult)
		{
			return (false);
		}

		vResult = updateReplication(poolUID,pPoolInfo);

		if (!vResult)
		{
			return (false);
		}

		vResult = updateAdvancedRetentionPool(poolUID,pPoolInfo);

		if (!vResult)
		{
			return (false);
		}

		return (true);
	}

	/**
	 * A null replicate flag sends no command and counts as success. TRUE adds the pool to
	 * replication and FALSE removes it.
	 */
	private boolean updateReplication(String poolUID, PoolInformation pPoolInfo)
		throws OutputSink.NoMoreOutput, ManageabilityClientException
	{
		//  Execute the Pool Replication command
		if (pPoolInfo.getReplicate() != null)
		{
			ManageabilityCommandResult vCommandResult;
			boolean   b = pPoolInfo.getReplicate().booleanValue();
			if (b)
			{
				vCommandResult = getManageabilityClient().IssueAddPoolsForReplication(poolUID);
			}
			else
			{
				vCommandResult = getManageabilityClient().IssueRemovePoolsForReplication(poolUID);
			}
			
			// The result is printed whether or not it failed. Only a non-null error result makes
			// this return false.
			CLIUtils.printCommandResult(vCommandResult,getCLIState().getPaginator());
			
			if (vCommandResult.getErrorResult() != null)
			{
				return (false);
			}
		}
		return (true);
	}

	/**
	 * Sends a clip rule command when any retention bound is set, then a default retention command
	 * when a default is set. It returns false on the first command that reports failure.
	 */
	private boolean updateAdvancedRetentionPool(String poolUID, PoolInformation pPoolInfo)
		throws OutputSink.NoMoreOutput, ManageabilityClientException
	{

		//  Check if the advanced retention is necessary....
		if (checkAdvancedRetentionNeeded(pPoolInfo))
		{

			// Every bound is passed as it comes, so a null bound goes along next to any bounds
			// that are set.
			ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueSetClipRule(poolUID,
																									pPoolInfo.getEnforceRetention(),
																									pPoolInfo.getMinFixedRetention(),
																									pPoolInfo.getMaxFixedRetention(),
																									pPoolInfo.getMinVarRetention(),
																									pPoolInfo.getMaxVarRetention());
			if (!CLIUtils.printCommandResult(vCommandResult,getCLIState().getPaginator()))
			{
				return (false);
			}

		}

		//  Check if the CE is necessary....
		if (checkClusterCENeeded(pPoolInfo))
		{

			// checkClusterCENeeded has already ensured getDefaultRetention is non-null, so
			// longValue cannot throw here.
			ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueSetDefaultRetentionPeriodCommand(poolUID,
																															pPoolInfo.getDefaultRetention().longValue());
			if (!CLIUtils.printCommandResult(vCommandResult,getCLIState().getPaginator()))
			{
				return (false);
			}
		}

		//  Advanced retention successfully updated....
		return (true);
	}


	/**
	 * Check if it is necessary to send an advanced retention command
	 * 
	 * @param pPoolInfo
	 * 
	 * @return boolean
	 */
	private boolean checkAdvancedRetentionNeeded(PoolInformation pPoolInfo)
	{
		// Advanced retention is needed if even one of the five retention fields is non-null. It is
		// not needed only when all five are null.
		boolean  vAdvancedRetentionNeeded = false;
		//  Check if the advanced retention is necessary....
		if ((pPoolInfo.getEnforceRetention() != null) 					||
			(pPoolInfo.getMinFixedRetention() != null) 					||
			(pPoolInfo.getMaxFixedRetention() != null) 					||
			(pPoolInfo.getMinVarRetention() != null) 							||
			(pPoolInfo.getMaxVarRetention() != null))
		{
			vAdvancedRetentionNeeded = true;
		}
		return (vAdvancedRetentionNeeded);
	}

	/**
	 * Check if it is necessary to send a default retention (Compliance CE) command
	 * 
	 * @param pPoolInfo
	 * 
	 * @return boolean
	 */
	private boolean checkClusterCENeeded(PoolInformation pPoolInfo)
	{
		// A default retention value is the only thing that calls for a CE cluster.
		boolean  vComplianceCENeeded = false;
		//  Check if the default retention is necessary....
		if ((pPoolInfo.getDefaultRetention() != null))
		{
			vComplianceCENeeded = true;
		}
		return (vComplianceCENeeded);
	}

	/**
	 * Check if the import cluster match the cluster
	 * 
	 * @param pPoolInfo
	 * 
	 * @return boolean
	 */
	private boolean checkImportCluster(PoolInformation pPoolInfo)
		throws OutputSink.NoMoreOutput
	{

		//  Check if the advanced retention is needed
		boolean vAdvancedRetentionNeeded = checkAdvancedRetentionNeeded(pPoolInfo);

		//  Check if the Compliance CE is needed
		boolean vComplianceCENeeded = checkClusterCENeeded(pPoolInfo);

		// This stays false for BASIC and UNKNOWN clusters because the feature is never queried for
		// them. An import that needs advanced retention is then refused.
		boolean isAdvancedRetentionEnabled = false;

		// UNKNOWN is treated the same as BASIC.
		ComplianceMode complianceMode = ManageabilityClientUtils.retrieveComplianceMode(getManageabilityClient());
		boolean isClusterInBasic = (complianceMode == ComplianceMode.BASIC	|| complianceMode == ComplianceMode.UNKNOWN);
		boolean isClusterCE = (complianceMode == ComplianceMode.CE);

		//  Check if the current cluster in basic mode..
		if (!isClusterInBasic)
		{
			//  Check if the current cluster have advanced retention capability ...
			String s = ManageabilityClientUtils.getFeatureValue(getManageabilityClient(), "advancedretention");
			// Only the value "on" counts as enabled, in any letter case. Any other value counts as
			// disabled.
			isAdvancedRetentionEnabled = s.equalsIgnoreCase("on");
		}

		// Refusing here prints the reason and returns false, so the caller skips the pool before
		// anything is created or changed.
		if (vAdvancedRetentionNeeded && !isAdvancedRetentionEnabled)
		{
			getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_NO_ADVANCED_RETENTION_ERROR"));
			return (false);
		}

		//  Check if the cluster is Compliance CE and the import pool require it.
		if (vComplianceCENeeded && !isClusterCE)
		{
			getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_CLUSTER_NO_CE_ERROR"));
			return (false);
		}

		return (true);

	}
	
	/**
	 * Shows the imported profile and asks whether to create it, or asks field by field whether to
	 * overwrite the existing one. Granted rights are imported after a successful create, or always
	 * when the profile already exists.
	 */
	public void importProfile(ProfileInformation profileToImport,
			GetPoolListCommandReply getPoolListCommandReply,
			ListProfilesCommandReply listProfilesCommandReply,
			ListHomePoolsCommandReply listHomePoolsCommandReply,
			Vector poolsLoaded, PrintStreamPaginator paginator)
			throws OutputSink.NoMoreOutput, IOException, com.garvonor.remote.cli.v30.CLIImportPoolProfileSetupFunction.AbortedException,
			ManageabilityClientException
	{

		//  Now we need to ask if the user wants to import this profile
		//  In case we need to update the profile.  We are going to start with the existing profile
		//  since the command only allow modification and not full configuration.
		
    paginator.println(addUnderLine(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_PROFILE_TABLE_HEADER_31"),'-'));
    paginator.println(getProfileTableRow(profileToImport,
			    getHomePoolName(profileToImport,listHomePoolsCommandReply,getPoolListCommandReply)));
		// The profile is looked up by name only. A profile with the same name is treated as the
		// same profile.
		ProfileInformation existingProfileByName = listProfilesCommandReply.getProfile(profileToImport.getName());
		if (existingProfileByName == null)
		{
		    //  Case 1:  This is a new profile
		    paginator.println();
		    boolean create = ObtainAbortableConfirmationFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE1_IMPORT_QUESTION",
						    new String[] { profileToImport.getName() }));
		    if (create)
		    {
			boolean success = createProfile(profileToImport.getSecret(), profileToImport.getName(),
							profileToImport.isEnabled(), profileToImport.getCapabilities(),
							profileToImport.getHomePoolID(), getPoolListCommandReply);
			// Granted rights are imported only if the create succeeded. Otherwise there would be
			// no profile to grant them to.
			if (success)
			{
			    paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_IMPORTED_PROFILE",
								new String[] { profileToImport.getName() }));
			    // Import granted pools
			    importGrantedRights(profileToImport, getPoolListCommandReply, poolsLoaded, paginator);
			}
			else
			{
			    // creation failed, show message
			    paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_PROFILE",
								  new String[] { profileToImport.getName() }));
			}

		    }
		    else
		    {
			//  Ok, the user has decided that it wants to skip this profile
			paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_PROFILE",
								new String[] { profileToImport.getName() }));
		    }
		}
		else
		{
		    //  Case 2b: The profile already exists in this managed cluster
		    //  Let's see what are the parameters that are different and see if the 
		    //  user wants to accept those.

		    //  We need to build the existing profile object with the information that it does not contain (secret & homepool )
		    existingProfileByName.setHomePoolID(listHomePoolsCommandReply.getHomePoolID(existingProfileByName.getName()));
		    // The profile list lacks the home pool and secret, so they are filled in here. This
		    // must happen before the comparisons and the table row below.
		    existingProfileByName.setSecret(getProfileSecret(existingProfileByName.getName()));

		    paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_EXISTS"));
		    paginator.println(getProfileTableRow(existingProfileByName,
				    getHomePoolName(existingProfileByName,listHomePoolsCommandReply,getPoolListCommandReply)));
		    paginator.println();

		    //  First we need to check the secret (since if we do not have the same secret we are going to
		    //  ask for changing it.  There is no need not the overwrite the same value)
		    boolean updateSecret = false;
		    // The secrets are compared by content, since they are byte arrays. The user is asked
		    // only when they differ.
		    if (!Arrays.equals(profileToImport.getSecret(), existingProfileByName.getSecret()))
		    {
			//  The secrets differ
			updateSecret = ObtainAbortableConfirmationFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_REPLACE_SECRET_QUESTION"));
		    }
		    
		    //  Check if we are updating the Enabled State
		    boolean updateEnabledState = false;
		    if (profileToImport.isEnabled() != existingProfileByName.isEnabled())
		    {

			//  The enabled states differ
			updateEnabledState = ObtainAbortableConfirmationFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_REPLACE_ENABLED_QUESTION",
										new String[] {(existingProfileByName.isEnabled())?"yes":"no",(profileToImport.isEnabled())?"yes":"no"}));
		    }

		    //  Check if we are updating the capabilities
		    boolean updateCapabilities = false;
		    // Changes are written straight into the existing profile's map, and that map is what
		    // goes to updateProfile. Keys found only on the cluster side are left as they are.
		    Map  vExistingCapabilities = existingProfileByName.getCapabilities();
		    Map  vImportCapabilities = profileToImport.getCapabilities();

		    // Only the keys in the imported profile are looked at. Each imported value must be
		    // non-null, or equalsIgnoreCase throws.
		    Set vKeys = vImportCapabilities.keySet();
		    Iterator vIter = vKeys.iterator();
		    while (vIter.hasNext() == true)
		    {
			String  vKey = ((String)vIter.next());
			String  vExistingValue = (String)vExistingCapabilities.get(vKey);
			String  vImportValue = (String)vImportCapabilities.get(vKey);

			if (vImportValue.equalsIgnoreCase(vExistingValue) == false)
			{
			    // A capability missing from the existing profile is added without asking. Only
			    // existing values that differ need confirmation.
			    boolean  b = true;

			    //  Ask if we need to replace the capability
			    if (vExistingValue != null)
			    {
				//  The capability exists in the profile
				b = ObtainAbortableConfirmationFromUser(    "Replace existing "+
									    FormatUtils.Capitalize(vKey,false)+
									    " capability state ("+vExistingValue+
									    ") with imported state ("+vImportValue+")?");
			    }
			    if (b == true)
			    {
				vExistingCapabilities.put(vKey, vImportValue);
				updateCapabilities = true;
			    }
			}
		    }

		    //  Check if the home pool is different
		    String homePoolId = null;
		    boolean updateHomePool = false;
		    if (!profileToImport.getHomePoolID().equals(existingProfileByName.getHomePoolID()))
		    {
			// The new home pool is offered only if a pool with that ID is already in the cluster's
			// pool list. Otherwise the user gets a warning and the old home pool stays.
			if (getPoolListCommandReply.getPoolByID(profileToImport.getHomePoolID()) != null)
			{
			    // Home pool exists in managed cluster.
			    updateHomePool = 
				ObtainAbortableConfirmationFromUser(
						       CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_REPLACE_HOMEPOOL_QUESTION",
											   new String[] { 
											     getHomePoolName(existingProfileByName,
													     listHomePoolsCommandReply,
													     getPoolListCommandReply),
											     getHomePoolName(profileToImport,
													     listHomePoolsCommandReply,
													     getPoolListCommandReply) }));
			    if (updateHomePool)
			    {
				homePoolId = profileToImport.getHomePoolID(); 
			    }
			}
			else
			{
			    // Home pool does not exist in managed cluster.
			    // Give user warning and skip modification of home pool
			    getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2_HOMEPOOL_NOT_FOUND_WARNING"));
			}			
		    }
		    
		    // If nothing to update, write "Skipped", ..
		    if (!updateSecret && !updateEnabledState && !updateHomePool && !updateCapabilities)
		    {
			paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_PROFILE",
										  new String[] { profileToImport.getName() }));
		    }
		    else
		    {
			// .. otherwise update profile.
			byte[] secret = existingProfileByName.getSecret();
			// Any field the user declined keeps the existing profile's value, so updateProfile
			// always gets a complete set.
			if (updateSecret == true)
			    secret = profileToImport.getSecret();
			boolean enabledState = existingProfileByName.isEnabled();
			if (updateEnabledState == true)
			    enabledState = profileToImport.isEnabled();	

			boolean success =
			    updateProfile(secret, existingProfileByName.getName(), enabledState, 
					  vExistingCapabilities, homePoolId);
			if (success)
			{
			    paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_IMPORTED_PROFILE",
								  new String[] { existingProfileByName.getName() }));
			}
			else
			{
			    // Modify failed. Show message.
			    paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_PROFILE",
										  new String[] { existingProfileByName.getName() }));
			}
		    }

		    // Import granted pools.
		    importGrantedRights(profileToImport, getPoolListCommandReply, poolsLoaded, paginator);
		}
	}
	
	/**
	 * The columns are padded to widths 28, 16, 13 and 11. The access column says "Cluster" only
	 * when the home pool name is exactly "cluster".
	 */
	protected String getProfileTableRow(ProfileInformation profile, String homePoolName)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(FormatUtils.Pad(profile.getName(),28));
		sb.append(FormatUtils.Pad(homePoolName, 16));		
		if ("cluster".equals(homePoolName))
			sb.append(FormatUtils.Pad("Cluster",13));
		else
			sb.append(FormatUtils.Pad("Access",13));
		sb.append(FormatUtils.Pad(((profile.isEnabled())?"yes":"no"),11));		

	    // Build capabilities
	    Map vCapabilities = profile.getCapabilities();
	    Set vKeys = vCapabilities.keySet();
	    boolean capabilitiesAdded = false;	    	    
	    Iterator vIter = vKeys.iterator();
	    while (vIter.hasNext() == true)
	    {
		String vKey = (String)vIter.next();
		String vValue = (String)vCapabilities.get(vKey);

		// Only list capabilities enabled
	    	if (vValue.equalsIgnoreCase("on")) {
	    	    sb.append(vKey + ", ");
	    	    capabilitiesAdded = true;
	    	}

	    }
	    if (capabilitiesAdded)
		sb.setLength(sb.length() - 2); // cut off last ", "

		return sb.toString();
	}

}
