/*
 * Shows, for each profile, the scratch-pad pool and the active pool it is mapped to, by pool name.
 * getMappingTable fetches the active and then the scratch-pad mapping lists through
 * getMappingList, merges them with combineMappings into a sorted map of profile to "scratchPadID
 * activeID", and then fetches the pool list through CLIShowPoolListFunction.getPoolList to turn
 * IDs into names. It returns null when a fetch fails and the literal "none" when there is nothing
 * to show, and ExecuteSpecific branches on these two values before printing the table. A non-null
 * poolID keeps only rows that involve that pool.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListPoolMappingsCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class CLIShowPoolMappingFunction extends CLIFunction implements Authorization
{
    public CLIShowPoolMappingFunction(CLIFunction pParent,
                                      CLIState pCLIState)
    {
        super(pParent,
              pCLIState, 
              CLIUtils.getMessageMap().getMessage("SHOWPOOLMAPPINGFUNCTION_RELATIVENAME"),
              CLIUtils.getMessageMap().getMessage("SHOWPOOLMAPPINGFUNCTION_DESCRIPTION"),
              PackageVersion.PACKAGE_VERSION);
    }
    
    /**
     * Lists the three operations used: both mapping lists and the pool list for name lookup.
     */
    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[]
        {
            new MAPIDefinition("PoolManager", "listMappings"),
            new MAPIDefinition("PoolManager", "listScratchPadMappings"),
            new MAPIDefinition("PoolManager", "listPools")
        };
    }

    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException,
                                               OutputSink.NoMoreOutput
    {
        
        // A null poolID turns off filtering, so every mapped profile gets a row.
        String table = getMappingTable(getManageabilityClient(), null, getCLIState());
        
        if (table == null)
        {
            return true;
        }
        // "none" is the value getMappingTable returns when there are no mappings, or none involve
        // the requested pool.
        if ("none".equals(table))
        {
            getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("SHOWPOOLMAPPINGFUNCTION_NO_MAPPINGS_FOUND"));
            return true;
        }
        
        getCLIState().getPaginator().println();
        getCLIState().getPaginator().println(table);

        return true;
    }

    /**
     * Returns null if any of the three remote fetches gives no accepted reply, "none" if nothing
     * matches, and otherwise the formatted table. It is public and static so callers can pass a
     * poolID to see only that pool's mappings.
     */
    public static String getMappingTable(ManageabilityClient vClient, String poolID, CLIState cliState) throws OutputSink.NoMoreOutput,ManageabilityClientException 
    {
        ListPoolMappingsCommandReply activeMappingListReply = getMappingList(false, 
                                                                             vClient,
                                                                             cliState.getPaginator());
        if (activeMappingListReply == null)
        {
            return null;
        }
        // The scratch-pad list is requested only after the active list succeeded, so an early
        // failure skips the remaining calls.
        ListPoolMappingsCommandReply scratchPadMappingListReply = getMappingList(true, 
                                                                                 vClient,
                                                                                 cliState.getPaginator());
        if (scratchPadMappingListReply == null)
        {
            return null;
        }

        if ((activeMappingListReply.getMappings().isEmpty()) &&
          (scratchPadMappingListReply.getMappings().isEmpty()))
        {
            return "none";
        }
        // Checks the pool ID against the values (pool IDs) of both maps before fetching the pool
        // list, so a pool with no mapped profiles returns "none" without the extra call.
        if  ((poolID != null)
            && (!activeMappingListReply.getMappings().containsValue(poolID))
            && (!scratchPadMappingListReply.getMappings().containsValue(poolID)))
        {
            return "none";
        }
        
        // Merge the results of the scratch pad mapping list and the active mapping list    
        Map combinedMappings = combineMappings(scratchPadMappingListReply, activeMappingListReply);

        // The pool list is needed only to translate the pool IDs held in the mappings into names.
        GetPoolListCommandReply poolList = CLIShowPoolListFunction.getPoolList(null, 
                                                                                null, 
                                                                                vClient, 
                                                                                cliState.getPaginator());
        if (poolList == null)
        {
            return null;
        }

        TableModel vTable = BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWPOOLMAPPINGFUNCTION_HEADING"));
        
        // vRow grows only when a row is written, so profiles removed by the poolID filter leave no
        // empty rows.
        int vRow = 0;
        // Keys come out in sorted order because combineMappings builds a TreeMap.
        for (Iterator i = combinedMappings.keySet().iterator(); i.hasNext();)
        {
            String profileName = (String) i.next();
            String value = (String) combinedMappings.get(profileName);
            
            // The text before the first space is the scratch-pad pool ID, and the rest, trimmed,
            // is the active pool ID: "7 -" gives sppID "7" and ampID "-".
            String sppID = value.substring(0, value.indexOf(' ')).trim();
            // "-" marks a side with no mapping; it is shown as is and never looked up.
            String spp = "-";
            if (!sppID.equals("-"))
            {
                spp = poolList.getPoolNameByID(sppID);
            }
            
            String ampID = value.substring(value.indexOf(' ')).trim();
            String amp = "-";
            if (!ampID.equals("-"))
            {
                amp = poolList.getPoolNameByID(ampID);
            }
                            
            // A row is kept when no filter is set or the filter pool matches either the
            // scratch-pad or the active column.
            if ((poolID == null) || (sppID.equals(poolID)) || (ampID.equals(poolID)))
            {
                vTable.set(vRow, 0, profileName);
                vTable.set(vRow, 1, spp);
                vTable.set(vRow, 2, amp);
                vRow++;
            }
        }

        TableFormatter vFormatter = TableFormatterFactory.createFormatter(TableFormatterFactory.WRAP_FORMATTER, false, "");
        
        return vFormatter.format(vTable);
    }
    
    /**
     * Builds a sorted map over the union of profile names from both replies, each mapped to
     * "scratchPadID activeID" with "-" for a side that has no mapping. Example: scratch pad {a→3}
     * and active {a→5, b→6} give {a: "3 5", b: "- 6"}.
     */
    private static Map combineMappings(ListPoolMappingsCommandReply scratchPadMappingListReply, ListPoolMappingsCommandReply activeMappingListReply)
    {
        TreeMap combinedMap = new TreeMap();
        
        TreeSet allProfileNames = new TreeSet();
        allProfileNames.addAll(scratchPadMappingListReply.getMappings().keySet());
        allProfileNames.addAll(activeMappingListReply.getMappings().keySet());

        for (Iterator i = allProfileNames.iterator(); i.hasNext();)
        {
            String profileName = (String)i.next();
            String sppid = scratchPadMappingListReply.getMapping(profileName);
            String ampid = activeMappingListReply.getMapping(profileName);
            if (sppid == null)
    	    {
    	        sppid = "-";
    	    }
    	    if (ampid == null)
    	    {
    	        ampid = "-";
    	    }
    	    combinedMap.put(profileName, new StringBuffer().append(sppid).append(" ").append(ampid).toString());
        }
    
        return combinedMap;
    }

    
    
    /**
     * The scratchPad flag selects which mapping list is requested and is handed to each reply's
     * constructor. Like getPoolList, it returns the first reply that printCommandResult accepts,
     * or null if none does.
     */
    public static ListPoolMappingsCommandReply getMappingList(boolean scratchPad,
                                                              ManageabilityClient manageabilityClient,
                                                              OutputSink outputSink) throws ManageabilityClientException,
                                                                                                                                OutputSink.NoMoreOutput
    {
        ManageabilityCommandResult commandResult = manageabilityClient.IssueListPoolMappingsCommand(scratchPad);
        
        for (int i = 0; i < commandResult.getNumberOfReplies(); i++)
        {
            ListPoolMappingsCommandReply currentReply = new ListPoolMappingsCommandReply(scratchPad, commandResult.getReply(i));
            
            if (CLIUtils.printCommandResult(currentReply, outputSink))
            {
                return currentReply;
            }
        }
        return null;
    }

}
