/*
 * Builds the detail table of object counts per node, with a totals footer. formatNew first fetches
 * the cluster object limit once through getTotalObjectCount and then fills one table for each
 * successful capacity reply. Each node row shows that same limit as its total, the used count from
 * the node's capacity data, and free as the limit minus used. The sums go into a
 * CapacityInformation under the keys listed in sSORTED_CAPACITY_COMPONENTS, and writeNewFooter
 * prints them using the column widths that the formatter measured. A negative count means the
 * value is unknown and is printed as "N/A".
 */
package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.CapacityInformation;
import com.garvonor.remote.api.GetCapacityCommandReply;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeCapacityInformation;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

import java.util.Map;

/**
 * Inherits the capacity-list command flow and changes only how values are formatted, which
 * components are listed and how the new-style reply is laid out.
 */
public class CLIShowObjectsDetailFunction extends CLICapacityListFunction
{
    /**
     * The keys here are the ones formatNew adds into totalCapacity, so the footer can find its
     * sums. The 7 matches the length that formatNew passes to formatValue.
     */
    private static final CapacityComponent[] sSORTED_CAPACITY_COMPONENTS =
        {
            new CapacityComponent("total_object_count", "Total", 7),
            new CapacityComponent("used_object_count", "Used", 7),
            new CapacityComponent("free_object_count", "Free", 7),
        };

    public CLIShowObjectsDetailFunction (
        CLIFunction pCLIFunction, 
        CLIState pState)
    {
        super(pCLIFunction, pState,
            CLIUtils.getMessageMap().getMessage("SHOWOBJECTSDETAILFUNCTION_RELATIVENAME"),
            CLIUtils.getMessageMap().getMessage("SHOWOBJECTSDETAILFUNCTION_DESCRIPTION"));
    }

    /**
     * Delegates to FormatUtils.FormatObjectCount with the requested length, so object counts are
     * not shown as capacities.
     */
    String formatValue(
        long pValue, int pLen)
    {
        return FormatUtils.FormatObjectCount(pValue, pLen);
    }
    
    CapacityComponent[] getSortedCapacityComponents()
    {
        return sSORTED_CAPACITY_COMPONENTS;
    }
    
