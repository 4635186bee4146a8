/*
 * Prints a detailed replication report for the cluster: general settings, then outstanding-work
 * and speed figures, and a per-pool table when replication covers only some pools. ExecuteSpecific
 * issues the replication query, then fetches the pool list, and stops early when that list is
 * missing or empty. Format gives each accepted reply a heading and the current time, then calls
 * FormatGeneral and FormatStats. The pool list is passed along the whole path so that pool IDs in
 * the reply can be shown as pool names. The static date format and sub-state table are only read
 * after class initialization.
 */
package com.garvonor.remote.cli.v30;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ReplicationPoolStats;
import com.garvonor.remote.api.ShowReplicationCommandReply;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class CLIShowReplicationDetailFunction
    extends CLIFunction
    implements Authorization
{
    /**
     * Used for both the report timestamp and the replication-enabled date. It uses a FULL date
     * style and a LONG time style in the JVM's default locale.
     */
    private static final DateFormat longDateFormat =
        DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);

    /**
     * Maps a reply's sub-state code to the text printed after the paused prefix. FormatGeneral
     * prints any code missing from this map unchanged.
     */
    private static final HashMap subStatePausedMessageMappings =
        new HashMap();
    
    static
    {
        subStatePausedMessageMappings.put("running", "no");
        subStatePausedMessageMappings.put("enabled", "no");
        subStatePausedMessageMappings.put("paused_user", "yes (by user)");
        subStatePausedMessageMappings.put("paused_integrity_problem", "yes (integrity problem)");
        subStatePausedMessageMappings.put("paused_regenerations_ongoing", "yes (regenerations ongoing)");
        subStatePausedMessageMappings.put("paused_clusterfull", "yes (remote cluster is full)");
        subStatePausedMessageMappings.put("paused_parking_overflow", "yes (parking overflow)");
        subStatePausedMessageMappings.put("paused_authentication_failure", "yes (authentication failure)");
        subStatePausedMessageMappings.put("paused_no_capability", "yes (insufficient capabilities)");
        subStatePausedMessageMappings.put("paused_pool_not_found", "yes (a pool was not found on the target)");
        subStatePausedMessageMappings.put("paused_pool_mismatch", "yes (pool mismatch)");
        subStatePausedMessageMappings.put("paused_replica_feature", "yes (missing feature on replica cluster)");
    }

    public CLIShowReplicationDetailFunction(CLIFunction pParent,
                                            CLIState    pCLIState)
    {
        // The function's relative name and description are read from the message map under its own
        // keys.
        super(pParent,
              pCLIState,
              CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_RELATIVENAME"),
              CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_DESCRIPTION"),
              PackageVersion.PACKAGE_VERSION);

    }

    /**
     * Declares the manager and operation pairs this command depends on. They match the replication
     * query and the pool listing issued in ExecuteSpecific.
     */
    public MAPIDefinition[] getMAPIList()
    {
        //return the mapi defs:
        return new MAPIDefinition[] {
                new MAPIDefinition("RemoteManager", "showreplication"),
                new MAPIDefinition("PoolManager", "listPools")
                };
    }

    protected boolean ExecuteSpecific()
        throws CLIException,
               ManageabilityClientException,
               OutputSink.NoMoreOutput
    {
        
        // The replication query runs before the pool list is fetched, so it is issued even when
        // the pool step later ends the command without printing it.
        ManageabilityCommandResult vCommandResult =
            getManageabilityClient().IssueShowReplicationCommand();
        
        // Both filter arguments are null. A null reply ends the command silently, and every path
        // in this method returns true.
        GetPoolListCommandReply poolListReply =
            CLIShowPoolListFunction.getPoolList(null, null,
                                                getManageabilityClient(),
                                                getCLIState().getPaginator());
        if (poolListReply == null)
            return true;
        
        Collection poolList = poolListReply.getPools();
        // With no pools, only a warning is printed and the replication result fetched above is
        // never shown.
        if ((poolList == null) || (poolList.isEmpty()))
        {
            getCLIState().getPaginator().println("Warning: No pools found on the cluster.");
            return true;
        }
        
        Format(vCommandResult, poolListReply, getCLIState().getPaginator());

        return true;
    }

    private static void Format(ManageabilityCommandResult pCommandResult,
                               GetPoolListCommandReply poolListReply,
                               OutputSink              pOutputSink)
        throws ManageabilityClientException,
               OutputSink.NoMoreOutput
    {
        // Each reply is wrapped and formatted on its own. Only replies for which
        // printCommandResult returns true get a heading, a timestamp and the two sections.
        for (int i = 0; i < pCommandResult.getNumberOfReplies(); i++)
        {
            ShowReplicationCommandReply vCurrentReply =
                new ShowReplicationCommandReply(pCommandResult.getReply(i));

            if (CLIUtils.printCommandResult(vCurrentReply, pOutputSink))
            {
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_HEADING"));
                pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_UNDERLINE"));

                // The timestamp is the client's clock at formatting time, not a value taken from
                // the reply.
                Date vCurrentDateTime = new Date();

                pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                    "SHOWREPLICATIONDETAILFUNCTION_GENERATEDON_PREFIX") +
                    longDateFormat.format(vCurrentDateTime));
                
                pOutputSink.println();

                FormatGeneral(vCurrentReply, poolListReply, pOutputSink);
                FormatStats(vCurrentReply, poolListReply, pOutputSink);
            }
        }
    }

    public static void FormatGeneral(ShowReplicationCommandReply pShowReplicationCommandReply,
                                     GetPoolListCommandReply poolListReply,
                                     OutputSink              pOutputSink)
        throws OutputSink.NoMoreOutput
    {
        // A disabled reply prints a single message. FormatStats makes its own check and prints
        // nothing for such a reply.
        if (pShowReplicationCommandReply.isDisabled() == true)
        {
            //
            // Replication has not yet been configured
            //
            pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                "SHOWREPLICATIONDETAILFUNCTION_REPLICATIONDISABLED"));
        }
        else
        {
            // A value of -1 means no date and prints "N/A". Any other value is passed to Date as
            // milliseconds since the epoch.
            long replicationEnabledDate =
                pShowReplicationCommandReply.getReplicationEnabledDate();

            String enabledDateText = "N/A";
            if (replicationEnabledDate != -1)
                enabledDateText = longDateFormat.format(new Date(replicationEnabledDate));

            pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                "SHOWREPLICATIONDETAILFUNCTION_REPLICATIONENABLED_PREFIX") +
                enabledDateText);

            //
            // Print the value of the <SubState> element if it's present in
            // the XML.
            //
            String paused = "no";
            // With no sub-state, paused stays "no". A known code is translated, so "paused_user"
            // prints "yes (by user)". An unlisted code is printed as it came in the reply.
            if (pShowReplicationCommandReply.getSubState() != null)
            {
                paused = (String)subStatePausedMessageMappings.get(pShowReplicationCommandReply.getSubState());
                if (paused == null)
                    paused = pShowReplicationCommandReply.getSubState();
            }

            pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                "SHOWREPLICATIONDETAILFUNCTION_REPLICATIONPAUSED_PREFIX") +
                paused);
            
            //
            // Pad out replication address and pool name(s) so that the output
            // lines up nicely...
            //
            int padSize =
                CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_REPLICATIONADDRESS_PREFIX").length();
            
            //
            // IP addresses come as a single, comma separated string.
            // Display them nicely ... one per line.
            //
            String    addresses = pShowReplicationCommandReply.getReplicationAddress();
            boolean   first = true;
            // Tokens are trimmed, and each token except the last keeps a trailing comma. For
            // example, "A, B" prints "A," after the prefix and then "B" on a padded line. An empty
            // string prints no address line at all.
            StringTokenizer st = new StringTokenizer(addresses, ",");
            while (st.hasMoreTokens())
            {
                String address = st.nextToken().trim();
                if (st.hasMoreTokens())
                    address += ",";

                if (first == true)
                {
                    first = false;
                    pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                    "SHOWREPLICATIONDETAILFUNCTION_REPLICATIONADDRESS_PREFIX") +
                    address);
                }
                else
                {
                    pOutputSink.println(FormatUtils.Pad("", padSize) + address);
                }
            }

            pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                "SHOWREPLICATIONDETAILFUNCTION_REPLICATEDELETE_PREFIX") +
                (pShowReplicationCommandReply.getReplicateDelete() ? CLIUtils.getMessageMap().getMessage("YES_VALUE") : CLIUtils.getMessageMap().getMessage("NO_VALUE")));
            
            pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                "SHOWREPLICATIONDETAILFUNCTION_ENDPOINT_PREFIX") +
                (pShowReplicationCommandReply.isEndPoint() == false ? CLIUtils.getMessageMap().getMessage("YES_VALUE") : CLIUtils.getMessageMap().getMessage("NO_VALUE")));

            //
            // Output the pool names.
            //
            String poolIDs =
                pShowReplicationCommandReply.getPoolIDs();
            String[] poolNames;

            //
            // If the pool id string is "cluster", then print out
            // "all pools", if unknown remain consistent
            // else print out the names of all the pools for which replication
            // has been enabled...
            //
            if ("cluster".equalsIgnoreCase(poolIDs.trim()))
            {
                poolNames = new String[]{"all pools"};
            }
            else if ("<unknown>".equalsIgnoreCase(poolIDs.trim()))
            {
                poolNames = new String[]{"<unknown>"};
            }
            else
            {
                poolNames = PoolPromptHelper.getSortedPoolNames(poolIDs, poolListReply);
            }
            
            first = true;
            // This uses the same layout as the addresses: every name except the last gets a comma,
            // and only the first line carries the prefix. An empty array prints no pools line.
            for (int i = 0; i < poolNames.length; i++)
            {
                String poolName = poolNames[i];
                if (i < poolNames.length - 1)
                    poolName += ",";
                
                if (first == true)
                {
                    first = false;
                    pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                        "SHOWREPLICATIONDETAILFUNCTION_POOLS_PREFIX") +
                        poolName);
                }
                else
                {
                    pOutputSink.println(FormatUtils.Pad("", padSize) + poolName);
                }
            }

            pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                "SHOWREPLICATIONDETAILFUNCTION_PROFILENAME_PREFIX") +
                pShowReplicationCommandReply.getProfileName());

            pOutputSink.println();
        }
    }

    /**
     * The reply is wrapped again here, so it can be passed in either as a plain reply or as one
     * that was already wrapped.
     */
    private static void FormatStats(ManageabilityCommandReply pCommandReply,
                                    GetPoolListCommandReply poolListReply,
                                    OutputSink               pOutputSink)
        throws ManageabilityClientException,
               OutputSink.NoMoreOutput
    {
        // If replication is disabled or not enabled, don't
        // display statistics...
        ShowReplicationCommandReply vShowReplicationCommandReply =
            new ShowReplicationCommandReply(pCommandReply);
        
        // Statistics are skipped when the disabled flag is set, and also when the enabled flag is
        // not set, so a reply with neither flag set prints no statistics either.
        if (vShowReplicationCommandReply.isDisabled() ||
            (vShowReplicationCommandReply.isEnabled() == false))
        {
            return;
        }
        
        //
        // Determine whether the enabled pools are <cluster> or one of 
        // the other options.
        //
        String poolIDs = vShowReplicationCommandReply.getPoolIDs();

            // Only the value "cluster", ignoring case and spaces, counts as all pools. "<unknown>"
            // or a list of IDs turns off the totals for clips and ingest and selects the per-pool
            // table instead.
            boolean allPools = true;
            if ("cluster".equalsIgnoreCase(poolIDs.trim()) == false)
                allPools = false;

            // Without a stats element, nothing further is printed for this reply.
            if (vShowReplicationCommandReply.getReplicationStats() != null)
            {
                //
                // Replication stats...
                //
                // Outstanding clips and ingest speed are only shown as
                // totals if replication is enabled for ALL POOLS;
                // otherwise a per-pool table is printed below.
                //
                if (allPools)
                {
                    pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                        "SHOWREPLICATIONDETAILFUNCTION_OUTSTANDING_CCLIPS_PREFIX") +
                        vShowReplicationCommandReply.getReplicationStats().getOutstandingClips());
                }
                pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                                        "SHOWREPLICATIONDETAILFUNCTION_OUTSTANDING_BLOBS_PREFIX") +
                                    vShowReplicationCommandReply.getReplicationStats().getOutstandingBlobs());

                pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                                        "SHOWREPLICATIONDETAILFUNCTION_OUTSTANDING_MB_PREFIX") +
                                    vShowReplicationCommandReply.getReplicationStats().getOutstandingMBs());

                //
                // This field may not be present, so only show if present:
                //
                if (vShowReplicationCommandReply.getReplicationStats().getOutstandingDeletes() != null)
                {
                    pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                                            "SHOWREPLICATIONDETAILFUNCTION_OUTSTANDING_DELETES_PREFIX") +
                                        vShowReplicationCommandReply.getReplicationStats().getOutstandingDeletes());
                }                    

                //
                // This field may not be present, so only show if present:
                //
                if (vShowReplicationCommandReply.getReplicationStats().getOutstandingMetadata() != null)
                {
                    pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                                            "SHOWREPLICATIONDETAILFUNCTION_OUTSTANDING_METADATA_PREFIX") +
                                        vShowReplicationCommandReply.getReplicationStats().getOutstandingMetadata());
                }


                pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                        "SHOWREPLICATIONDETAILFUNCTION_PARKED_PREFIX") +
                        vShowReplicationCommandReply.getReplicationStats().getTotalParkedClips());
                
                

                pOutputSink.println();

                pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                                        "SHOWREPLICATIONDETAILFUNCTION_SPEED_PREFIX") +
                                    vShowReplicationCommandReply.getReplicationStats().getPerfOutClipSec());

                pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                                        "SHOWREPLICATIONDETAILFUNCTION_SPEED_PREFIX") +
                                    vShowReplicationCommandReply.getReplicationStats().getPerfOutKBSec());

                if (allPools)
                {
                    pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                                            "SHOWREPLICATIONDETAILFUNCTION_INGEST_PREFIX") +
                                        vShowReplicationCommandReply.getReplicationStats().getPerfInClipSec());
                }

                
                // Estimated time until replication process is finished:
                //
                String eta = vShowReplicationCommandReply.getReplicationStats().getProgressETA();
                // ETA and lag are printed as the strings that come with the reply, with no parsing
                // or formatting.
                pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                                        "SHOWREPLICATIONDETAILFUNCTION_ETA_PREFIX") +
                                    eta);


                // Estimated worst case LAG behind in time:
                //
                String lag = vShowReplicationCommandReply.getReplicationStats().getProgressLag();
                pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                                        "SHOWREPLICATIONDETAILFUNCTION_LAG_PREFIX") +
                                    lag);         

                // If one or more pools are selected for replication, print a
                // pool specific table...

                if (allPools == false)
                {
                    // The pool stats vector decides which pools get a row, not the pool list from
                    // the general section.
                    Vector poolStats = vShowReplicationCommandReply.getReplicationStats().getPoolStats();
                    
                    pOutputSink.println();
                    String vHeading =
                        CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_POOLS_HEADING");

                    String vUnderline =
                        CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONDETAILFUNCTION_POOLS_UNDERLINE");

                    pOutputSink.println(vHeading);
                    pOutputSink.println(vUnderline);

                    //
                    // The stats are keyed by pool id, but the pool names
                    // are what is printed to the CLI user.
                    //

                    // first we obtain a SP separated strlist and pass that
                    // through to get the sorted array of pool names
                    String poolIDString = "";
                    // Each ID is followed by a space. For example, IDs p1 and p2 give "p1 p2 ",
                    // which PoolPromptHelper turns into names in its own sorted order.
                    for(Iterator it = poolStats.iterator(); it.hasNext(); )
                    {
                        ReplicationPoolStats replicationPoolStats = 
                            (ReplicationPoolStats)it.next();
                        
                        poolIDString += (replicationPoolStats.getPoolID() + " ");
                    }
                    String[] poolNames = 
                        PoolPromptHelper.getSortedPoolNames(poolIDString,
                                                            poolListReply);

                    //go through each pool, retrieve the info
                    for(int i = 0; i < poolNames.length; i ++)
                    {
                        String poolName = poolNames[i];
                        // A pool named "cluster" is skipped here, because the same lookup is used
                        // for the Total row printed after the underline.
                        if("cluster".equals(poolName) == false)
                        {
                            printPoolstats(poolListReply, poolName, poolName,
                                           vShowReplicationCommandReply,
                                           pOutputSink);
                        }
                    }

                    pOutputSink.println(vUnderline);
                    //print the total stats
                    printPoolstats(poolListReply, "cluster", "Total",
                                   vShowReplicationCommandReply, pOutputSink);
                }
            }
    }
    
    /**
     * Prints one row: the name padded to 27 columns, outstanding clips right-aligned in 24 and
     * ingest clips per second in 23. Nothing is printed when the name is not in the pool list or
     * its ID has no stats entry.
     */
    private static void printPoolstats(GetPoolListCommandReply poolListReply,
                                       String poolName,
                                       String poolDisplayName,
                                       ShowReplicationCommandReply vShowReplicationCommandReply,
                                       OutputSink pOutputSink)
        throws OutputSink.NoMoreOutput
    {
        PoolInformation poolInformation =
            poolListReply.getPoolByName(poolName);

        if (poolInformation != null) 
        {
            ReplicationPoolStats replicationPoolStats =
                vShowReplicationCommandReply.getReplicationStats().getPool(poolInformation.getID());
            
            if (replicationPoolStats != null)
            {
                pOutputSink.print(FormatUtils.Pad(poolDisplayName, 27));
                pOutputSink.print(FormatUtils.RightAlign(replicationPoolStats.getOutstandingClips(), 24));
                pOutputSink.println(FormatUtils.RightAlign(replicationPoolStats.getPerfInClipSec(), 23));
                
                // Wrap long pool names onto following lines
                if (poolDisplayName.length() > 27) 
                {
                    String vRemaining = poolDisplayName.substring(27);
                    while(vRemaining != null)
                    {
                        pOutputSink.println(" " + FormatUtils.Pad(vRemaining, 26));
                        if (vRemaining.length() > 26)
                            vRemaining = vRemaining.substring(26);
                        else
                            vRemaining = null;
                    }
                }
            }
        }
    }
}

/* CLIShowReplicationDetailFunction */
