/*
 * Prints one row per profile with its home pool, type, enabled, monitor and profile-metadata
 * flags. ExecuteSpecific fetches the profile list, then the home pools, then only the pools named
 * by those home-pool IDs, and stops on any null reply. Format then writes the root profile first,
 * then the anonymous profile, then the rest. The static getProfileList and getHomePoolList helpers
 * are shared with the detail command, and each returns the first reply that
 * CLIUtils.printCommandResult accepts.
 */
package com.garvonor.remote.cli.v30;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListHomePoolsCommandReply;
import com.garvonor.remote.api.ListProfilesCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;

import java.util.Collection;
import java.util.Iterator;

/**
 * CLIShowProfileList
 */
public class CLIShowProfileListFunction extends CLIFunction
    implements Authorization {

    //.. Constructor ..........................................................

    public CLIShowProfileListFunction(CLIFunction pParent,
        CLIState pCLIState) {
        super(
            pParent,
            pCLIState,
            CLIUtils.getMessageMap().getMessage("SHOWPROFILELISTFUNCTION_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("SHOWPROFILELISTFUNCTION_DESCRIPTION"),
            PackageVersion.PACKAGE_VERSION);
    }

    //.. MAPIDescriptor ................................................

    public MAPIDefinition[] getMAPIList() {
       // These are the three operations ExecuteSpecific issues, in the same order they are listed
       // here.
       return new MAPIDefinition[] {
           new MAPIDefinition( "ApplicationProfileManager", "listprofiles" ),
           new MAPIDefinition( "PoolManager", "listHomePools"),
           new MAPIDefinition( "PoolManager", "listPools")
           };    
    }
    //.. Execution .............................................................

    protected boolean ExecuteSpecific()
        throws CLIException,
        ManageabilityClientException,
        OutputSink.NoMoreOutput {

        ListProfilesCommandReply listProfilesCommandReply = getProfileList(
        		getManageabilityClient(), getCLIState().getPaginator());
        if ( listProfilesCommandReply == null ) {
        	return true;
        }
        // Passes null as the profile names, whereas the detail command passes a single profile
        // name.
        ListHomePoolsCommandReply listHomePoolsCommandReply = getHomePoolList(
        		null, getManageabilityClient(), getCLIState().getPaginator());
        if( listHomePoolsCommandReply == null ) {
        	return true;
        }
        // Narrows the pool list to the space-separated home-pool IDs, which is all getHomePoolName
        // needs to resolve names.
        GetPoolListCommandReply poolListCommandReply = CLIShowPoolListFunction.getPoolList(
        		null, listHomePoolsCommandReply.getSpaceSeperatedPoolIdString(),
        		getManageabilityClient(), getCLIState().getPaginator());
        if ( poolListCommandReply == null ) {
        	return true;
        }
        Format(listProfilesCommandReply, listHomePoolsCommandReply, poolListCommandReply, getCLIState());
        return true;
    }

    //.. Formatting ...........................................................

    protected void Format(
    		ListProfilesCommandReply pProfileListCommandReply,
    		ListHomePoolsCommandReply listHomePoolsCommandReply,
    		GetPoolListCommandReply poolListCommandReply,
    		CLIState cliState)
        throws OutputSink.NoMoreOutput {
    	   	
        String vHeading = CLIUtils.getMessageMap().getMessage("SHOWPROFILELISTFUNCTION_HEADING");
        String vUnderline =  CLIUtils.getMessageMap().getMessage("SHOWPROFILELISTFUNCTION_UNDERLINE");
        
        cliState.getPaginator().ResetLine();
        cliState.getPaginator().println(vHeading);        
        cliState.getPaginator().println(vUnderline);
       
        // With zero profiles the method returns before the closing underline, so that output ends
        // after the message.
        if ( pProfileListCommandReply.getNumberOfProfiles() == 0 ) {
            cliState.getPaginator().println(CLIUtils.getMessageMap().getMessage("SHOWPROFILELISTFUNCTION_NO_PROFILES_MESSAGE"));        
        	return;
        }
        
        // Root and anonymous profiles come first when present. The loop below skips them so
        // neither is printed twice.
        ProfileInformation vRootProfile = pProfileListCommandReply.getRootProfile();
        if ( vRootProfile != null ) {
        	FormatProfile(vRootProfile.getName(), 
        			getHomePoolName(vRootProfile.getName(), listHomePoolsCommandReply, poolListCommandReply),
        			vRootProfile.isEnabled(),
        			vRootProfile.hasMonitorCapability(),
        			vRootProfile.hasProfileMetadataCapability(),
        			cliState.getPaginator());
        }
        
        ProfileInformation vAnonymousProfile = pProfileListCommandReply.getAnonymousProfile();
        if ( vAnonymousProfile != null ) {
        	FormatProfile(vAnonymousProfile.getName(), 
        			getHomePoolName(vAnonymousProfile.getName(), listHomePoolsCommandReply, poolListCommandReply),
        			vAnonymousProfile.isEnabled(),
        			vAnonymousProfile.hasMonitorCapability(),
        			vAnonymousProfile.hasProfileMetadataCapability(),
        			cliState.getPaginator());
        }
        
        for (int j = 0; j < pProfileListCommandReply.getNumberOfProfiles(); j++) {
            ProfileInformation vProfileInformation = pProfileListCommandReply.getProfileInformation(j);
            if ( vProfileInformation.isRoot() ) continue;
            if ( vProfileInformation.isAnonymous() ) continue;
            
        	FormatProfile(vProfileInformation.getName(), 
        			getHomePoolName(vProfileInformation.getName(), listHomePoolsCommandReply, poolListCommandReply),
        			vProfileInformation.isEnabled(),
        			vProfileInformation.hasMonitorCapability(),
        			vProfileInformation.hasProfileMetadataCapability(),
        			cliState.getPaginator());       
        }

        cliState.getPaginator().println(vUnderline);
        cliState.getPaginator().println();
    }
    
    /**
     * Same rule as in the detail command: "cluster" and "default" pass through, other IDs map to
     * pool names, and anything unresolved gives "<not found>".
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

    /**
     * Columns are 26, 16, 9, 9 and 9 wide, with the last flag printed unpadded. A 60-character
     * name leaves 34 characters after offset 26, so continuation lines start at offsets 26 and 51
     * and advance 25 characters each.
     */
    private static void FormatProfile(String name, 
    			String homePool, 
    			boolean enabled, 
    			boolean monitorCap, 
    			boolean profileMetadataCap, 
    			OutputSink pOutputSink)
        throws OutputSink.NoMoreOutput {
        pOutputSink.print(FormatUtils.Pad(name, 26));
        pOutputSink.print(FormatUtils.Pad(homePool, 16));
        pOutputSink.print(FormatUtils.Pad(homePool.equals("cluster")?"Cluster":"Access", 9));
        pOutputSink.print(FormatUtils.Pad((enabled)?"yes":"no", 9));
        pOutputSink.print(FormatUtils.Pad((monitorCap)?"yes":"no", 9));
        pOutputSink.println((profileMetadataCap)?"yes":"no");
        
        if (name.length() > 26) {
            String vRemaining =  name.substring(26);
            while (vRemaining != null) {
                pOutputSink.println(" " + FormatUtils.Pad(vRemaining, 25));
                vRemaining = (vRemaining.length() > 25) ? vRemaining.substring(25) : null;
            }
        }
	}

	/**
	 * Wraps each reply in turn and returns the first one for which printCommandResult returns
	 * true. It returns null when there are no replies or none is accepted, which callers treat as
	 * a stop.
	 */
	public static ListProfilesCommandReply getProfileList(
			ManageabilityClient manageabilityClient, OutputSink outputSink) 
		throws ManageabilityClientException, OutputSink.NoMoreOutput {
		
		ManageabilityCommandResult commandResult = manageabilityClient.IssueListProfilesCommand();
		for(int i=0; i< commandResult.getNumberOfReplies(); i++) {
			ListProfilesCommandReply currentReply = new ListProfilesCommandReply(commandResult.getReply(i));
        	if (CLIUtils.printCommandResult(currentReply, outputSink))
        		return currentReply;
		}
		return null;
	}
	
	public static ListHomePoolsCommandReply getHomePoolList(String profileNames, 
			ManageabilityClient manageabilityClient, OutputSink outputSink)
			throws ManageabilityClientException, OutputSink.NoMoreOutput {

		// A null profileNames is passed straight to the client. The reply chosen follows the same
		// first-accepted rule as getProfileList.
		ManageabilityCommandResult commandResult = manageabilityClient.IssueListHomePoolsCommand(profileNames);
		for (int i = 0; i < commandResult.getNumberOfReplies(); i++) {
			ListHomePoolsCommandReply currentReply = new ListHomePoolsCommandReply(commandResult.getReply(i));
			if (CLIUtils.printCommandResult(currentReply, outputSink))
				return currentReply;
		}	
		return null;
	}
  
}