    /**
     * Returns false as soon as a successful reply reports the old version, even if tables for
     * earlier replies were already printed. It returns true in every other case, including a null
     * result or no successful replies, where nothing but the failure messages is printed.
     */
    public boolean formatNew(
        ManageabilityCommandResult pGetCapacityResult,
        OutputSink pOutputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        // Fetched once, before the loop, so every node and every reply shows the same limit. A
        // result of -1 marks it as unknown.
        long totalObjectCount = getTotalObjectCount(pOutputSink);
        String formattedTotalObjectCount = ((totalObjectCount < 0l) ? "N/A" : formatValue(totalObjectCount, 7));
        
        // for each reply
        for (int i = 0; ((pGetCapacityResult != null) && (i < pGetCapacityResult.getNumberOfReplies())); i++)
        {            
            GetCapacityCommandReply capReply = new GetCapacityCommandReply(pGetCapacityResult.getReply(i));
            // if the server responded with success message
            if(CLIUtils.printCommandResult(capReply, pOutputSink))
            {
                if (capReply.isOldVersion())
                {
                    return false;
                }
                
                // create the table model object
                TableModel vTable = createTable();
                // Counts only nodes whose status is "online", ignoring case. The count is passed
                // to the footer.
                int numOnlineNodes = 0;
                
                CapacityInformation totalCapacity = new CapacityInformation();
                
                // for each node in the reply
                for (int j = 0; j < capReply.getNumberOfNodes(); j++)
                {
                    // get the node information
                    NodeCapacityInformation nodeCapInfo = capReply.getNodeCapacityInformation(j);

                    if (nodeCapInfo != null)
                    {
                        if ("online".equalsIgnoreCase(nodeCapInfo.getStatus()))
                        {
                            numOnlineNodes++;
                        }
                        
                        // Rows are indexed by the node position j, not by a running counter, so a
                        // null node leaves its row unset.
                        vTable.set(j, 0, nodeCapInfo.getNodeName());    // node name column 
                                
                        vTable.set(j, 1, getNodeType(nodeCapInfo));     // node type column   
    
                        if (nodeCapInfo.getStatus() != null && nodeCapInfo.getStatus().equalsIgnoreCase("online"))      // status column   
                        {
                            // The width passed is the length of the word "Status", which is 6.
                            vTable.set(j, 2, FormatUtils.Pad(CLIUtils.getMessageMap().getMessage("ON_MESSAGE"), "Status".length()));                            // "Online"
                        }
                        else
                        {
                            vTable.set(j, 2, FormatUtils.Pad(CLIUtils.getMessageMap().getMessage("OFF_MESSAGE"), "Status".length()));                           // "Offline"
                        }
                        
                        // get the node capacity information
                        CapacityInformation capInfo = nodeCapInfo.getCapacityInformation();

                        // if the capacity object is not null
                        if (capInfo != null)
                        {
                            // Every node shows the cluster-wide limit, not a count of its own.
                            vTable.set(j, 3, formattedTotalObjectCount);
                            
                            if (totalObjectCount >= 0l)
                            {
                                // Adds the limit once per node that has capacity data. For
                                // example, a limit of 1000 across 3 such nodes sums to 3000 in the
                                // footer.
                                totalCapacity.addToValue("total_object_count", totalObjectCount);
                            }
                            
                            // get the used object count
                            long used = capInfo.getValue("used_object_count");
                            // a negative used count is shown as N/A
                            String formattedUsed = ((used < 0l) ? "N/A" : formatValue(used, 7));
                            vTable.set(j, 4, formattedUsed);
                            // Unknown (negative) used counts are left out of the sum, so the
                            // footer total covers only the nodes that reported a count.
                            if (used >= 0l)
                            {
                                totalCapacity.addToValue("used_object_count", used);
                            }
                            
                            
                            
                            // get the free object count
                            long free = -1l;
                            if ((used >= 0l) && (totalObjectCount >= 0l))
                            {
                                // For example, a limit of 1000 and 250 used gives 750 free. If
                                // used is larger than the limit, the result is negative and the
                                // code below shows "N/A" and leaves it out of the sum.
                                free = totalObjectCount - used;
                            }
                            String formattedFree = ((free < 0l) ? "N/A" : formatValue(free, 7));
                            vTable.set(j, 5, formattedFree);
                            if (free >= 0l)
                            {
                                totalCapacity.addToValue("free_object_count", free);
                            }
                        }
                    }
                }

                // formatter for the table
                TableFormatter vFormatter = TableFormatterFactory.
                        createFormatter (getCLIState().getTableFormatter(), false, "");
                // Formatting has to happen before writeNewFooter, because getColumnWidths reports
                // the widths measured by this call.
                String vTableString = vFormatter.format(vTable);
                
                pOutputSink.println();
                pOutputSink.println(vTableString);

                // Write the footer table
                writeNewFooter(numOnlineNodes, totalCapacity, vFormatter.getColumnWidths(), pOutputSink);
            }
        }
            
        return true;
    }
    
    /**
     * Returns the object_limit value from the first successful reply that holds a parseable
     * number, or -1 when none does. A missing or non-numeric value prints an error and moves on to
     * the next reply. A client exception prints its stack trace and falls through to -1.
     * NoMoreOutput is passed up to the caller.
     */
    public long getTotalObjectCount(
        OutputSink pOutputSink) throws OutputSink.NoMoreOutput
    {
        try
        {
            ManageabilityCommandResult commandResult = getManageabilityClient().IssueGetObjectLimit();

            for (int i = 0; ((commandResult != null) && (i < commandResult.getNumberOfReplies())); i++)
            {
                ManageabilityCommandReply currentReply = commandResult.getReply(i);

                // if the server responded with a success message                                                                                        
                if( CLIUtils.printCommandResult(currentReply, pOutputSink, "RETRIEVE_OBJECTLIMIT_FAILED") )
                {
                    Map params = ApiUtils.getParameters(currentReply);
                    String limitString = (String) params.get("object_limit");

                    if (limitString == null)
                    {
                        pOutputSink.println("Error : Could not retrieve object limit");
                    }
                    else
                    {
                        try
                        {
                            return Long.parseLong(limitString);                        
                        }
                        catch (NumberFormatException nfe)
                        {
                            pOutputSink.println("Error : Could not retrieve object limit");
                        }
                    }
                }
            }
        }
        catch (ManageabilityClientException e)
        {
            e.printStackTrace();
        }
        return -1l;
    }
}
