/*
 * Prints the restore status followed by a summary of parked entries. ExecuteSpecific issues the
 * show-restore and parking-overview commands and fetches the pool list, and stops with at most a
 * warning if no pools are found. For each show-restore reply that printCommandResult accepts,
 * Format prints a heading, reuses CLIShowRestoreDetailFunction.FormatGeneral for the general
 * section, and uses the state it returns to skip parking for disabled or cancelled restores.
 * FormatParking totals the three parking counters across every parking reply and marks the totals
 * incomplete when any reply is rejected or lacks a count.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.RestoreParkingOverviewCommandReply;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;

public class CLIShowRestoreParkingFunction extends CLIFunction implements Authorization
{
  /**
   * A separate formatter of the same style, used here only for the generated-on line.
   */
  private static final DateFormat longDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
  
  public CLIShowRestoreParkingFunction(CLIFunction pParent, CLIState pCLIState)
  {
    super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWRESTOREPARKINGFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SHOWRESTOREPARKINGFUNCTION_DESCRIPTION"), PackageVersion.PACKAGE_VERSION);
  }

  public MAPIDefinition[] getMAPIList()
  {
    // Matches the three calls made in ExecuteSpecific: status, parking overview and pool list.
    return new MAPIDefinition[] { new MAPIDefinition("RestoreManager", "showRestore"),
                                  new MAPIDefinition("RestoreManager", "parkingOverview"),
                                  new MAPIDefinition("PoolManager", "listPools")};
  }

  protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
  {
    ManageabilityCommandResult vCommandResultStatus;
    ManageabilityCommandResult vCommandResultParking;
    GetPoolListCommandReply poolListReply;
    Collection               poolList;
        
    vCommandResultStatus = getManageabilityClient().IssueShowRestoreCommand();
    // The parking overview is fetched up front, even if the restore later turns out to be disabled
    // and the overview is never printed.
    vCommandResultParking = getManageabilityClient().IssueGetRestoreParkingOverviewCommand();
    
    // get pool list
    poolListReply = CLIShowPoolListFunction.getPoolList(null, null,
                                                        getManageabilityClient(), 
                                                        getCLIState().getPaginator());
    
    if(poolListReply == null)
    {
      return true;
    }
    
    poolList = poolListReply.getPools();
    // FormatGeneral needs pool names to print the pools line, so the report is skipped when the
    // list is empty.
    if(poolList == null || poolList.isEmpty())
    {
      getCLIState().getPaginator().println("Warning: No pools found on the cluster.");
      return true;
    }

    Format(vCommandResultStatus, vCommandResultParking, poolListReply, getCLIState().getPaginator());

    return true;
  }

  private static void Format(ManageabilityCommandResult pCommandResultStatus,
                             ManageabilityCommandResult pCommandResultParking,
                             GetPoolListCommandReply poolListReply,
                             OutputSink pOutputSink)
                             throws ManageabilityClientException,
                                    OutputSink.NoMoreOutput
  {
    ManageabilityCommandReply vCurrentReply;
    String vHeading;
    String vUnderline;
    Date vCurrentDateTime;

    for(int i = 0; i < pCommandResultStatus.getNumberOfReplies(); i++)
    {
      vCurrentReply = pCommandResultStatus.getReply(i);
      
      if(CLIUtils.printCommandResult(vCurrentReply, pOutputSink))
      {
        vHeading = CLIUtils.getMessageMap().getMessage("SHOWRESTOREPARKINGFUNCTION_HEADING");
        vUnderline = CLIUtils.getMessageMap().getMessage("SHOWRESTOREPARKINGFUNCTION_UNDERLINE");

        pOutputSink.println(vHeading);
        pOutputSink.println(vUnderline);

        vCurrentDateTime = new Date();
        pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREPARKINGFUNCTION_GENERATEDON_PREFIX") + longDateFormat.format(vCurrentDateTime));
        pOutputSink.println();

        // The state returned by FormatGeneral decides whether the parking section follows.
        String state = CLIShowRestoreDetailFunction.FormatGeneral(vCurrentReply, poolListReply, pOutputSink);

        if("disabled".equalsIgnoreCase(state) ||
           "cancelled".equalsIgnoreCase(state))// disabled or cancelled
        {
          continue;
        }

        // The whole parking result is passed each time. If several status replies are accepted,
        // the same totals are printed under each of them.
        FormatParking(pCommandResultParking, pOutputSink);
      }
    }
  }

  private static void FormatParking(ManageabilityCommandResult pCommandResultParking, OutputSink pOutputSink)
     throws ManageabilityClientException,
            OutputSink.NoMoreOutput
  {
    // The sums are int, and each long count is cast back to int after being added.
    int sumTotal = 0;
    int sumWrites = 0;
    int sumUnknown = 0;

    // Set to " (incomplete)" once any reply is rejected or reports -1 for any counter, and then
    // appended to all three totals.
    String incomplete = "";

    // Stays true when no parking reply is accepted, including when there are none. In that case no
    // totals are printed.
    boolean allFailed = true;
    for(int i = 0; i < pCommandResultParking.getNumberOfReplies(); ++i)
    {
      RestoreParkingOverviewCommandReply vParkingOverview =
                                   new RestoreParkingOverviewCommandReply(pCommandResultParking.getReply(i));

      if(CLIUtils.printCommandResult(vParkingOverview, pOutputSink))
      {
        // -1 means the count is unavailable for this reply
        if(vParkingOverview.getTotalParkedAsLong() == -1L)
            {
          incomplete = " (incomplete)";
        }
            else
                sumTotal  = (int)(sumTotal  +vParkingOverview.getTotalParkedAsLong());
        if(vParkingOverview.getFailedWritesAsLong() == -1L)
            {
          incomplete = " (incomplete)";
        }
        else
                sumWrites = (int)(sumWrites +vParkingOverview.getFailedWritesAsLong());
        if(vParkingOverview.getFailedUnknownAsLong() == -1L)
            {
          incomplete = " (incomplete)";
        }
        else
            sumUnknown= (int)(sumUnknown+vParkingOverview.getFailedUnknownAsLong());
        
        allFailed = false;
      }
      else
      {
        // A rejected reply contributes no counts but still marks every total incomplete.
        incomplete = " (incomplete)";
      }
    }

    if(!allFailed)
    {
      pOutputSink.println();
      pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREPARKINGFUNCTION_PARKED_TOTAL_PREFIX") + sumTotal + incomplete);
      pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREPARKINGFUNCTION_PARKED_WRITES_PREFIX") + sumWrites + incomplete);
      pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWRESTOREPARKINGFUNCTION_PARKED_UNKNOWN_PREFIX") + sumUnknown + incomplete);
    }
  }
  
}
