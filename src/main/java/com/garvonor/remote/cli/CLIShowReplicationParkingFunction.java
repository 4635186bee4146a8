/*
 * Prints a replication report that combines replication status with a summary of parked entries.
 * ExecuteSpecific issues the show-replication and parking-overview commands first, then passes
 * both results and the CLI paginator to the static Format. For each status reply that
 * CLIUtils.printCommandResult accepts, Format prints a heading, the local generation time and the
 * general details from CLIShowReplicationDetailFunction.FormatGeneral. Unless that reply reports
 * replication as disabled, FormatParking then adds parking totals summed over every parking reply.
 * Both formatters are static and use the class-wide longDateFormat set in the static initializer.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ReplicationParkingOverviewCommandReply;
import com.garvonor.remote.api.ShowReplicationCommandReply;

import java.text.DateFormat;
import java.util.Date;

public class CLIShowReplicationParkingFunction extends CLIFunction implements Authorization {
   /**
    * Full date with long time in the default locale, assigned once in the static initializer and
    * used for the generated-on line.
    */
   private static DateFormat longDateFormat;

    CLIShowReplicationParkingFunction(CLIFunction pParent, CLIState pCLIState) { super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_DESCRIPTION")); }

    /**
     * Declares two manager/operation pairs, one for each command issued in ExecuteSpecific.
     */
    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[]
        {
            new MAPIDefinition("RemoteManager", "showreplication"),
            new MAPIDefinition("ReplicationManager", "parkingOverview")
        };
    };

    /**
     * Both commands are issued before Format runs, so an exception from either one means Format
     * prints nothing; otherwise this always returns true.
     */
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        ManageabilityCommandResult vCommandResultStatus   = this.getManageabilityClient().IssueShowReplicationCommand();
        ManageabilityCommandResult vCommandResultParking  = this.getManageabilityClient().IssueGetReplicationParkingOverviewCommand();
        Format(vCommandResultStatus, vCommandResultParking, this.getCLIState().getPaginator());
        return true;
    }

    /**
     * Public and static so callers that already hold both results can reuse it. The parking
     * summary follows each accepted status reply, so two accepted status replies would each be
     * followed by the same totals.
     */
    public static void Format(ManageabilityCommandResult pCommandResultStatus, ManageabilityCommandResult pCommandResultParking, OutputSink pOutputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        for (int i=0; i<pCommandResultStatus.getNumberOfReplies(); i++)
        {
            ShowReplicationCommandReply vCurrentReply = new ShowReplicationCommandReply(pCommandResultStatus.getReply(i));
            if (CLIUtils.printCommandResult(vCurrentReply, pOutputSink))
            {
               pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_HEADING"));
               pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_UNDERLINE"));
               // The timestamp is the local clock at formatting time, not a value taken from the
               // reply.
               Date vCurrentDateTime = new Date();
               pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_GENERATEDON_PREFIX") + longDateFormat.format(vCurrentDateTime));
               pOutputSink.println();
               CLIShowReplicationDetailFunction.FormatGeneral(vCurrentReply, pOutputSink);
               // For a disabled replication only the general details are shown; no parking lines
               // follow.
               if (!vCurrentReply.isDisabled())
               {
                  FormatParking(pCommandResultParking, pOutputSink);
               }
            }
        }
    }

    /**
     * Adds each of the five counters over all parking replies into int sums. A reply rejected by
     * printCommandResult, or any counter reported as -1, sets the single " (incomplete)" suffix,
     * and that suffix is then appended to all five lines, not just the affected one. Example:
     * totals 5 and -1 from two replies print a total of 5 marked incomplete, and every other line
     * carries the suffix too.
     */
    public static void FormatParking(ManageabilityCommandResult pCommandResultParking, OutputSink pOutputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        ReplicationParkingOverviewCommandReply vParkingOverview;
        int                                    sumTotal = 0;
        int                                    sumWrites = 0;
        int                                    sumDeletes = 0;
        int                                    sumPrivilegedDeletes = 0;
        int                                    sumUnknown = 0;
        String                                 incomplete = "";
        // Stays true until some reply is accepted; with zero replies or every reply rejected, no
        // totals are printed at all.
        boolean                                allFailed = true;
        for (int i=0; i<pCommandResultParking.getNumberOfReplies(); i++)
        {
            vParkingOverview = new ReplicationParkingOverviewCommandReply(pCommandResultParking.getReply(i));
            if (CLIUtils.printCommandResult(vParkingOverview, pOutputSink) == false)
            {
                incomplete = " (incomplete)";
            }
            else
            {
                if (vParkingOverview != null)
                {
                    // A value of -1 is skipped, so it never lowers the sum; it only marks the
                    // output incomplete.
                    if (vParkingOverview.getTotalParkedAsLong() == -1)
                    {
                        incomplete = " (incomplete)";
                    }
                    else
                    {
                        sumTotal = (int)(sumTotal + vParkingOverview.getTotalParkedAsLong());
                    }
                    if (vParkingOverview.getFailedWritesAsLong() == -1)
                    {
                        incomplete = " (incomplete)";
                    }
                    else
                    {
                        sumWrites = (int)(sumWrites + vParkingOverview.getFailedWritesAsLong());
                    }
                    if (vParkingOverview.getFailedDeletesAsLong() == -1)
                    {
                        incomplete = " (incomplete)";
                    }
                    else
                    {
                        sumDeletes = (int)(sumDeletes + vParkingOverview.getFailedDeletesAsLong());
                    }
                    if (vParkingOverview.getFailedPrivilegedDeletesAsLong() == -1)
                    {
                        incomplete = " (incomplete)";
                    }
                    else
                    {
                        sumPrivilegedDeletes = (int)(sumPrivilegedDeletes + vParkingOverview.getFailedPrivilegedDeletesAsLong());
                    }
                    if (vParkingOverview.getFailedUnknownAsLong() == -1)
                    {
                        incomplete = " (incomplete)";
                    }
                    else
                    {
                        sumUnknown = (int)(sumUnknown + vParkingOverview.getFailedUnknownAsLong());
                    }
                    // Set even when every counter was -1, so the totals are still printed, all
                    // zero and marked incomplete.
                    allFailed = false;
                }
            }
        }
        if (allFailed != true)
        {
           pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_PARKED_TOTAL_PREFIX") + sumTotal + incomplete);
           pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_PARKED_WRITES_PREFIX") + sumWrites + incomplete);
           pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_PARKED_DELETES_PREFIX") + sumDeletes + incomplete);
           pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_PARKED_PRIV_DELETES_PREFIX") + sumPrivilegedDeletes + incomplete);
           pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREPLICATIONPARKINGFUNCTION_PARKED_UNKNOWN_PREFIX") + sumUnknown + incomplete);
        }
    }

    /**
     * Runs once at class load, before any Format call can use longDateFormat.
     */
    static
    {
        longDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
    }
}
