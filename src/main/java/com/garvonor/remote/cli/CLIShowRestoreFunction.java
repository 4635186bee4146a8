package com.garvonor.remote.cli;

import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowStatisticsCommandReply;
import com.garvonor.remote.api.Statistic;

/**
 * The "show restore" Function in the CLI.
 */
public class CLIShowRestoreFunction extends CLIFunction
    implements IsCLIBranchCommand, Authorization
{
    CLIShowRestoreFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent,
              pCLIState,
              CLIUtils.getMessageMap().getMessage("SHOWRESTOREFUNCTION_RELATIVENAME"),
              CLIUtils.getMessageMap().getMessage("SHOWRESTOREFUNCTION_DESCRIPTION"));


        // Add the subfunctions of this Function.
        CLIShowRestoreDetailFunction cliShowRestoreDetailFunction =
            new CLIShowRestoreDetailFunction(this, pCLIState);
        // The detail subfunction is registered before its v30 counterpart, so both names resolve
        // from this branch.
        AddSubFunction(cliShowRestoreDetailFunction);

        // Add the sub-function for backward compatibility with v30
        AddSubFunction(
                new com.garvonor.remote.cli.v30.CLIShowRestoreDetailFunction(
                        this, pCLIState));

        // Add the subfunctions of this Function.
        CLIShowRestoreParkingFunction cliShowRestoreParkingFunction =
            new CLIShowRestoreParkingFunction(this, pCLIState);
        // The parking subfunction and its v30 counterpart are both registered, in the same way as
        // the detail pair above.
        AddSubFunction(cliShowRestoreParkingFunction);

        // Add the sub-function for backward compatibility with v30
        AddSubFunction(
                new com.garvonor.remote.cli.v30.CLIShowRestoreParkingFunction(
                        this, pCLIState));


    }

    /**
     * Returns the Manageability API methods that are called, to issue
     * this Function
     *

     */
    public MAPIDefinition[] getMAPIList()
    {
        // This lists only the RemoteManager showstatistics call, which is the only call made by
        // the fallback path in this class.
        return (new MAPIDefinition[]
        { new MAPIDefinition("RemoteManager", "showstatistics") });
    }


    /**
     * Executes the "show restore" Function.
     *

     */
    protected boolean ExecuteSpecific()
        throws CLIException, ManageabilityClientException,
            OutputSink.NoMoreOutput
    {
        // The capability is checked against this function's full name. When it is present, the two
        // statistics are queried directly. Otherwise the base class handles execution. The null
        // check keeps this from failing when no Capabilities instance exists.
        if (Capabilities.getInstance() != null
            && Capabilities.getInstance().hasCapability(FullName()))
        {
            return doPreDuvelFallBack();
        }
        return super.ExecuteSpecific();
    }

    /**
     * Pre Duvel fallback for show restore function.
     * Sends a RemoteManager::showstatistics
     *
     * @return true if successful, false other wise
     * @throws ManageabilityClientException
     * @throws NoMoreOutput
     */
    private boolean doPreDuvelFallBack() throws ManageabilityClientException,
        OutputSink.NoMoreOutput
    {
        OutputSink vOutputSink = getCLIState().getPaginator();
        vOutputSink.println(
            CLIUtils.getMessageMap().getMessage("SHOWRESTOREFUNCTION_WAITMESSAGE"));

        // call showstatistics -type BackEnd -id .StorageServer.Total CLIPS processed
        // and .StorageServer.CLIPS to Restore
        ManageabilityCommandResult vClipsProcessed = getManageabilityClient()
            .IssueShowStatisticsCommand("type", "BackEnd", ".StorageServer.Total CLIPS processed");
        // Two separate showstatistics calls are made, one for each statistic ID. Format relies on
        // these exact ID strings to decide which total each value is added to.
        ManageabilityCommandResult vClipsToRestore = getManageabilityClient()
            .IssueShowStatisticsCommand("type", "BackEnd", ".StorageServer.CLIPS to Restore");

        // The order of this array does not affect the totals, because Format matches each
        // statistic by its ID and not by its position.
        ManageabilityCommandResult[] vCommandResults = { vClipsProcessed, vClipsToRestore };
        // This method always returns true, even when Format prints an error in place of the
        // totals.
        Format(vCommandResults, getCLIState().getPaginator());

        return true;
    }

    /**
     * Formats the result of the "show restore" command, for the CLI; extracting
     * details of interest from the command result, and writing the formatted
     * Strings to the specified OutputSink.
     *

     * @param pCommandResults
     *     The combined ManageabilityCommandResult of both SHOWSTATISTICS commands
     * @param pOutputSink
     *     The OutputSink to write the formatted String (or Strings) to.
     * @throws ManageabilityClientException
     *     If churning the results causes a problem
     * @throws NoMoreOutput
     *     If the OutputSink said "no more output"
     */
    public static void Format(ManageabilityCommandResult[] pCommandResults,
        OutputSink pOutputSink)
        throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        // Both totals are summed across every reply of every result. For example, two nodes
        // reporting 5 and 7 processed clips print 12.
        boolean vCommandSuccess = true;
        int vTotalClipsProcessed = 0;
        int vTotalClipsToRestore = 0;
        for (int i = 0; i < pCommandResults.length; i++)
        {
            ManageabilityCommandResult vCurrentResult = pCommandResults[i];

            // A result with zero replies and zero non-recipients falls through both branches and
            // adds nothing. The totals are still printed as they stand.
            int vNumberOfReplies = vCurrentResult.getNumberOfReplies();
            int vNumberOfNonRecipients = vCurrentResult
                .getNumberOfNonRecipients();

            if (vNumberOfReplies > 0)
            {
                for (int j = 0; j < vNumberOfReplies; j++)
                {
                    ShowStatisticsCommandReply vShowStatisticsCommandReply;
                    vShowStatisticsCommandReply =new ShowStatisticsCommandReply(
                        vCurrentResult.getReply(j));

                    // If printCommandResult returns false, the reply is treated as failed. The
                    // loop over the remaining replies of this result stops, and no totals are
                    // printed at all.
                    if (CLIUtils.printCommandResult(vShowStatisticsCommandReply,
                        pOutputSink) == true)
                    {
                        for (int k = 0; k < vShowStatisticsCommandReply
                            .getNumberOfStatistics(); k++)
                        {
                            Statistic vStatistic = vShowStatisticsCommandReply
                                .getStatistic(k);
                            String vID = vStatistic.getID();
                            String vValue = vStatistic.getValue();
                            // Any statistic whose ID does not match one of the two names is
                            // ignored.
                            if (vID.equals(".StorageServer.Total CLIPS processed"))
                            {
                                try
                                {
                                    // A value that does not parse as an int is logged and skipped.
                                    // The total is still printed, but without that node's share.
                                    int vClipsProcessed = Integer
                                        .parseInt(vValue);
                                    vTotalClipsProcessed += vClipsProcessed;
                                }
                                catch (NumberFormatException nfe)
                                {
                                    ViewerUtils.Log(nfe);
                                }
                            }
                            else if (vID.equals(".StorageServer.CLIPS to Restore"))
                            {
                                try
                                {
                                    int vClipsToRestore = Integer
                                        .parseInt(vValue);
                                    vTotalClipsToRestore += vClipsToRestore;
                                }
                                catch (NumberFormatException nfe)
                                {
                                    ViewerUtils.Log(nfe);
                                }
                            }
                        }
                    }
                    else
                    {
                        vCommandSuccess = false;
                        // This break leaves only the reply loop. Later results are still
                        // processed, but vCommandSuccess stays false, so no totals are printed.
                        break;
                    }
                }
            }
            else if (vNumberOfNonRecipients > 0)
            {
                // A result with no replies but with non-recipients prints this message and stops
                // processing every remaining result.
                pOutputSink.println(CLIUtils.getMessageMap().getMessage(
                    "SHOWUTILIZATIONFUNCTION_NO_FRONTEND_MESSAGE"));
                vCommandSuccess = false;
                break;
            }
        }

        // The header and both totals are printed only when no reply failed and no result consisted
        // only of non-recipients.
        if (vCommandSuccess)
        {
            pOutputSink
                .println(CLIUtils
                    .getMessageMap()
                    .getMessage(
                        "SHOWRESTOREFUNCTION_INFOMESSAGE"));
            pOutputSink
                .println(CLIUtils
                    .getMessageMap()
                    .getMessage(
                        "SHOWRESTOREFUNCTION_CCLIPSPROCESSED")
                    + vTotalClipsProcessed);
            pOutputSink
                .println(CLIUtils
                    .getMessageMap()
                    .getMessage(
                        "SHOWRESTOREFUNCTION_CCLIPSTORESTORE")
                    + vTotalClipsToRestore);
        }
    }
}
