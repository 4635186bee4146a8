/*
 * Prints the detail of one application profile, named by the first user token.
 * HandleShowDetailCommand fetches four things in a fixed order: the profile, the full pool list,
 * that profile's home pool and the cluster mask. It returns as soon as any of them comes back
 * null, and only hands all four to format once every one is present. format writes the profile's
 * flags, home pool, type and a table of the pools that grant it. It then issues two more mapping
 * queries for the scratchpad and active mappings, and all output goes through the paginator held
 * by the CLI state.
 */
package com.garvonor.remote.cli.v30;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.GetClusterMaskCommandReply;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListHomePoolsCommandReply;
import com.garvonor.remote.api.ListPoolMappingsCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIProfileNameToken;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * CLIShowProfileDetail
 */
public class CLIShowProfileDetailFunction
    extends CLIFunction
    implements Authorization {

    //.. Constructor ..........................................................

    public CLIShowProfileDetailFunction(CLIFunction pParent, CLIState pCLIState) {
        super(
            pParent,
            pCLIState,
            CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_DESCRIPTION"),
            PackageVersion.PACKAGE_VERSION);
        // Registers a profile-name token as this command's argument token.
        AddChildToken(new CLIProfileNameToken(this));
    }

    //.. MAPIDescriptor ................................................

    public MAPIDefinition[] getMAPIList() {

       // One entry per manageability operation this command relies on: the profile lookup, the
       // cluster mask, the pool and home-pool lists, and the two mapping lists queried at the end
       // of format.
       return new MAPIDefinition[] {
           new MAPIDefinition( "ApplicationProfileManager", "listprofiles" ),
           new MAPIDefinition( "ApplicationProfileManager", "listclustermask"),
           new MAPIDefinition( "PoolManager", "listPools"),
           new MAPIDefinition( "PoolManager", "listHomePools"),
           new MAPIDefinition( "PoolManager", "listMappings"),
           new MAPIDefinition( "PoolManager", "listScratchPadMappings")
           };    
    }

    //.. Execution .............................................................

    protected boolean ExecuteSpecific(String[] pUserTokens)
        throws CLIException, ManageabilityClientException,
        OutputSink.NoMoreOutput {
        // A non-null expansion means the tokens matched. The raw first user token, not the
        // expanded array, is then used as the profile name.
        String[] vParameters = Expand(pUserTokens);        
        if (vParameters != null) {
        	return HandleShowDetailCommand(pUserTokens[0]);
        }
        // Tokens that do not expand fall back to the base class handling, and the command still
        // reports itself as handled.
        super.ExecuteSpecific(pUserTokens);
        return true;
    }

    /**
     * Every path returns true. Each fetch depends on the previous one having succeeded, so a null
     * reply stops the command before format, and nothing partial is printed by this method.
     */
    private boolean HandleShowDetailCommand(String argument)
        throws ManageabilityClientException, OutputSink.NoMoreOutput {
        PrintStreamPaginator paginator = getCLIState().getPaginator();        
        ProfileInformation profile = ApiProfileUtils.RetrieveProfile(
        		getManageabilityClient(), argument);
        if (profile == null) {
        	paginator.println(CLIUtils.getMessageMap().getMessage("PROFILE_NOT_FOUND"));
            return true;
        }
        // Both leading arguments are null here. The list command instead passes the home-pool IDs,
        // so this reply is not narrowed to home pools and can resolve any granting pool.
        GetPoolListCommandReply poolList = CLIShowPoolListFunction.getPoolList(
        		null, null, getManageabilityClient(), paginator);
        if ( poolList == null ) {
        	return true;
        }
        // Asks for the home pool of this one profile name, so getHomePoolName below looks it up in
        // a reply limited to that profile.
        ListHomePoolsCommandReply listHomePoolsCommandReply = CLIShowProfileListFunction.getHomePoolList(
        		argument, getManageabilityClient(), getCLIState().getPaginator());
        if(listHomePoolsCommandReply == null ) {
        	return true;
        }
        // The cluster mask is fetched last. Its map drives the "disabled by clustermask" suffixes
        // and the effective capability column.
        GetClusterMaskCommandReply clusterMaskCommandReply = CLIShowConfigClusterFunction.getClusterMask(
        		getManageabilityClient(), paginator);
        if ( clusterMaskCommandReply == null ) {
        	return true;
        }
        format(getCLIState(), profile, poolList, listHomePoolsCommandReply, clusterMaskCommandReply);

        return true;
    }
    /**
     * Shared by all instances: full date style with long time style, in the default locale.
     */
    private static final DateFormat longDateFormat = DateFormat.getDateTimeInstance(
    		DateFormat.FULL, DateFormat.LONG); 
    /**
     * Requires all four replies to be non-null, as HandleShowDetailCommand guarantees. The
     * timestamp comes from the local clock at print time.
     */
    protected void format(
    		CLIState pCLIState,
    		final ProfileInformation profile, 
    		final GetPoolListCommandReply poolList, 
    		final ListHomePoolsCommandReply listHomePoolsCommandReply,
    		final GetClusterMaskCommandReply clusterMaskCommandReply)
        throws OutputSink.NoMoreOutput, ManageabilityClientException {
        PrintStreamPaginator paginator = pCLIState.getPaginator();
        // A raw map keyed by capability name. Its values are compared case-insensitively with
        // "off" below.
        Map vClusterMask = clusterMaskCommandReply.getMaskMap();
        
        paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_HEADING"));
        paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_UNDERLINE"));
        
        Date vCurrentDateTime = new Date();
        paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_GENERATED_ON_PREFIX")
        		+ longDateFormat.format(vCurrentDateTime));

        paginator.println();

        paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_PROFILE_NAME")+ profile.getName());
       
        String enabled = profile.isEnabled()?"yes":"no";
        paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_PROFILE_ENABLED") + enabled);

        String monitorCap=profile.hasMonitorCapability()?"yes":"no";
        // The suffix is added only when the profile has the capability and the mask entry is
        // "off". A missing key yields null, equalsIgnoreCase returns false, and so no suffix
        // appears. Example: monitor capability present and mask value "OFF" gives "yes (disabled
        // by clustermask)".
        if ( profile.hasMonitorCapability() && "off".equalsIgnoreCase((String) vClusterMask.get("monitor")) )
        	monitorCap+=" (disabled by clustermask)";
        paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_MONITOR_CAPABILITY")+ monitorCap);

        String profileMetadataCap=profile.hasProfileMetadataCapability()?"yes":"no";
        if ( profile.hasProfileMetadataCapability() && "off".equalsIgnoreCase((String) vClusterMask.get("profile-metadata")) )
        	profileMetadataCap+=" (disabled by clustermask)";
        paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_PROFILEMETADATA_CAPABILITY")+ profileMetadataCap);

        // Only the home pool "cluster" makes the profile type Cluster. Every other value,
        // including "default" and "<not found>", prints Access.
        String homePoolName = getHomePoolName(profile.getName(), listHomePoolsCommandReply, poolList);
        paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_HOME_POOL")+ homePoolName);
        paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_PROFILE_TYPE") +
        		("cluster".equals(homePoolName)?"Cluster":"Access"));
        
        // The mask is rendered by passing getMask the letter string rdqeDcwpmP as its format.
        paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_CLUSTER_MASK")+ clusterMaskCommandReply.getMask("rdqeDcwpmP"));
        
        paginator.println();
        
        // Collects every pool whose granted profile names contain this profile's name, keeping the
        // pool list's order.
        Collection grantingPools = new Vector(); 
        Iterator it = poolList.getPools().iterator();
		while (it.hasNext()) {
			PoolInformation pool = (PoolInformation) it.next();
			if ( pool.getGrantedProfileNames().contains(profile.getName())) {
				grantingPools.add(pool);
			}			
		}
		// "none" is printed only when no pool grants the profile. Otherwise the heading line ends
		// empty and the table follows.
		String sizeString = "";
		if ( grantingPools.size() == 0 )
			sizeString = "none";
		if ("cluster".equals(homePoolName))
			paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_POOLS_CLUSTER") + sizeString);
		else
			paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_POOLS_APPLICATION") + sizeString);
		
		if ( ! grantingPools.isEmpty() ) {
			paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_POOLS_HEADING"));
			paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_POOLS_UNDERLINE"));
			
			// Cluster profiles use a different format string for the effective column; the two
			// strings differ only in their seventh letter.
			String effectiveFormat = "rdqeDcwhm";
			if ( "cluster".equals(homePoolName)) 
				effectiveFormat = "rdqeDcphm";
			
			it = grantingPools.iterator();
			while (it.hasNext()) {
				PoolInformation pool = (PoolInformation) it.next();
				
				paginator.print(FormatUtils.Pad(pool.getName(), 37));
				paginator.print(FormatUtils.Pad(pool.getMask(), 12));
				paginator.print(FormatUtils.Pad(pool.getGrants(profile.getName()), 12));
				
				// Combines the cluster mask map, this pool's grants for the profile, the pool's
				// own mask map and the profile's capabilities according to the format letters.
				String effective = ApiProfileUtils.getEffectiveCapabilityString(effectiveFormat, 
						clusterMaskCommandReply.getMaskMap(), 
						pool.getGrantsMap(profile.getName()), 
						pool.getMaskMap(), 
						profile.getCapabilities()
						);
				paginator.println(effective);
				
		        // Continuation lines advance 36 characters each. A 100-character name leaves 63
		        // characters after offset 37, giving continuation lines that start at offsets 37
		        // and 73.
		        if (pool.getName().length() > 37) {
		            String vRemaining =  pool.getName().substring(37);
		            while (vRemaining != null) {
		                paginator.println(" " + FormatUtils.Pad(vRemaining, 36));
		                vRemaining = (vRemaining.length() > 36) ? vRemaining.substring(36) : null;
		            }
		        }
			}
			paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_POOLS_UNDERLINE"));
		}
		paginator.println();
		
		// "-" stays when the reply is null or the mapping is null or empty. Any other value is
		// treated as a pool ID and replaced by that pool's name from the list fetched earlier.
		String scratchPadMapping="-";
		ListPoolMappingsCommandReply scratchPadMappingListReply = CLIShowPoolMappingFunction.getMappingList(true, pCLIState.getManageabilityClient(), pCLIState.getPaginator());
		if ( scratchPadMappingListReply != null ) {
			scratchPadMapping = scratchPadMappingListReply.getMapping(profile.getName());
			if ( scratchPadMapping == null || scratchPadMapping.length() == 0 ) {
				scratchPadMapping = "-";
			}
			else {
				scratchPadMapping = poolList.getPoolNameByID(scratchPadMapping);
			}
		}
		paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_MAPPING_SP") + scratchPadMapping);
		
		// Same handling as the scratchpad mapping, but with the flag false to request active
		// mappings.
		String activeMapping="-";
		ListPoolMappingsCommandReply activeMappingListReply = CLIShowPoolMappingFunction.getMappingList(false, pCLIState.getManageabilityClient(), pCLIState.getPaginator());
		if ( activeMappingListReply != null ) {
			activeMapping = activeMappingListReply.getMapping(profile.getName());
			if ( activeMapping == null || activeMapping.length() == 0 ) {
				activeMapping = "-";
			}
			else {
				activeMapping = poolList.getPoolNameByID(activeMapping);
			}
		}
		paginator.println(CLIUtils.getMessageMap().getMessage("SHOWPROFILEDETAILFUNCTION_MAPPING_ACTIVE") + activeMapping);
    }

    /**
     * "cluster" and "default" are returned as-is. Any other ID is matched by a linear scan over
     * the pool list. A null ID or an ID missing from the list gives "<not found>" (example: ID
     * "p7" absent from the pools returns "<not found>").
     */
    protected static String getHomePoolName(String profileName, ListHomePoolsCommandReply listHomePoolsCommandReply, GetPoolListCommandReply poolListCommandReply) {

    	String id = listHomePoolsCommandReply.getHomePoolID(profileName);
		if (id != null) {
			if (id.equals("cluster") || id.equals("default")) {
				return id;
			} else {
				Collection pools = poolListCommandReply.getPools();
				Iterator it = pools.iterator();
				while (it.hasNext()) {
					PoolInformation poolInformation = (PoolInformation) it.next();
					if (id.equals(poolInformation.getID())) {
						return poolInformation.getName();
					}
				}
			}
		}		
		return "<not found>";        
    }

}
