/*
 * Shows the console's history settings by issuing one get-configuration request through the
 * manageability client and writing the reply to the session paginator. With no reply it prints a
 * warning; with a status other than ok it prints that status; otherwise it prints one block per
 * cluster, then the archive details. Every println can raise NoMoreOutput when the user stops
 * paging, which ends the listing and propagates to the caller.
 */
package com.garvonor.remote.cli.console;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.historymanager.GetHistoryConfigurationCommandReply;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

public class CLIShowConsoleSettingsFunction
    extends CLIClusterModifyingFunction
    implements Authorization {

    public CLIShowConsoleSettingsFunction(CLIFunction pParent,  // Parent function
                                         CLIState pCLIState) {
        super(pParent, pCLIState,
                CLIUtils.getMessageMap().getMessage("SHOWHISTORYSETTINGSFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SHOWHISTORYSETTINGSFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);
    }

    /**
     * Declares the single manageability call this command issues, getconfiguration, with a null
     * first argument to the definition.
     */
    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[] {new MAPIDefinition(null, "getconfiguration")};
    }
    protected boolean ExecuteSpecific()
        throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {

        // The paginator comes from the CLI state rather than being built here, so paging continues
        // from that paginator's current line count.
        PrintStreamPaginator paginator = this.getCLIState().getPaginator();
        //
        ManageabilityCommandResult cmdResult = null;
        cmdResult = this.getManageabilityClient().IssueGetHistoryMgrConfiguration();
        // Zero replies leaves nothing to decode, so only a warning is printed and the method still
        // returns true.
        if(cmdResult.getNumberOfReplies() == 0)
        {
            paginator.println(CLIUtils.getMessageMap().getMessage("HISTORY_NOCURRENTSETTINGS_WARNING"));
        }
        else
        {
            //extract the single line of the result
            GetHistoryConfigurationCommandReply vReply = new GetHistoryConfigurationCommandReply(cmdResult.getReply(0));
            // The status comparison ignores case, so "OK" and "ok" both count as success; any
            // other status goes to printCommandResult below.
            if(vReply.getCommandStatus().equalsIgnoreCase("ok"))
            {
                if(vReply.getNumClusters() == 0)
                {
                    paginator.println(CLIUtils.getMessageMap().getMessage("HISTORY_NOCLUSTERS_WARNING"));
                }
                else
                {
                    //Loop over all the clusters attached to the console and print
                    //their settings.
                    for(int vClusterIdx = 0; vClusterIdx < vReply.getNumClusters(); vClusterIdx++) {
                        // Each cluster gets seven labelled lines followed by a blank line, in the
                        // order of the indexes in the reply.
                        GetHistoryConfigurationCommandReply.ClusterInformation vClusterInfo = vReply.getClusterInformation(vClusterIdx);
                        //make the IPlist into a comma-delimited string
                        String vIPAddresses = ConsoleUtils.makeCommaSeparatedList(vClusterInfo.getIPAddressList());
                        paginator.println(CLIUtils.getMessageMap().getMessage("HISTORYSHOW_CLUSTERNAME") + vClusterInfo.getClusterName());
                        paginator.println(CLIUtils.getMessageMap().getMessage("HISTORYSHOW_CLUSTERID") + vClusterInfo.getClusterID());
                        paginator.println(CLIUtils.getMessageMap().getMessage("HISTORYSHOW_IPADDRESS") + vIPAddresses);
                        paginator.println(CLIUtils.getMessageMap().getMessage("HISTORYSHOW_USERNAME") + vClusterInfo.getUsername());
                        // The flag is shown as the name of CLIUtils' ENABLED or DISABLED
                        // recognisable rather than as true or false.
                        paginator.println(CLIUtils.getMessageMap().getMessage("HISTORYSHOW_SENSORREPORTS") + (vClusterInfo.isSensorsEnabled()?CLIUtils.ENABLED_RECOGNISABLE.getName():CLIUtils.DISABLED_RECOGNISABLE.getName()));
                        // The sensor period arrives in milliseconds and is divided by 60000 into
                        // whole minutes before formatting; for example 900000 becomes 15, and
                        // integer division drops any remainder, so 90000 becomes 1.
                        paginator.println(CLIUtils.getMessageMap().getMessage("HISTORYSHOW_SENSORPERIOD") + CLIUtils.FormatReportInterval(5, 5, (int)(vClusterInfo.getSensorPeriod() / 60000L)));
                        paginator.println(CLIUtils.getMessageMap().getMessage("HISTORYSHOW_ALERTS") + (vClusterInfo.isAlertEnabled()?CLIUtils.ENABLED_RECOGNISABLE.getName():CLIUtils.DISABLED_RECOGNISABLE.getName()));
                        paginator.println();
                    }
                    GetHistoryConfigurationCommandReply.ArchiveInformation vArchiveInfo = vReply.getArchiveInformation();
                    if(vArchiveInfo != null)
                    {
                        paginator.println(CLIUtils.getMessageMap().getMessage("HISTORYSHOW_ARCHIVEINFO"));
                        // The archive names its cluster by key; when no cluster in the reply has
                        // that key, the name line is skipped but period and retention still print.
                        GetHistoryConfigurationCommandReply.ClusterInformation vClusterInfo = ConsoleUtils.getClusterInfoByKey(vReply, vArchiveInfo.getKey());
                        if(vClusterInfo != null)
                        {
                            paginator.println(CLIUtils.getMessageMap().getMessage("HISTORYSHOW_CLUSTERNAME") + vClusterInfo.getClusterName());
                        }
                        // Unlike the sensor period, archive period and retention are passed
                        // unconverted to ApiUtils.FormatElapsedTime.
                        paginator.println(CLIUtils.getMessageMap().getMessage("HISTORYSHOW_ARCHIVEPERIOD") + ApiUtils.FormatElapsedTime(7, 7, vArchiveInfo.getArchivePeriod()));
                        paginator.println(CLIUtils.getMessageMap().getMessage("HISTORYSHOW_ARCHIVERETENTION") + ApiUtils.FormatElapsedTime(7, 7, vArchiveInfo.getRetentionPeriod()));
                    }
                    else
                    {
                        paginator.println(CLIUtils.getMessageMap().getMessage("HISTORY_NOARCHIVEDETAILS_WARNING"));
                    }
                }
                // Closes the ok branch with a blank line, including after the no-clusters warning.
                paginator.println();
            }
            else
            {
                //print the failing status
                CLIUtils.printCommandResult(vReply.getCommandStatus(), paginator);
            }
        }
        // Returns true even when a warning or failing status was printed; only exceptions report
        // failure to the caller.
        return true;  // Execution was successful
    }

}
