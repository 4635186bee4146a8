package com.garvonor.remote.cli.v30;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetPoolCapacityCommandReply;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableColumn;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This function retrieves and displays information about pool capacities.
 * It determines the names of the pools by querying for the pool capacity
 * report followed by the list of pools.
 *
 * @see com.garvonor.remote.cli.v30.CLIShowPoolListFunction
 * @suppress Suppress from Javadocs
 */
public class CLIShowPoolCapacityFunction extends CLIFunction implements Authorization
{

    /**
     * Create a new CLIShowPoolCapacityFunction
     *
     * @param pParent  the node who's children include this
     *                 function.
     * @param pCLIState the state object holding the CLI's data
     */
    public CLIShowPoolCapacityFunction( CLIFunction pParent,
                                        CLIState pCLIState )
    {
        super( pParent,
				pCLIState,
				CLIUtils.getMessageMap( ).getMessage( "SHOWPOOLCAPACITY_RELATIVENAME" ),
				CLIUtils.getMessageMap( ).getMessage( "SHOWPOOLCAPACITY_DESCRIPTION" ),
                PackageVersion.PACKAGE_VERSION );
    }

    /**
     * Retrieves the Manageability API command definitions used by the class.
     *
     * @return the array of manageability api command definitions used by the class
     */
	public MAPIDefinition[ ] getMAPIList( )
    {
        MAPIDefinition[ ] vMAPIList =
		{

            new MAPIDefinition( "CapacityReportingManager",
                                "getReport" ),
            new MAPIDefinition( "PoolManager", "listPools" )
		};

		return vMAPIList;
    }

    /**
     * This function supports 0 tokens.
     *
     * @return true
     */
    protected boolean ExecuteSpecific( ) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
		// The capacity report is read first; a failed report ends the command after its error has
		// been printed.
		PrintStreamPaginator paginator = getCLIState( ).getPaginator( );

        GetPoolCapacityCommandReply poolCapacityReply = getPoolCapacityList( getManageabilityClient( ), paginator );
        if( poolCapacityReply == null ) return true;

        Collection vPoolList = null;
        // A failed pool list leaves vPoolList null, which is reported below as no pools found.
        GetPoolListCommandReply poolListReply = CLIShowPoolListFunction.getPoolList(null, null, getManageabilityClient(), paginator);
        if (poolListReply != null)
        {
            vPoolList = poolListReply.getPools();
        }
		Map vPoolCapacityList = poolCapacityReply.getPoolCapacities();
        if((vPoolCapacityList == null) || (vPoolList == null) || ((vPoolCapacityList.size() == 0) && (vPoolList.size() == 0)))
        {
            paginator.println("No pools found on the cluster.");
            return true;
        }

		TableModel vTable = BasicTableModel.create( CLIUtils.getMessageMap( ).getMessage( "SHOWPOOLCAPACITY_HEADING" ) );
		// Column 0 holds the name, and every later column is numeric and is right-aligned.
		for( int i = 1; i < vTable.getNumColumns( ); i++ )
		{
			final TableColumn vColumn = vTable.getColumn( i );
			vColumn.setAlignment( TableColumn.ALIGN_RIGHT );
		}
		int vRow = 0;
		// The total quota stays at -1, shown as "--", unless the report has a "cluster" entry.
		long vTotalQuota = -1;
		long vTotalSize = 0;
        long vTotalCClips = 0;
        long vTotalBlobs = 0;
        // vRow goes up on every pass, so skipped entries take it back down to reuse the same row.
        for(Iterator it = vPoolCapacityList.keySet().iterator(); it.hasNext(); vRow++ )
        {
            String vPoolID = (String)it.next();
            GetPoolCapacityCommandReply.CapacityInfo vCapacity = (GetPoolCapacityCommandReply.CapacityInfo)vPoolCapacityList.get(vPoolID);

            // This is called before the cluster check so that any pool matching the ID is marked
            // as processed, even when the entry is skipped.
            String vPoolName = popPoolNameFromID(vPoolList, vPoolID);

            // The "cluster" entry only supplies the total quota and does not get a row of its own.
            if (vPoolID.equalsIgnoreCase("cluster"))
            {
                vTotalQuota = vCapacity.getQuota();
                vRow--;
                continue;
            }
            else if (vPoolName == null)
            {
                vRow--;
                continue;
            }

            vTable.set(vRow, 0, vPoolName );
            vTable.set(vRow, 1, formatCapacity(vCapacity.getQuota()) );
            vTable.set(vRow, 2, formatCapacity(vCapacity.getSize()) );
            // The free space can come out negative, for example with an unset quota of -1, and is
            // then shown as "--".
            vTable.set(vRow, 3, formatCapacity(vCapacity.getQuota() - vCapacity.getSize()) );
            vTable.set(vRow, 4, (vCapacity.getNumberClips() >= 0) ? ("" + vCapacity.getNumberClips()) : "--");
            vTable.set(vRow, 5, (vCapacity.getNumberBlobs() >= 0) ? ("" + vCapacity.getNumberBlobs()) : "--");

            // Negative sizes or counts are not added, so the totals only include values that are
            // known.
            if (vCapacity.getSize() > 0) vTotalSize += vCapacity.getSize();
            if (vCapacity.getNumberClips() > 0) vTotalCClips += vCapacity.getNumberClips();
            if (vCapacity.getNumberBlobs() > 0) vTotalBlobs += vCapacity.getNumberBlobs();
        }

