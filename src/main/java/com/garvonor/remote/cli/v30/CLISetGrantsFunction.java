/*
 * Implements a CLI command that sets one rights string for every pairing of pools and profiles
 * matched by two wildcard patterns, then shows the resulting effective rights.
 * HandleSetGrantsCommand fetches the pool and profile lists and filters each with findMatches. It
 * rejects mixing the pool named "cluster" with other pools, and mixing cluster profiles (home pool
 * "cluster") with other profiles or with the wrong pool kind. It then prompts for a mask whose
 * allowed letters depend on the pool kind and, after confirmation, issues one set-grants call per
 * pair. If any call succeeds, it refetches the matched pools and the cluster mask and prints a
 * table through printEffectiveRightsOverview. Early exits return true, either after printing a
 * message or when a fetch helper returns null.
 */
package com.garvonor.remote.cli.v30;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.GetClusterMaskCommandReply;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListHomePoolsCommandReply;
import com.garvonor.remote.api.ListProfilesCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.PoolNameComparator;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.api.ProfileNameComparator;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIProfileNameToken;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * This command is used to grant or revoke rights on a pool (or set of pools) for a
 * profile (or set of profiles) and then shows the resulting effective rights.
 *
 */
public class CLISetGrantsFunction extends CLIClusterModifyingFunction implements Authorization
{
    /**
     * Token for the pool pattern, the first argument; the profile token hangs below it.
     */
    private CLIPoolNameToken    poolNameToken = null;
    /**
     * Token for the profile pattern, the second argument.
     */
    private CLIProfileNameToken profileNameToken = null;

    //
    // Constructors
    //
    public CLISetGrantsFunction(
        CLIFunction pParent,
        CLIState pCLIState)
    {
        super(
            pParent,
            pCLIState,
            CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_DESCRIPTION"),
            PackageVersion.PACKAGE_VERSION);

        //Add tokens
        poolNameToken = new CLIPoolNameToken (this, true);
        AddChildToken(poolNameToken);
        profileNameToken = new CLIProfileNameToken(poolNameToken,
                                                   CLIUtils.getMessageMap().getMessage("PROFILENAMETOKEN_RELATIVENAME"),
                                                   CLIUtils.getMessageMap().getMessage("PROFILENAMETOKEN_DESCRIPTION"));
        // Chaining the profile token under the pool token makes the profile name follow the pool
        // name on the command line.
        poolNameToken.AddChildToken(profileNameToken);


    }

    // Authorization functions
    public MAPIDefinition[] getMAPIList()
    {
        // Covers the list calls used to match pools, profiles and home pools, the cluster-mask
        // read, and the rights update.
        return new MAPIDefinition[] {
            new MAPIDefinition("PoolManager", "listPools"),
            new MAPIDefinition("PoolManager", "listHomePools"),
            new MAPIDefinition("PoolManager", "updateProfileRights"),
            new MAPIDefinition("ApplicationProfileManager", "listprofiles"),
            new MAPIDefinition("ApplicationProfileManager", "listclustermask")};
    }

