/*
 * Reports the progress of a pool migration summed up across nodes, then lists each profile's
 * active pool by name. ExecuteSpecific fetches the active mappings, the pool list and the
 * migration replies in that order, and returns true as soon as any of them is null. Each migration
 * reply counts as one node; status, average progress, completed count and largest ETA are derived
 * from them and printed through the paginator before the mapping table. showMigration keeps every
 * accepted reply, unlike the mapping and pool fetchers, which keep only the first.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListPoolMappingsCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowMigrationCommandReply;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

import java.util.Iterator;
import java.util.Vector;

public class CLIShowPoolMigrationFunction extends CLIFunction implements
        Authorization
{
    public CLIShowPoolMigrationFunction(CLIFunction pParent,
                                        CLIState pCLIState)
    {
        super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage(
                "SHOWPOOLMIGRATIONFUNCTION_RELATIVENAME"), CLIUtils
                .getMessageMap().getMessage(
                        "SHOWPOOLMIGRATIONFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);
    }

    /**
     * Lists the four operations used: both mapping lists, the pool list and the migration status.
     */
    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[]
        {
            new MAPIDefinition("PoolManager", "listMappings"),
            new MAPIDefinition("PoolManager", "listScratchPadMappings"),
            new MAPIDefinition("PoolManager", "listPools"),
            new MAPIDefinition("PoolManager", "showMigration")
        };
    }
    
    protected boolean ExecuteSpecific() throws CLIException,
            ManageabilityClientException, OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();

        ListPoolMappingsCommandReply activeMappingListReply = CLIShowPoolMappingFunction
                .getMappingList(false, getManageabilityClient(), vPaginator);
        if (activeMappingListReply == null)
        {
            return true;
        }
        
        GetPoolListCommandReply poolList = CLIShowPoolListFunction.getPoolList(
                null, null, getManageabilityClient(), vPaginator);
        if (poolList == null)
        {
            return true;
        }
        
        ShowMigrationCommandReply[] showMigrationReplies = showMigration(
                getManageabilityClient(), vPaginator);
        if (showMigrationReplies == null)
        {
            return true;
        }
        
        // Status starts as "finished" and becomes "running" if any reply says so; initialized
        // stays true only if every reply reports being initialized.
        boolean initialized = true;
        String statusString = "finished";
        int nodes = 0;
        int runningNodes = 0;
        double progress = 0;
        int availableProgresses = 0;
        double eta = 0;
        int availableEtas = 0;

        for (int i = 0; i < showMigrationReplies.length; i++)
        {
            ShowMigrationCommandReply showMigrationReply = showMigrationReplies[i];
            // Every reply counts as a node, running or not, so the completed figure below is nodes
            // minus running nodes.
            nodes++;
            if ("running".equals(showMigrationReply.getStatus()))
            {
                statusString = "running";
                runningNodes++;
                
                // A progress that rounds to -1 marks a running node with no progress figure; that
                // node is left out of the average but still counted in runningNodes.
                if (Math.round(showMigrationReply.getProgress()) != -1)
                {
                    availableProgresses++;
                    progress += showMigrationReply.getProgress();
                }
                
                if (Math.round(showMigrationReply.getEta()) != -1)
                {
                    availableEtas++;
                    // The overall ETA is the largest ETA among the running nodes that report one,
                    // not their average.
                    if (showMigrationReply.getEta() > eta)
                    {
                        eta = showMigrationReply.getEta();
                    }
                }
            }
            
            // Checked for every reply, whatever its status.
            if(!showMigrationReply.isInitialized())
            {
                initialized = false;
            }
        }
        
        // The suffix is added only while running, for example "running (initializing)"; the string
        // then no longer equals "finished", so the checks below still take the running branch.
        if (!initialized && "running".equals(statusString))
        {
            statusString = new StringBuffer().append(statusString).append(" (initializing)").toString();
        }
        
        String progressString = "N/A";
        // A finished migration always shows "100%", whatever progress the nodes reported.
        if (statusString.equals("finished"))
        {
            progressString = "100%";
        } 
        else if (availableProgresses != 0) 
        {
            // Averages over the nodes that reported progress: values 40 and 60 give 50.0, printed
            // as "50.0%" because the sum is a double. If a third running node reported none, the
            // result is "50.0% (inaccurate)". Running with no node reporting leaves "N/A".
            progressString = new StringBuffer().append(
                    (progress / availableProgresses) + "%").toString();
            if (availableProgresses != runningNodes)
            {
                progressString = new StringBuffer().append(progressString)
                        .append(" (inaccurate)").toString();
            }
        }
        
        String etaString = "N/A";
        if (statusString.equals("finished"))
        {
            etaString = "0 hours";
        } else if (availableEtas != 0) 
        {
            // The ETA is taken as hours and converted to milliseconds for formatting: 1.5 hours
            // becomes 1.5 × 3,600,000 = 5,400,000 ms.
            etaString = ApiUtils.FormatElapsedTime(2, ApiUtils.GRANULARITY_HOURS, (long)(eta * 60 * 60 * 1000));
            if (availableEtas != runningNodes)
            {
                etaString = new StringBuffer().append(etaString).append(
                        " (inaccurate)").toString();
            }
        }
        
        // Gives completed over total, for example 4 replies with 1 running give "3/4"; any status
        // other than "running" counts as completed.
        String completedString = new StringBuffer().append(
                (nodes - runningNodes))
                .append("/").append(nodes).toString();

        vPaginator.println(new StringBuffer().append(CLIUtils.getMessageMap().getMessage(
                "SHOWPOOLMIGRATIONFUNCTION_STATUS")).append(statusString).toString());
        vPaginator.println();
        vPaginator.println(new StringBuffer().append(CLIUtils.getMessageMap().getMessage(
                "SHOWPOOLMIGRATIONFUNCTION_PROGRESS")).append(progressString).toString());
        vPaginator.println(new StringBuffer().append(CLIUtils.getMessageMap().getMessage(
                "SHOWPOOLMIGRATIONFUNCTION_COMPLETED")).append(completedString).toString());
        vPaginator.println(new StringBuffer().append(CLIUtils.getMessageMap().getMessage(
                "SHOWPOOLMIGRATIONFUNCTION_ETA")).append(etaString).toString());
        vPaginator.println();

        // The summary above is printed even when there are no active mappings; only the table is
        // skipped.
        if (activeMappingListReply.getMappings().isEmpty())
        {
            vPaginator.println(CLIUtils.getMessageMap().getMessage(
                    "SHOWPOOLMAPPINGFUNCTION_NO_MAPPINGS_FOUND"));
            return true;
        }

        TableModel vTable = BasicTableModel.create(CLIUtils.getMessageMap()
                .getMessage("SHOWPOOLMIGRATIONFUNCTION_TABLE_HEADING"));

        int vRow = 0;
        // Only active mappings are listed here; scratch-pad mappings are not fetched by this
        // command.
        for (Iterator i = activeMappingListReply.getMappings().keySet().iterator(); i.hasNext();)
        {
            String profileName = (String) i.next();
            String value = activeMappingListReply.getMapping(profileName);

            // The mapping value is a pool ID, shown through the pool list as that pool's name.
            String amp = poolList.getPoolNameByID(value);

            vTable.set(vRow, 0, profileName);
            vTable.set(vRow, 1, amp);
            vRow++;
        }

        TableFormatter vFormatter = TableFormatterFactory.createFormatter(
                TableFormatterFactory.WRAP_FORMATTER, false, "");

        String vTableString = vFormatter.format(vTable);
        
        vPaginator.println(vTableString);

        return true;
    }
    
    /**
     * Issues the show-migration command and returns, in reply order, every reply that
     * printCommandResult accepts. Returns null when none is accepted, including when the result
     * has no replies, so callers never receive an empty array.
     */
    public static ShowMigrationCommandReply[] showMigration(ManageabilityClient manageabilityClient,
            OutputSink outputSink) throws ManageabilityClientException,
            OutputSink.NoMoreOutput
    {
        ManageabilityCommandResult commandResult = manageabilityClient.IssueShowPoolMigrationCommand();

        Vector replies = new Vector();
        for (int i = 0; i < commandResult.getNumberOfReplies(); i++)
        {
            ShowMigrationCommandReply currentReply = new ShowMigrationCommandReply(
                    commandResult.getReply(i));

            if (CLIUtils.printCommandResult(currentReply, outputSink))
            {
                replies.add(currentReply);
            }
        }

        if (replies.isEmpty())
        {
            return null;
        }

        return (ShowMigrationCommandReply[]) replies
                .toArray(new ShowMigrationCommandReply[0]);
    }

}