        // add the remaining pools to the table, they are not included in pool capacity report
        for (Iterator it = vPoolList.iterator(); it.hasNext();)
        {
            PoolInformation pool = (PoolInformation)it.next();
            if (pool.getID() == null) continue;
            if (!pool.getID().equalsIgnoreCase("cluster"))
            {
                vTable.set(vRow, 0, pool.getName());
                vTable.set(vRow, 1, "--");
                vTable.set(vRow, 2, "0 GB");
                vTable.set(vRow, 3, "--");
                vTable.set(vRow, 4, "0");
                vTable.set(vRow, 5, "0");
                vRow++;
            }
        }

        // This extra increment leaves an empty row between the pool rows and the Total row.
        vRow++;
        vTable.set(vRow, 0, "Total");
        vTable.set(vRow, 1, formatCapacity(vTotalQuota) );
        vTable.set(vRow, 2, formatCapacity(vTotalSize) );
        // The free total becomes negative when the quota is -1, and formatCapacity then shows
        // "--".
        vTable.set(vRow, 3, formatCapacity(vTotalQuota - vTotalSize) );
        vTable.set(vRow, 4, "" + vTotalCClips);
        vTable.set(vRow, 5, "" + vTotalBlobs);

		TableFormatter vFormatter = TableFormatterFactory.createFormatter( TableFormatterFactory.TRUNCATE_FORMATTER, false, "");
		String vTableString = vFormatter.format(vTable);

        getCLIState( ).getOutput( ).println( );
        getCLIState( ).getOutput( ).println( vTableString );

        return true;
    }

	/**
	* Gets the pool capacity report from the cluster.
	*/
    public static GetPoolCapacityCommandReply getPoolCapacityList (ManageabilityClient manageabilityClient, OutputSink outputSink)
           throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        ManageabilityCommandResult commandResult = manageabilityClient.IssueGetPoolCapacityReport();
        for ( int i = 0; i < commandResult.getNumberOfReplies(); i++) {
            GetPoolCapacityCommandReply currentReply = new GetPoolCapacityCommandReply( commandResult.getReply( i ) );
            // The first successful reply is returned, and failed replies before it have already
            // been printed.
            if( CLIUtils.printCommandResult( currentReply, outputSink ) ) return currentReply;
        }
        return null;
    }

	/**
	 * Gets the name of a pool from its ID and marks that pool as processed.
	 */
	private static String popPoolNameFromID(Collection pPoolList, String pPoolID)
	{
		if (pPoolList != null)
		{
			for ( Iterator vIter = pPoolList.iterator(); vIter.hasNext(); )
			{
				PoolInformation pool = (PoolInformation)vIter.next();
				if ( (pool.getID() != null)
					&& pool.getID().equals( pPoolID ) )
				{
					// Setting the ID to null changes the caller's pool list itself, and a pool
					// whose ID is null is never matched again.
					pool.setID( null );  // do this so that we know this pool was processed
                    return pool.getName(); // name found, return it
				}
			}
		}
        return null;
	}

    /**
     * Formats a capacity value; negative values are shown as "--".
     */
    private static String formatCapacity(long pValue)
    {
		// Negative values mean unknown or unlimited and are shown as "--" instead of a size.
		if (pValue < 0) return "--";
		return FormatUtils.FormatCapacity(pValue, FormatUtils.sCAPACITY_FORMAT_HEXADECIMAL);
    }

}
