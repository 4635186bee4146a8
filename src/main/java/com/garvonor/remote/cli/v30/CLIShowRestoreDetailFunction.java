/*
 * Prints a detailed restore report for the cluster. ExecuteSpecific issues the show-restore
 * command and fetches the pool list, and stops with at most a warning if no pools come back.
 * Format then prints a heading and timestamp for each reply that CLIUtils.printCommandResult
 * accepts, followed by the general settings from FormatGeneral and the counters from FormatStats.
 * FormatGeneral is public static and returns the raw restore state, so other commands can print
 * the same section and decide what to show next. Pool IDs in a reply are turned into pool names
 * through PoolPromptHelper, using the fetched pool list.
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
import com.garvonor.remote.api.RestorePoolStats;
import com.garvonor.remote.api.ShowRestoreCommandReply;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class CLIShowRestoreDetailFunction extends CLIFunction implements Authorization
{
  /**
   * Shared formatter with a full date and a long time. It is used for the generation time, the
   * enabled and end dates, and the checkpoint.
   */
  private static final DateFormat longDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
  
  /**
   * Maps a restore substate to the text shown after the paused prefix. Filled once in the static
   * block below and only read afterwards.
   */
  private static final HashMap subStatePausedMessageMappings = new HashMap();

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
    subStatePausedMessageMappings.put("running_parking", "yes (restore finished, processing parking)");
    subStatePausedMessageMappings.put("failed_parking", "yes (restore finished, failing entries in parking)");
    subStatePausedMessageMappings.put("paused_pool_not_found", "yes (a pool was not found on the target)");
    subStatePausedMessageMappings.put("paused_pool_mismatch", "yes (pool mismatch)");
  }

  public CLIShowRestoreDetailFunction(CLIFunction pParent, CLIState pCLIState)
  {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_DESCRIPTION"), PackageVersion.PACKAGE_VERSION);
  }

  public MAPIDefinition[] getMAPIList()
  {
    // The two management calls this command makes: showRestore in IssueShowRestoreCommand and
    // listPools through getPoolList.
    return new MAPIDefinition[] { new MAPIDefinition("RestoreManager", "showRestore"), new MAPIDefinition("PoolManager", "listPools") };
  }

  protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
  {
    ManageabilityCommandResult vCommandResult;
    GetPoolListCommandReply poolListReply;
    Collection poolList;

    // The restore status is fetched before the pool list, even though it is printed only if pools
    // are found.
    vCommandResult = getManageabilityClient().IssueShowRestoreCommand();
        
    // get pool list
    poolListReply = CLIShowPoolListFunction.getPoolList(null, null,
                                                                                                   getManageabilityClient(), 
                                                                                                   getCLIState().getPaginator());
    // With no pool-list reply, no restore report is printed and the command still returns true.
    if(poolListReply == null)
    {
    	return true;
    }
    
    poolList = poolListReply.getPools();
    // Pool names are needed to translate pool IDs, so an empty or missing list ends the command
    // after a warning.
    if(poolList == null || poolList.isEmpty())
    {
      getCLIState().getPaginator().println("Warning: No pools found on the cluster.");
      return true;
    }
    
    Format(vCommandResult, poolListReply, getCLIState().getPaginator());

    return true;
  }

  private static void Format(ManageabilityCommandResult pCommandResult,
                             GetPoolListCommandReply poolListReply,
                             OutputSink pOutputSink)
                             throws ManageabilityClientException,
                                    OutputSink.NoMoreOutput
  {
    ManageabilityCommandReply vCurrentReply;
    String vHeading;
    String vUnderline;
    Date vCurrentDateTime;

    // A result can hold several replies. Each one is formatted on its own with its own heading.
    for(int i = 0; i < pCommandResult.getNumberOfReplies(); i++)
    {
      vCurrentReply = pCommandResult.getReply(i);
      
      // Only replies for which printCommandResult returns true get a report. Other replies are
      // left to that call's own output.
      if(CLIUtils.printCommandResult(vCurrentReply, pOutputSink))
      {
        vHeading = CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_HEADING");
        vUnderline = CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_UNDERLINE");

        pOutputSink.println(vHeading);
        pOutputSink.println(vUnderline);

        // The generated-on time is the local clock when formatting runs, not a value taken from
        // the reply.
        vCurrentDateTime = new Date();
        pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_GENERATEDON_PREFIX") + longDateFormat.format(vCurrentDateTime));
        pOutputSink.println();

        
        // The general section must come first. FormatStats wraps the same reply again and prints
        // below it.
        FormatGeneral(vCurrentReply, poolListReply, pOutputSink);
        FormatStats(vCurrentReply, poolListReply, pOutputSink);
      }
    }
  }

  /**
   * Wraps the reply in ShowRestoreCommandReply and returns its state string unchanged on every
   * path. For disabled or cancelled it prints only the disabled message. Otherwise it prints the
   * dates, the paused status, addresses, pools, profile and mode.
   */
  public static String FormatGeneral(ManageabilityCommandReply pCommandReply, GetPoolListCommandReply poolListReply, OutputSink pOutputSink)
  throws ManageabilityClientException,
         OutputSink.NoMoreOutput
  {
	String restoreState;
    ShowRestoreCommandReply vShowRestoreCommandReply = new ShowRestoreCommandReply(pCommandReply);

    restoreState = vShowRestoreCommandReply.getState();
    
    // Both disabled and cancelled print the same disabled message. State comparisons ignore case.
    if("disabled".equalsIgnoreCase(restoreState))// disabled
    {
      pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREDISABLED"));
    }
    else if("cancelled".equalsIgnoreCase(restoreState)) //cancelled
    {
        pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREDISABLED"));
    }
    else // not disabled
    {
      long l = vShowRestoreCommandReply.getRestoreEnabledDate();
      String d = "N/A";// no date
      // -1 marks a date the reply does not have, which is shown as N/A.
      if(l != -1L)
        d = longDateFormat.format(new Date(l));
 
      pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTORESTARTED_PREFIX") + d);
      
      // Only finished shows an end date. Every other state that is not disabled or cancelled gets
      // the paused line instead.
      if("finished".equalsIgnoreCase(restoreState))// finished
      {
        l = vShowRestoreCommandReply.getRestoreEnabledEndDate();
        d = "N/A"; // no date
        if(l != -1L)
          d = longDateFormat.format(new Date(l));
 
        pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREFINISHED_PREFIX") + d);

      }
      else// paused
      {
        // A null substate shows no. A known substate is translated, for example paused_user
        // becomes yes (by user). An unmapped substate is printed as it is.
        String paused = "no";
        if(vShowRestoreCommandReply.getSubState() != null)
        {
          paused = (String) subStatePausedMessageMappings.get(vShowRestoreCommandReply.getSubState()); 
          if(paused == null)
            paused = vShowRestoreCommandReply.getSubState();
        }
        
        pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREPAUSED_PREFIX") + paused);
      }
      
      // The address prefix width is used to indent continuation lines for both addresses and
      // pools, so both lists line up under the address column.
      int padSize = CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREADDRESS_PREFIX").length();
 
      String addresses = vShowRestoreCommandReply.getRestoreAddress();
      boolean first = true;
      // Splits on commas, trims each entry and adds a comma back to every entry but the last. For
      // example, "a , b" prints the prefix with "a," and then an indented line with "b". An empty
      // string prints no address line.
      for(StringTokenizer st = new StringTokenizer(addresses, ","); st.hasMoreTokens(); )
      {
        String address = st.nextToken().trim();
        if(st.hasMoreTokens())
          address += "," ;
        
        if(first)
        {
          first = false;
          pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREADDRESS_PREFIX") + address);
        }
        else
          pOutputSink.println(FormatUtils.Pad("", padSize) + address);
      }
      
      String poolIDs = vShowRestoreCommandReply.getPoolIDs();
      String[] poolNames;
      // cluster means every pool and <unknown> is passed through. Any other value is looked up in
      // the pool list and returned as sorted names.
      if("cluster".equalsIgnoreCase(poolIDs.trim()))
      {
        poolNames = new String[]{"all pools"};
      }
      else if("<unknown>".equalsIgnoreCase(poolIDs.trim()))
      {
        poolNames = new String[]{"<unknown>"};
      }
      else
      {
        poolNames = PoolPromptHelper.getSortedPoolNames(poolIDs, poolListReply);
      }
      
      first = true;
      // Same layout as the addresses: the first name gets the pools prefix, and the rest are
      // indented by padSize with commas after all but the last.
      for(int i = 0; i < poolNames.length; ++i)
      {
        String poolName = poolNames[i];
        if(i < (poolNames.length-1))
          poolName += ",";
        if(first)
        {
          first = false;
          pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_POOLS_PREFIX") + poolName);
        }
        else
          pOutputSink.println(FormatUtils.Pad("", padSize) + poolName);
      }
      
      pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_PROFILENAME_PREFIX") + vShowRestoreCommandReply.getProfileName());
      pOutputSink.println();

      // Partial mode shows its date range as MM/dd/yyyy, with N/A for a -1 bound. Any other mode
      // is printed as its raw string.
      if("partial".equalsIgnoreCase(vShowRestoreCommandReply.getMode()))
      {
        SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd/yyyy");

        String prstart = "N/A";
        if(vShowRestoreCommandReply.getRestoreStartDate() != -1L)
          prstart = shortDateFormat.format(new Date(vShowRestoreCommandReply.getRestoreStartDate()));
        String prstop = "N/A";
        if(vShowRestoreCommandReply.getRestoreStopDate() != -1L)
          prstop = shortDateFormat.format(new Date(vShowRestoreCommandReply.getRestoreStopDate()));
        pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREMODE_PREFIX") + prstart + " to " + prstop);
      }
      else
      {
        pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_RESTOREMODE_PREFIX") + vShowRestoreCommandReply.getMode());
      }
    }
    
    return restoreState;
  }

  /**
   * Prints nothing for disabled or cancelled restores or when the reply carries no statistics.
   * When the restore covers the whole cluster it shows the total restored. Otherwise it omits that
   * line and adds a per-pool table ending in a Total row.
   */
  private static void FormatStats(ManageabilityCommandReply pCommandReply,
                                  GetPoolListCommandReply poolListReply,
                                  OutputSink             pOutputSink)
  throws ManageabilityClientException,
         OutputSink.NoMoreOutput
  {
    ShowRestoreCommandReply vShowRestoreCommandReply = new ShowRestoreCommandReply(pCommandReply);

    String restoreState = vShowRestoreCommandReply.getState();
    if("disabled".equalsIgnoreCase(restoreState) ||
       "cancelled".equalsIgnoreCase(restoreState))// disabled or cancelled
      {
      return;
    }

    String poolIDs = vShowRestoreCommandReply.getPoolIDs();
    // True only when the pool IDs, trimmed and ignoring case, are cluster.
    boolean allPools = true;
    if(!"cluster".equalsIgnoreCase(poolIDs.trim()))
    {
      allPools = false;
    }
    
    
    if(vShowRestoreCommandReply.getRestoreStats() == null)
      return;

    String checkPointString = "N/A";
    if(vShowRestoreCommandReply.getRestoreStats().getCheckPoint() != -1L)
      checkPointString = longDateFormat.format(new Date(vShowRestoreCommandReply.getRestoreStats().getCheckPoint()));
    pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_CHECKPOINT_PREFIX") + checkPointString);    
    pOutputSink.println();
    
    // For a subset of pools, the overall total is not printed here; the table's Total row takes
    // its place.
    if(allPools == true)
      pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_TOTALRESTORED_PREFIX") + vShowRestoreCommandReply.getRestoreStats().getTotalRestored());
    pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_OUTSTANDING_CCLIPS_PREFIX") + vShowRestoreCommandReply.getRestoreStats().getOutstandingClips());
    pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_PARKED_PREFIX")+vShowRestoreCommandReply.getRestoreStats().getTotalParkedClips());
    
    pOutputSink.println();
    pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_SPEED_CCS_PREFIX") + vShowRestoreCommandReply.getRestoreStats().getPerfOutClipSec());
    pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_SPEED_KBS_PREFIX") + vShowRestoreCommandReply.getRestoreStats().getPerfOutKBSec());
    String eta = vShowRestoreCommandReply.getRestoreStats().getProgressETA();
    pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_ETA_PREFIX") + eta);
    
    if(allPools == false)
    {
      Vector poolStats = vShowRestoreCommandReply.getRestoreStats().getPoolStats();

      pOutputSink.println();
      
      String vHeading = CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_POOLS_HEADING");
      String vUnderline = CLIUtils.getMessageMap().getMessage("SHOWRESTOREDETAILFUNCTION_POOLS_UNDERLINE");

      pOutputSink.println(vHeading);
      pOutputSink.println(vUnderline);

      // Joins the pool IDs from the per-pool statistics with trailing spaces, for example p1 and
      // p2 give "p1 p2 ". This is the form getSortedPoolNames takes to return sorted names.
      String poolIDString = "";
      for(Iterator it = poolStats.iterator(); it.hasNext(); )
      {
      	 RestorePoolStats restorePoolStats = (RestorePoolStats) it.next();
         poolIDString += restorePoolStats.getPoolID() + " ";
      }
      
      String[] poolNames;
      poolNames = PoolPromptHelper.getSortedPoolNames(poolIDString, poolListReply);

      for(int i = 0; i < poolNames.length; ++i)
      {
        String poolName = poolNames[i];
        // The cluster entry is left out here so it can be printed last, after the underline,
        // labelled Total.
        if(!"cluster".equals(poolName))
        {
        	printPoolstats(poolListReply, poolName, poolName, vShowRestoreCommandReply, pOutputSink);
        }
      }
      pOutputSink.println(vUnderline);
      // Looks up the pool named cluster but displays it as Total.
      printPoolstats(poolListReply, "cluster", "Total", vShowRestoreCommandReply, pOutputSink);
    }
  }
  

  /**
   * Resolves the pool name to its PoolInformation, then finds that pool's restore statistics by
   * ID. If either lookup fails, nothing is printed. The name is padded to 27 columns and the
   * restored count is right-aligned in 26.
   */
  private static void printPoolstats(GetPoolListCommandReply poolListReply,
  		                               String poolName, String poolDisplayName,
  		                               ShowRestoreCommandReply vShowRestoreCommandReply, OutputSink pOutputSink)
  throws OutputSink.NoMoreOutput  
  {

    PoolInformation poolInformation = poolListReply.getPoolByName(poolName);
    if(poolInformation == null)
    {
      return;
    }
    
    RestorePoolStats restorePoolStats = vShowRestoreCommandReply.getRestoreStats().getPool(poolInformation.getID());
    if(restorePoolStats == null)
      return;

    pOutputSink.print(FormatUtils.Pad(poolDisplayName, 27));
    pOutputSink.println(FormatUtils.RightAlign(restorePoolStats.getTotalRestored(), 26));
    // continue long pool names on the following lines
    if(poolDisplayName.length()>27)
    {
    	// Names longer than 27 characters continue on extra lines that start with one space. Each
    	// pass prints the remainder padded to 26 and drops its first 26 characters. A 60-character
    	// name leaves 33 characters, then 7, so the loop prints two lines.
    	String vRemaining = poolDisplayName.substring(27);
    	while(vRemaining != null)
			{
				if(vRemaining.length() > 26)
				{
					pOutputSink.println(" "+FormatUtils.Pad(vRemaining, 26));
					vRemaining = vRemaining.substring(26);  					
				}
				else
				{
					pOutputSink.println(" "+FormatUtils.Pad(vRemaining, 26));
					vRemaining = null;
				}    	    	   
			}
    }
  }
 
}
