package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.RestoreParkingOverviewCommandReply;

import java.text.DateFormat;
import java.util.Date;

/**
 * The "show restore parking" Function in the CLI.
 */
public class CLIShowRestoreParkingFunction extends CLIFunction
    implements Authorization
{
    /**
     * This formatter is shared by all instances as a static field.
     */
    private static DateFormat longDateFormat = DateFormat.getDateTimeInstance(
        DateFormat.FULL, DateFormat.LONG);

    CLIShowRestoreParkingFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent,
              pCLIState,
              CLIUtils.getMessageMap().getMessage("SHOWRESTOREPARKINGFUNCTION_RELATIVENAME"),
              CLIUtils.getMessageMap().getMessage("SHOWRESTOREPARKINGFUNCTION_DESCRIPTION"));
    }

    /**
     * Returns the Manageability API methods that are called, to issue this
     * Function
     *

     * @see com.garvonor.remote.cli.CLIFunction#getMAPIList()
     */
    public MAPIDefinition[] getMAPIList()
    {
        // This lists both RestoreManager calls, because ExecuteSpecific issues both of them
        // whatever the restore state is.
        return (new MAPIDefinition[]
        {
            new MAPIDefinition("RestoreManager", "showRestore"),
            new MAPIDefinition("RestoreManager", "parkingOverview")
        });
    }


    /**
     * Executes the "show restore parking" Function.
     *

     */
    protected boolean ExecuteSpecific()
        throws CLIException, ManageabilityClientException,
            OutputSink.NoMoreOutput
    {
        // Both commands are issued before anything is formatted. The parking result is fetched
        // even when it will not be shown.
        ManageabilityCommandResult vCommandResultStatus =
            getManageabilityClient().IssueShowRestoreCommand();
        ManageabilityCommandResult vCommandResultParking =
            getManageabilityClient().IssueGetRestoreParkingOverviewCommand();
        Format(vCommandResultStatus, vCommandResultParking, getCLIState().getPaginator());
        return true;
    }


    /**
     * Formats the result of the "show restore parking" command, for the CLI;
     * extracting details of interest from the command result, and writing the
     * formatted Strings to the specified OutputSink.
     *

     * @param pCommandResultStatus
     *     The ManageabilityCommandResult of the SHOWRESTORE command
     * @param pCommandResultParking
     *     The ManageabilityCommandResult of the PARKINGOVERVIEW command
     * @param pOutputSink
     *     The OutputSink to write the formatted String (or Strings) to.
     * @throws ManageabilityClientException
     *     If churning the results causes a problem
     * @throws NoMoreOutput
     *     If the OutputSink said "no more output"
     */
    public static void Format(
            ManageabilityCommandResult pCommandResultStatus,
            ManageabilityCommandResult pCommandResultParking,
            OutputSink pOutputSink)
        throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        // Each status reply that prints successfully gets its own heading and general section. If
        // there are several such replies, the parking summary can be printed more than once.
        for (int i = 0; i < pCommandResultStatus.getNumberOfReplies(); i++)
        {
            ManageabilityCommandReply vCurrentReply =
                pCommandResultStatus.getReply(i);

            if (CLIUtils.printCommandResult(vCurrentReply,
                    pOutputSink) == true)
            {
                // Display a non-business-formal report header.
                pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                    "SHOWRESTOREPARKINGFUNCTION_HEADING"));
                pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                        "SHOWRESTOREPARKINGFUNCTION_UNDERLINE"));
                // The "generated on" time is the local time at formatting, not a time reported by
                // the server.
                Date vCurrentDateTime = new Date();
                pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                    "SHOWRESTOREPARKINGFUNCTION_GENERATEDON_PREFIX")
                    + longDateFormat.format(vCurrentDateTime));
                pOutputSink.println();

                // FormatGeneral returns the restore state. The comparisons below ignore case, and
                // a null state leads into the parking output.
                String state =
                    CLIShowRestoreDetailFunction.FormatGeneral(vCurrentReply, pOutputSink);
                // If the restore is "disabled", then OK
                // If the restore has been "cancelled", then OK
                // Otherwise, do the Parking processing.
                if ("disabled".equalsIgnoreCase(state)
                    || "cancelled".equalsIgnoreCase(state))
                {
                    // It is OK.
                }
                else
                {
                    // The parking totals are shown only when the restore is neither disabled nor
                    // cancelled.
                    FormatParking(pCommandResultParking, pOutputSink);
                }
            }
        }
    }


    /**
     * Formats the result of the "parkingOverview" Manageability API command,
     * for the CLI; extracting details of interest from the command result, and
     * writing the formatted Strings to the specified OutputSink.
     *
     * @param pCommandResultParking
     *          The ManageabilityCommandResult of the PARKINGOVERVIEW command
     * @param pOutputSink
     *          The OutputSink to write the formatted String (or Strings) to.
     * @throws ManageabilityClientException
     *           If churning the results causes a problem
     * @throws NoMoreOutput
     *           If the OutputSink said "no more output"
     */
    public static void FormatParking(ManageabilityCommandResult pCommandResultParking,
        OutputSink pOutputSink) throws ManageabilityClientException,
        OutputSink.NoMoreOutput
    {
        // The sums are plain ints built from long values, so the long values are narrowed when
        // they are added.
        int sumTotal = 0;
        int sumWrites = 0;
        int sumUnknown = 0;
        String incomplete = "";
        // This flag stays true until at least one reply prints successfully. If no reply succeeds,
        // including when there are no replies at all, the summary lines are skipped entirely.
        boolean allFailed = true;
        for (int i = 0; i < pCommandResultParking.getNumberOfReplies(); i++)
        {
            RestoreParkingOverviewCommandReply vParkingOverview =
                new RestoreParkingOverviewCommandReply(
                        pCommandResultParking.getReply(i));
            if (CLIUtils.printCommandResult(vParkingOverview, pOutputSink))
            {
                if (vParkingOverview != null)
                {
                    // Is this data item valid?
                    if (vParkingOverview.getTotalParkedAsLong() == -1)
                    {
                        // A value of -1 marks a node that could not report this counter. It is
                        // excluded from the sum, and the total is flagged as incomplete.
                        incomplete = " (incomplete)";
                    }
                    else
                    {
                        sumTotal += vParkingOverview.getTotalParkedAsLong();
                    }

                    // Is this data item valid?
                    if (vParkingOverview.getFailedWritesAsLong() == -1)
                    {
                        incomplete = " (incomplete)";
                    }
                    else
                    {
                        sumWrites += vParkingOverview.getFailedWritesAsLong();
                    }

                    // Is this data item valid?
                    if (vParkingOverview.getFailedUnknownAsLong() == -1)
                    {
                        incomplete = " (incomplete)";
                    }
                    else
                    {
                        sumUnknown += vParkingOverview.getFailedUnknownAsLong();
                    }
                }

                allFailed = false;
            }
            else
            {
                // A failed reply also flags every printed total as incomplete, while the replies
                // that succeeded are still summed.
                incomplete = " (incomplete)";
            }
        }

        if (!allFailed)
        {
            pOutputSink.println();
            pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                "SHOWRESTOREPARKINGFUNCTION_PARKED_TOTAL_PREFIX") + sumTotal + incomplete);
            pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                "SHOWRESTOREPARKINGFUNCTION_PARKED_WRITES_PREFIX") + sumWrites + incomplete);
            pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                "SHOWRESTOREPARKINGFUNCTION_PARKED_UNKNOWN_PREFIX") + sumUnknown + incomplete);
        }
    }
}
