/*
 * Lists the pools on the cluster as a table giving each pool's name, ID, number of granted
 * profiles that exist, and mask. ExecuteSpecific fetches the pool list through the static
 * getPoolList, then the full profile list through CLIShowProfileListFunction.getProfileList, then
 * fills one table row per pool and formats the table with the wrap formatter. A null reply from
 * either fetch ends the command at once. getPoolList is public and static, so other commands (the
 * mapping and migration functions here) reuse it for ID-to-name lookups.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListProfilesCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ProfileInformation;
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

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

public class CLIShowPoolListFunction extends CLIFunction implements Authorization
{
    /**
     * The command's name and description are looked up in the message map under the
     * SHOWPOOLLISTFUNCTION keys, so changing the text means editing messages, not this class.
     */
    public CLIShowPoolListFunction(CLIFunction pParent,
                                   CLIState pCLIState)
    {
        super(pParent,
              pCLIState,
              CLIUtils.getMessageMap().getMessage("SHOWPOOLLISTFUNCTION_RELATIVENAME"),
              CLIUtils.getMessageMap().getMessage("SHOWPOOLLISTFUNCTION_DESCRIPTION"),
              PackageVersion.PACKAGE_VERSION);
    }

    /**
     * Names the two manageability operations this command invokes: listPools through getPoolList
     * and listprofiles through the profile-list fetch.
     */
    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[]
        {
            new MAPIDefinition("PoolManager", "listPools"),
            new MAPIDefinition("ApplicationProfileManager", "listprofiles")
        };
    }

    /**
     * Returns true on every path shown, including when a fetch yields no usable reply or there are
     * no pools.
     */
    protected boolean ExecuteSpecific() throws CLIException,
                                               ManageabilityClientException,
                                               OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        
        GetPoolListCommandReply poolListReply = getPoolList(null, 
                                                            null, 
                                                            getManageabilityClient(), 
                                                            vPaginator);

        // Null means no reply in the result passed CLIUtils.printCommandResult, so there is
        // nothing to tabulate.
        if (poolListReply == null)
        {
            return true;
        }
        
        Collection pools = poolListReply.getPools();
        if ((pools == null) || (pools.isEmpty()))
        {
            // This message goes to the paginator, while the finished table below goes to
            // getOutput().
            vPaginator.println("No pools found on the cluster.");
            return true;

        }
        
        // The profile list is fetched only after pools are known to exist, so an empty cluster
        // costs one remote call instead of two.
        ListProfilesCommandReply listProfilesCommandReply = CLIShowProfileListFunction.getProfileList(getManageabilityClient(),
                                                                                                      getCLIState().getPaginator()); 

        if (listProfilesCommandReply == null)
        {
            return true;
        }
        
        TableModel vTable = BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWPOOLLISTFUNCTION_HEADING"));
        
        int vRow = 0;
        // vRow advances together with the iterator, so each pool gets exactly one row, numbered
        // from 0 in the collection's iteration order.
        for (Iterator i = pools.iterator(); i.hasNext(); vRow++)
        {
            PoolInformation pool = (PoolInformation) i.next();
            
            Collection profileNames = pool.getGrantedProfileNames();
            // The TreeSet keeps one of any profiles that compare equal under their natural
            // ordering, so such a profile adds one to the count.
            Collection profiles = new TreeSet();
            for(Iterator j = profileNames.iterator(); j.hasNext();)
            {
                String profileName = (String)j.next();
                
                // Granted names that have no entry in the profile listing are skipped: granted {a,
                // b, c} with only a and c listed gives a count of 2.
                ProfileInformation profile = listProfilesCommandReply.getProfile(profileName);
                
                if(profile != null)
                {
                    profiles.add(profile);
                }
            }
            
            vTable.set(vRow, 0, pool.getName());
            vTable.set(vRow, 1, pool.getID());
            // Concatenating with the empty string turns the int count into its decimal text, for
            // example 2 becomes "2".
            vTable.set(vRow, 2, "" + profiles.size());
            vTable.set(vRow, 3, pool.getMask());
        }
        TableFormatter vFormatter = TableFormatterFactory.createFormatter(TableFormatterFactory.WRAP_FORMATTER, false, "");
        String vTableString = vFormatter.format(vTable);

        getCLIState().getOutput().println();
        getCLIState().getOutput().println(vTableString);
        
        return true;
    }

    /**
     * Issues the list-pools command with the given name and ID arguments, wraps each reply in a
     * GetPoolListCommandReply, and returns the first one for which printCommandResult returns
     * true. Later replies are not examined. Returns null when the result holds no replies or none
     * passes.
     */
    public static GetPoolListCommandReply getPoolList(String poolNames,
                                                      String poolIDs,
                                                      ManageabilityClient manageabilityClient,
                                                      OutputSink outputSink) throws ManageabilityClientException,
                                                                                                                        OutputSink.NoMoreOutput
    {
        ManageabilityCommandResult commandResult = manageabilityClient.IssueListPoolsCommand(poolNames,
                                                                                             poolIDs);
        
        for (int i = 0; i < commandResult.getNumberOfReplies(); i++)
        {
            GetPoolListCommandReply currentReply = new GetPoolListCommandReply(commandResult.getReply(i));
            
            if (CLIUtils.printCommandResult(currentReply, outputSink))
            {
                return currentReply;
            }
        }
        return null;

    }

}
