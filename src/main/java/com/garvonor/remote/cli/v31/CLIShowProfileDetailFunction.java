/*
 * Prints the detailed report for one profile. It covers a timestamped header, name and enabled
 * flag, each capability, home pool and profile type, and cluster mask. It then lists the pools
 * that grant the profile with their effective capabilities, followed by the scratch-pad and active
 * pool mappings. The caller supplies the profile, pool list, home-pool reply and cluster-mask
 * reply. Two more mapping-list queries go through the CLI state's client. A home pool named
 * "cluster" switches the profile-type label, the pools heading and the effective-capability
 * format.
 */
package com.garvonor.remote.cli.v31;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.GetClusterMaskCommandReply;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListHomePoolsCommandReply;
import com.garvonor.remote.api.ListPoolMappingsCommandReply;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.v30.CLIShowPoolMappingFunction;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class CLIShowProfileDetailFunction extends com.garvonor.remote.cli.v30.CLIShowProfileDetailFunction {

	/**
	 * Shared by all instances; uses FULL date style with LONG time style in the default locale.
	 */
	private static final DateFormat longDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL,
			DateFormat.LONG);
	
    public CLIShowProfileDetailFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState);
        setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);
    }
	
    protected void format(CLIState cliState, ProfileInformation profile, GetPoolListCommandReply poolList,
			ListHomePoolsCommandReply listHomePoolsCommandReply, GetClusterMaskCommandReply clusterMaskCommandReply)
			throws OutputSink.NoMoreOutput, ManageabilityClientException {
		PrintStreamPaginator paginator = cliState.getPaginator();
		// Used only for the profile-metadata lookup; the effective-capability call below fetches
		// the map again.
		Map vClusterMask = clusterMaskCommandReply.getMaskMap();
		
		// Print header and date
		paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_HEADING"));
		paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_UNDERLINE"));
		Date vCurrentDateTime = new Date();
		paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_GENERATED_ON_PREFIX") + longDateFormat.format(vCurrentDateTime));
		paginator.println();

		// Print out basic profile info
		paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_PROFILE_NAME") + profile.getName());
		String enabled = profile.isEnabled() ? "yes" : "no";
		paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_PROFILE_ENABLED") + enabled);

		// Print out capabilities
		Set vKeys = profile.getCapabilities().keySet();
		// Lines come out in the capability map's key-set order.
		for (Iterator vIter = vKeys.iterator(); vIter.hasNext();) {
			String vKey = (String) vIter.next();
			String vValue = (String) profile.getCapabilities().get(vKey);

			// Only the profile-metadata key is labelled as a capability; every other key is
			// labelled as a role.
			String vHeader = FormatUtils.Capitalize(vKey, false) + (vKey.equalsIgnoreCase("profile-metadata") ? " Capability:" : " Role:");
			// The clustermask note is added only when the profile has the capability on and the
			// mask entry's text contains "off" at an index above zero.
			if (vKey.equalsIgnoreCase("profile-metadata") && vValue.equalsIgnoreCase("on")) {
				Object obj = vClusterMask.get("profile-metadata");
				String clusterMaskText = obj.toString();
				if (clusterMaskText.indexOf("off") > 0) {
					vValue += " (disabled by clustermask)";
				}
			}

			// The header is padded to 37 columns so values line up.
			paginator.println(FormatUtils.Pad(vHeader, 37) + vValue);
		}
		
		String homePoolName = getHomePoolName(profile.getName(), listHomePoolsCommandReply, poolList);
		paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_HOME_POOL") + homePoolName);
		paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_PROFILE_TYPE") + ("cluster".equals(homePoolName) ? "Cluster" : "Access"));
		
		paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_CLUSTER_MASK")
				+ clusterMaskCommandReply.getMask("rdqeDcwpPh"));

		paginator.println();

		// Find granting pools and print out table of pools and capabilities

		Collection grantingPools = new Vector();
		// Collects, in pool-list order, each pool whose granted profile names include this
		// profile's name.
		Iterator poolIter = poolList.getPools().iterator();
		while (poolIter.hasNext()) {
			PoolInformation pool = (PoolInformation) poolIter.next();
			if (pool.getGrantedProfileNames().contains(profile.getName())) {
				grantingPools.add(pool);
			}
		}

		// Stays empty when pools exist, so the heading is printed bare; otherwise "none" is
		// appended.
		String sizeString = "";
		if (grantingPools.size() == 0) {
			sizeString = "none";
		}
		
		if("cluster".equals(homePoolName)) {
			paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_POOLS_CLUSTER")
				+ sizeString);
		} else {
			paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_POOLS_APPLICATION")
					+ sizeString);			
		}

		if (!grantingPools.isEmpty()) {
			// Print out table of pools attached to this profile
			paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_POOLS_HEADING"));
			paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_POOLS_UNDERLINE"));

			String effectiveFormat = "rdqeDcwh";
			if("cluster".equals(homePoolName))
				effectiveFormat = "rdqeDcph";

			Iterator grantingIter = grantingPools.iterator();
			while (grantingIter.hasNext()) {
				PoolInformation pool = (PoolInformation) grantingIter.next();

				// Columns are 37, 12 and 12 wide, followed by the effective capabilities.
				paginator.print(FormatUtils.Pad(pool.getName(), 37));
				paginator.print(FormatUtils.Pad(pool.getMask(), 12));
				paginator.print(FormatUtils.Pad(pool.getGrants(profile.getName()), 12));

				String effective = ApiProfileUtils.getEffectiveCapabilityString(effectiveFormat, clusterMaskCommandReply
						.getMaskMap(), pool.getGrantsMap(profile.getName()), pool.getMaskMap(), profile
						.getCapabilities());
				paginator.println(effective);

				// Long names continue on extra lines in 36-character steps. A 100-character name
				// leaves remainders starting at offsets 37 and 73, giving two continuation lines.
				String vRemaining = pool.getName().length() > 37 ? pool.getName().substring(37) : null;
				while (vRemaining != null) {
					paginator.println(" " + FormatUtils.Pad(vRemaining, 36));
					vRemaining = vRemaining.length() > 36 ? vRemaining.substring(36) : null;
				}
			}
			paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_POOLS_UNDERLINE"));
		}
		paginator.println();

		// Pool mapping
		String scratchPadMapping = "-";
		// Called with true here and false below for the scratch-pad and active mappings. A null
		// reply leaves "-" in place.
		ListPoolMappingsCommandReply scratchPadMappingListReply = CLIShowPoolMappingFunction.getMappingList(true, cliState.getManageabilityClient(), cliState.getPaginator());
		if (scratchPadMappingListReply != null) {
			scratchPadMapping = scratchPadMappingListReply.getMapping(profile.getName());
			// An empty or missing mapping shows "-". Otherwise the stored pool ID is translated to
			// a name through the pool list.
			if (scratchPadMapping == null || scratchPadMapping.length() == 0) {
				scratchPadMapping = "-";
			} else {
				scratchPadMapping = poolList.getPoolNameByID(scratchPadMapping);
			}
		}
		paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_MAPPING_SP") + scratchPadMapping);
		String activeMapping = "-";
		ListPoolMappingsCommandReply activeMappingListReply = CLIShowPoolMappingFunction.getMappingList(false, cliState.getManageabilityClient(), cliState.getPaginator());
		if (activeMappingListReply != null) {
			activeMapping = activeMappingListReply.getMapping(profile.getName());
			if (activeMapping == null || activeMapping.length() == 0) {
				activeMapping = "-";
			} else {
				activeMapping = poolList.getPoolNameByID(activeMapping);
			}
		}
		paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_MAPPING_ACTIVE") + activeMapping);
	}

}