    //
    // CLIFunction Overridden Methods
    //
    @Override
    protected boolean ProvideHelpAboutChildren(final boolean pRecursive, final boolean pMapi)
        throws OutputSink.NoMoreOutput
        {
        // Help prints only the full description text; pRecursive and pMapi are not used.
        ProvideHelpAboutChildren(CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_FULLDESCRIPTION"));

        return true;
        }


    //
    // CLIFunction Implemented Methods
    //
    // Function Execute
    protected boolean ExecuteSpecific(final String[] pUserTokens) throws CLIException,
        ManageabilityClientException, OutputSink.NoMoreOutput
    {
        // The arguments list should have exactly two elements
        String[] vArguments = Expand(pUserTokens);

        // Anything other than exactly two expanded arguments (pool pattern, then profile pattern)
        // goes to the superclass.
        if ((vArguments != null) && (vArguments.length == 2))
        {
            return HandleSetGrantsCommand(vArguments[0], vArguments[1]);
        }
        else
           super.ExecuteSpecific(pUserTokens);

        return true;
    }

    private boolean HandleSetGrantsCommand(final String poolName, final String profileName)
        throws CLIException, ManageabilityClientException,
            OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();

        //
        // Find out what pools exist
        //
        GetPoolListCommandReply poolList = CLIShowPoolListFunction.getPoolList(
                                                                               null, null, getManageabilityClient(), vPaginator);

        // A null pool list ends the command with nothing set.
        if (null == poolList)
        {
            return true;
        }

        //
        // Find out which pools match poolName
        //
        PoolInformation[] matchingPools = findMatches(poolName, poolList);

        // The not-found message depends on whether the pattern contained '?' or '*'.
        if (matchingPools.length == 0)
        {
            if ((poolName.indexOf('?') != -1) || (poolName.indexOf('*') != -1))
            {
                vPaginator.println(CLIUtils.getMessageMap().getMessage("POOL_WITH_MASK_NOT_FOUND"));
            }
            else
            {
                vPaginator.println(CLIUtils.getMessageMap().getMessage("POOL_NOT_FOUND"));
            }

            return true;
        }

        //
        // We don't want to print out the matching results if the user didn't use a
        // wildcard expression in the pool name
        //
        if ((poolName.indexOf('?') != -1) || (poolName.indexOf('*') != -1))
        {
            // Matches are echoed as a comma-separated line only for wildcard patterns.
            vPaginator.println(
                               CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_MATCHING_POOLS") +
                               getNameString(matchingPools));
        }

        //
        // Find out what profiles exist
        //
        ListProfilesCommandReply profileList = CLIShowProfileListFunction.getProfileList(getManageabilityClient(), vPaginator);

        if (profileList == null)
        {
            return true;
        }

        //
        // Find out which profiles match profileName
        //
        ProfileInformation[] matchingProfiles = findMatches(profileName, profileList);

        if (matchingProfiles.length == 0)
        {
            if ((profileName.indexOf('?') != -1) || (profileName.indexOf('*') != -1))
            {
                vPaginator.println("\n" + CLIUtils.getMessageMap().getMessage("PROFILE_WITH_MASK_NOT_FOUND"));
            }
            else
            {
                vPaginator.println("\n" + CLIUtils.getMessageMap().getMessage("PROFILE_NOT_FOUND"));
            }

            return true;
        }

        //
        // We don't want to print out the matching results if the user didn't use a
        // wildcard expression in the profile name
        //
        if ((profileName.indexOf('?') != -1) || (profileName.indexOf('*') != -1))
        {
            vPaginator.println(
                               CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_MATCHING_PROFILES") +
                               getNameString(matchingProfiles));
        }

        //
        // verify that there's no mixing between the cluster and application pools
        //
        if (matchingPools.length > 1)
        {
            // With more than one pool, any pool named "cluster" in the set is an error, so past
            // this point a "cluster" match is always the only matched pool.
            for (int i = 0; i < matchingPools.length; i++)
            {
                PoolInformation matchingPool = matchingPools[i];

                if (matchingPool.getName().equals("cluster"))
                {
                    vPaginator.println(CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_POOL_MIX_ERROR"));
                    return true;
                }
            }
        }

        //
        // verify that there's no mixing of cluster and regular profiles
        //
        ListHomePoolsCommandReply  listHomePoolsCommandReply =
            CLIShowProfileListFunction.getHomePoolList(null, getManageabilityClient(), getCLIState().getPaginator());
        // Home pools decide which profiles count as cluster profiles in the checks below.
        if (listHomePoolsCommandReply == null)
        {
            return true;
        }

        // Profiles are counted as cluster or not; both counts non-zero is an error. For example, 2
        // cluster profiles and 1 other profile are rejected, while 3 of one kind pass.
        if (matchingProfiles.length > 1)
        {
            int clu  = 0;
            int acc = 0;
            for (int i = 0; i < matchingProfiles.length; i++)
            {
                ProfileInformation matchingProfile = matchingProfiles[i];
                if (isClusterProfile(matchingProfile,  listHomePoolsCommandReply))
                    clu++;
                else
                    acc++;
            }
            if ((acc!=0) && (clu!=0))
            {
                vPaginator.println(CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_PROFILE_MIX_ERROR"));
                return true;
            }
        }

        //
        // verify that there's no mixing between the cluster pool and
        // application-profiles
        //
        // Based on the previous check either all profiles are cluster
        // profiles or none are, so checking the first one is enough:
        if (matchingPools[0].getName().equals("cluster") && !isClusterProfile(matchingProfiles[0], listHomePoolsCommandReply))
        {
            vPaginator.println(CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_CLUSTER_POOL_ACCESS_PROFILE_MIX_ERROR"));
            return true;
        }

        //
        // verify that there's no mixing between the application pools and
        // cluster profiles
        //
        if (!matchingPools[0].getName().equals("cluster") && isClusterProfile(matchingProfiles[0], listHomePoolsCommandReply))
        {
            vPaginator.println(CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_APPLICATION_POOL_CLUSTER_PROFILE_MIX_ERROR"));
            return true;
        }


        //
        // Get and set the rights
        //
        try
        {
            String defaultMask;
            String allowedChars;

            String invalidErrorMessage;

            PoolInformation  matchingPool;
            ProfileInformation matchingProfile;

            // For the cluster pool the allowed letters include 'p'. The default mask is built from
            // the stored capability map only for a single profile already granted on that pool;
            // otherwise it is empty.
            if (matchingPools[0].getName().equals("cluster"))
            {
                defaultMask  = "";
                allowedChars = "rdqeDcph-";
                invalidErrorMessage = CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_CLUSTERPOOL_MASK_INVALID_MESSAGE");

                if ((1==matchingProfiles.length) &&
                    (matchingPools[0].getGrantedProfileNames().contains(matchingProfiles[0].getName())))
                {
                    defaultMask = ApiProfileUtils.getStringFromCapabilityMap(matchingPools[0].getGrantsMap(matchingProfiles[0].getName()), "rdqeDcph");
                }

            }
            else
            {
                // An application pool gets its stored grants string as the default only for one
                // pool and one profile already granted on it. Any other case starts from an empty
                // default; both branches use the 'w' letter set.
                if ((1==matchingPools.length) && (1==matchingProfiles.length) )
                {
                    if (matchingPools[0].getGrantedProfileNames().contains(matchingProfiles[0].getName()))
                    {
                        defaultMask =  matchingPools[0].getGrants(matchingProfiles[0].getName());
                    }
                    else
                    {
                        defaultMask = "";
                    }

                    allowedChars = "rdqeDcwh-";
                    invalidErrorMessage = CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_APPLICATION_POOL_RIGHTS_INVALID_MESSAGE");
                }
                else
                {
                    defaultMask  = "";
                    allowedChars = "rdqeDcwh-";
                    invalidErrorMessage = CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_APPLICATION_POOL_RIGHTS_INVALID_MESSAGE");
                }
            }



            String grantedRights;
            vPaginator.println();
            // The single rights string from this prompt is applied to every pool and profile pair
            // below.
            grantedRights = CLIUtils.ObtainPoolMaskStringFromUser(
                                                                  CLIUtils.getMessageMap().getMessage("SETGRANTRIGHTS_PROMPT"),
                                                                  defaultMask,
                                                                  getKeyboardReader(),
                                                                  getCLIState().getPaginator(),
                                                                  invalidErrorMessage, allowedChars);

            //
            // Check if the user wants to make the changes
            //
            if (!ObtainModifyingConfirmationFromUser())
            {
                return true;
            }

            //
            // now that we have the rights and the profiles and pools that match
            // them, set the rights
            //
            boolean atLeastOneSuccess = false;

            // One set-grants call per pair, e.g. 2 pools and 3 profiles give 6 calls; a failure
            // does not stop the loop.
            for (int i = 0; i < matchingPools.length; i++)
            {
                matchingPool = matchingPools[i];
                for (int j = 0; j < matchingProfiles.length; j++)
                {
                    matchingProfile  = matchingProfiles[j];
                    ManageabilityCommandResult commandResult = getManageabilityClient().IssueSetGrantsCommand(
                                                                                                              matchingPool.getID(), matchingProfile.getName(), grantedRights);
                    for (int r = 0; r < commandResult.getNumberOfReplies(); r++)
                    {
                        ManageabilityCommandReply vCurrentReply = commandResult.getReply(r);
                        String vCommandStatus = vCurrentReply.getCommandStatus();

                        // Each non-OK reply prints its status, mapped through the remote manager
                        // message map, with the pool and profile names; any OK reply marks
                        // success.
                        if (!vCommandStatus.equalsIgnoreCase("OK"))
                        {
                            String vMappedCommandStatus =
                                CLIUtils.getRemoteManagerMessageMap().getMessage(vCommandStatus);

                            vPaginator.println(CLIUtils.getMessageMap().getMessage(
                                                                                   "COMMANDFAILED_MESSAGE") + "for " + matchingPool.getName() + " - " + matchingProfile.getName() + ": " + vMappedCommandStatus);
                        }
                        else
                        {
                            atLeastOneSuccess = true;
                        }
                    }
                }
            }

            // If no reply was OK, including when no replies came back, the effective rights are
            // not shown.
            if (!atLeastOneSuccess)
            {
                return true;
            }

            //
            // print out what the new rights are on these profiles and pools
            //
            GetClusterMaskCommandReply  clusterMaskCommandReply =
                CLIShowConfigClusterFunction.getClusterMask(getManageabilityClient(), vPaginator);

            // The cluster mask feeds the effective-rights calculation, so without it the table is
            // skipped.
            if (null == clusterMaskCommandReply)
            {
                return true;
            }

            // call getPoolList so that we get the effective rights for the current profile on the matching pools
            String poolNames = "";
            // Pool names are joined with a trailing space after each, e.g. "p1 p2 ", and passed as
            // the first argument of getPoolList, where the earlier call passed null.
            for (int i = 0; i < matchingPools.length; i++)
            {
                matchingPool = matchingPools[i];
                poolNames += matchingPool.getName() + " ";
            }

            poolList = CLIShowPoolListFunction.getPoolList(poolNames, null, getManageabilityClient(), vPaginator);


            if (poolList != null)
            {
                // get the pools from the command result that contains our set rights
                matchingPools = (PoolInformation[])poolList.getPools().toArray(new PoolInformation[0]);

                // matchingPools now holds the refetched pools, so the table uses their grants as
                // they are after the update.
                printEffectiveRightsOverview(matchingPools, matchingProfiles, clusterMaskCommandReply, vPaginator);
            }
        }
        catch (IOException ioe)
        {
            throw new CLIException(ioe, "Could not update Granted Rights");
        }

        return true;
    } //end handleSetGrantsCommand


    /**
     * Prints one row per pool and profile pair: the pool name and profile name, each padded to 27,
     * then the effective capability string. Nothing is printed if either array is null or empty.
     */
    public static void printEffectiveRightsOverview(PoolInformation[] pools, ProfileInformation[] profiles,
                                                    GetClusterMaskCommandReply clusterMaskCommandReply,  PrintStreamPaginator paginator)
        throws OutputSink.NoMoreOutput
    {
        if ((null == pools) || (pools.length == 0) || (null == profiles) || (profiles.length == 0)){
            return;
        }

        paginator.println();
        paginator.println(CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_EFFRIGHTS_TITLE"));
        paginator.println(CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_EFFRIGHTS_HEADING"));
        paginator.println(CLIUtils.getMessageMap().getMessage("SETGRANTSFUNCTION_EFFRIGHTS_UNDERLINE"));

        // Both arrays are sorted in place, so the caller's arrays end up reordered by name.
        Arrays.sort(pools, new PoolNameComparator());
        Arrays.sort(profiles, new ProfileNameComparator());

        for(int i=0; i<pools.length; i++){
            PoolInformation pool = pools[i];
            // The cluster pool's format has 'p' where other pools have 'w'; both end in 'm'.
            String   effectiveFormat = "rdqeDcwhm";
            if (pool.getName().equals("cluster"))
                effectiveFormat = "rdqeDcphm";

            for(int j=0; j<profiles.length; j++){
                ProfileInformation profile = profiles[j];

                paginator.print(FormatUtils.Pad(pool.getName(), 27));

                paginator.print(FormatUtils.Pad(profile.getName(), 27));

                // Combines the cluster mask, this pool's grants for the profile, the pool mask and
                // the profile's capabilities into one string in the chosen letter order.
                String effective = ApiProfileUtils.getEffectiveCapabilityString(
                                                                                effectiveFormat,
                                                                                clusterMaskCommandReply.getMaskMap(),
                                                                                pool.getGrantsMap(profile.getName()),
                                                                                pool.getMaskMap(),
                                                                                profile.getCapabilities());

                paginator.println(effective);

                // if the name is really long, wrap
                if (pool.getName().length() > 27)
                {
                    // A pool name over 27 characters continues on extra lines after the row, 26
                    // characters per line after a leading space. For example, a 60-character name
                    // prints 27 characters, then 26, then 7.
                    String vRemaining = pool.getName().substring(27);

                    while (vRemaining != null)
                    {
                        paginator.println(" " + FormatUtils.Pad(vRemaining, 26));

                        if (vRemaining.length() > 26)
                        {
                            vRemaining = vRemaining.substring(26);
                        }
                        else
                        {
                            vRemaining = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins pool names with ", " between them and nothing after the last.
     */
    private static String getNameString(PoolInformation[] matchingPools)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < matchingPools.length; i++)
        {
            PoolInformation pool = matchingPools[i];
            sb.append(pool.getName());
            if (i < matchingPools.length-1)
            {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * Same joining as for pools, applied to profile names.
     */
    private static String getNameString(ProfileInformation[] matchingProfiles)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < matchingProfiles.length; i++)
        {
            ProfileInformation profile = matchingProfiles[i];
            sb.append(profile.getName());
            if (i < matchingProfiles.length-1)
            {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * Converts the DOS-style pattern to a regex: '?' becomes a one-character class and '*' a run
     * of any characters, including line breaks. Other characters pass into the regex unchanged,
     * and String.matches needs the whole name to match. For example, "app*" matches "app" and
     * "app1" but not "myapp".
     */
    private static ProfileInformation[] findMatches(String profileName, ListProfilesCommandReply profileList)
    {
        String expression = profileName;

        // Turn a tried-and-true DOSish expression into a regex expression
        // NOTE: The following replacements are strange, but are required because
        //       of the multiple level of escaping going on here -- '*' becomes
        //       '\\*' which then becomes '\*' which is what a regex expression needs.
        //       For more information on this see Pattern.compile()
        expression = expression.replaceAll("\\?", "[\\\\s\\\\S]");  // '?' Matches any single character
        expression = expression.replaceAll("\\*", "[\\\\s\\\\S]*"); // '*' Matches any string

        // Populate the matches into a vector
        Vector matches = new Vector();
        for(int i=0; i<profileList.getNumberOfProfiles(); i++){
            ProfileInformation profileInformation = profileList.getProfileInformation(i);
            if (profileInformation.getName().matches(expression)){ // Thanks to the magic of regex, this works
                matches.add(profileInformation);
            }
        }

        return (ProfileInformation[])matches.toArray(new ProfileInformation[matches.size()]);
}

/**
 * Pool version of the same matching, keeping matches in the order of the reply's pool list.
 */
private static PoolInformation[] findMatches(String poolName, GetPoolListCommandReply poolList){
        String expression = poolName;

        // Turn a tried-and-true DOSish expression into a regex expression
        // NOTE: The following replacements are strange, but are required because
        //       of the multiple level of escaping going on here -- '*' becomes
        //       '\\*' which then becomes '\*' which is what a regex expression needs.
        //       For more information on this see Pattern.compile()
        expression = expression.replaceAll("\\?", "[\\\\s\\\\S]");  // '?' Matches any single character
        expression = expression.replaceAll("\\*", "[\\\\s\\\\S]*"); // '*' Matches any string

        // Populate the matches into a vector
        Vector matches = new Vector();
        for(int i=0; i<poolList.getPools().size(); i++){
            PoolInformation poolInformation = (PoolInformation)poolList.getPools().get(i);
            if (poolInformation.getName().matches(expression)){ // Thanks to the magic of regex, this works
                matches.add(poolInformation);
            }
        }

        return (PoolInformation[])matches.toArray(new PoolInformation[matches.size()]);
    }


    /**
     * A profile counts as cluster when its home pool ID equals "cluster"; a null ID counts as not
     * cluster.
     */
    private static boolean isClusterProfile(ProfileInformation      profile,
                                            ListHomePoolsCommandReply   listHomePoolsCommandReply)
    {
        return "cluster".equals(listHomePoolsCommandReply.getHomePoolID(profile.getName()));
    }

 }
