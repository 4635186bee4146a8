/*
 * Builds a utilization report for the frontends by sending two show-statistics requests, one for
 * uptime and one for pool server counters, and then combining their statistics. ExecuteSpecific
 * sends the requests in order and hands both results to Format. Format prints each reply's command
 * result and adds up totals across every reply of every result. Only after that does it print the
 * report, and only if no reply failed and the frontends could be reached. BytesToBits changes a
 * formatted capacity's unit from bytes to bits for the throughput lines.
 */
package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowStatisticsCommandReply;
import com.garvonor.remote.api.Statistic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class CLIShowUtilizationFunction extends CLIFunction implements Authorization
{
CLIShowUtilizationFunction(CLIFunction pParent, CLIState pCLIState)
{
	super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWUTILIZATIONFUNCTION_RELATIVENAME"), 
	                          CLIUtils.getMessageMap().getMessage("SHOWUTILIZATIONFUNCTION_DESCRIPTION"));

} // constructor

/**
 * Lists the single RemoteManager showstatistics operation this command relies on; both requests in
 * ExecuteSpecific are of that kind.
 */
public MAPIDefinition [] getMAPIList()
{
	return new MAPIDefinition [] { new MAPIDefinition("RemoteManager", "showstatistics") };
} // getMAPIList

protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
{	
	// Collect all the info first, then print it once with a header.

	ManageabilityCommandResult	vUptimeCommandResult = getManageabilityClient().IssueShowStatisticsCommand("type", "frontend", ".SysUpTime");
	// Format matches IDs starting with ".PoolServer." and the ".SysUpTime" ID against every
	// statistic of every reply, so the order of the two results in the array does not affect the
	// totals.
	ManageabilityCommandResult	vBasicPoolCommandResult = getManageabilityClient().IssueShowStatisticsCommand("type", "frontend", "PoolServer");

	ManageabilityCommandResult  vCommandResults [] = new ManageabilityCommandResult [ 2 ];
	                            vCommandResults[0] = vUptimeCommandResult;
	                            vCommandResults[1] = vBasicPoolCommandResult;
	
	Format(vCommandResults, getCLIState().getPaginator());

	// Returns true in every case; a failed reply or an unreachable frontend is shown by Format but
	// does not change this value.
	return true;
} // ExecuteSpecific


/**
 * Turns a capacity string such as "19.82 KB" into "19.82 Kb" by swapping the unit's B for b; the
 * number is not changed, so callers pass a value already multiplied by 8. Null input, input that
 * does not split into exactly two parts, or an unparsable number is returned unchanged.
 */
private static String BytesToBits(String pFormatted)
{
	if (pFormatted != null)
	{
		// Expected input is a number followed by a unit, e.g. "19.82 KB"
		String vTrimmed = pFormatted.trim();
		// Splitting on a single space means a double space yields three parts, e.g. "19.82  KB"
		// gives "19.82", "" and "KB", and the input is returned as is.
		String [] vFormatted = vTrimmed.split(" ");
		String vSuffix;

		if (vFormatted.length == 2)
		{
			// The US locale reads "." as the decimal point and "," as grouping, whatever the
			// default locale is.
			NumberFormat	vFormat = NumberFormat.getInstance(Locale.US);
			try
			{
				Number	vParsed = vFormat.parse(vFormatted[0]);
				if (vParsed == null)
					return pFormatted;
				long vValue = vParsed.longValue();

				// Check whether the value is zero.
				vSuffix = vFormatted[1];
				// Zero is tested on the truncated long value, so "0 B" becomes "0 b"; a nonzero
				// value keeps its prefix letter, so "2 MB" becomes "2 Mb".
				if (vValue == 0)
					// A zero value gets a plain b suffix
					vSuffix = "b";
				else
				{
					// Replace the B with b directly
					vSuffix = vSuffix.replace('B', 'b');
				}

				return vFormatted[0] + " " + vSuffix;
			}
			catch (ParseException ignore)
			{
				// After a parse failure the exception is logged and control falls through to
				// return the original string.
				ViewerUtils.Log(ignore);
			}
		} // if (vFormatted.length == 2)
	} // if (pFormatted)
return pFormatted;
}

/**
 * Adds up counters across all results and replies, then prints the report. Uptimes are both summed
 * and tracked for the maximum, byte, file and e-CLIP counts are summed, and lookup time keeps the
 * maximum. The report is suppressed if printing a reply's result fails, or if a result has no
 * replies but does have non-recipients.
 */
public static void Format(ManageabilityCommandResult [] pCommandResults, OutputSink pOutputSink) 
throws ManageabilityClientException, OutputSink.NoMoreOutput
{
	// Uptimes are in milliseconds
	long vTotalSystemUptime					= 0; // summed across all frontends
	long vLongestSystemUptime				= 0; // this is the uptime of the longest-running frontend
	// When the report is printed, files and e-CLIPs coming in count as write transactions and
	// those going out count as read transactions.
	long vFilesIn 							= 0;
	long vFilesOut 							= 0;
	long vEClipsIn 							= 0;
	long vEClipsOut 						= 0;
	// Summed from ".PoolServer.Bytes Read" and ".PoolServer.Bytes Written", and printed as Total
	// read and Total written.
	long vPendingBytesIn					= 0;
	long vPendingBytesOut					= 0;
	// Holds the largest single ".PoolServer.Maximal Lookup Time" seen across replies; it is
	// printed in milliseconds.
	long vMaximumLookupTime					= 0;

	// Cleared by a failed reply or an unreachable frontend; once false it is never set back, so
	// the report is skipped.
	boolean	vCommandSuccess = true; 

	for (int i = 0; i < pCommandResults.length; ++i)
	{
		ManageabilityCommandResult 	vCurrentResult 			= pCommandResults[ i ];
		// A result with zero replies and zero non-recipients is skipped without output and does
		// not clear the success flag.
		int							vNumberOfReplies 		= vCurrentResult.getNumberOfReplies();
		int							vNumberOfNonRecipients 	= vCurrentResult.getNumberOfNonRecipients();
	
		if (vNumberOfReplies > 0)
		{
			for (int j = 0; j < vNumberOfReplies; ++j)
			{
				// Each reply is printed through CLIUtils.printCommandResult before its statistics
				// are read, so the status of each reply appears above the report.
				ShowStatisticsCommandReply vShowStatisticsCommandReply = new ShowStatisticsCommandReply(vCurrentResult.getReply(j));

				if (CLIUtils.printCommandResult(vShowStatisticsCommandReply, pOutputSink) == false)
				{
					// The reply was not successful.  Give up.
					vCommandSuccess = false;
					// This break leaves only the reply loop; later results are still read and
					// printed, but the flag keeps the report from appearing.
					break;
				} // no success


				// Collect some stats...
				for (int k = 0; k < vShowStatisticsCommandReply.getNumberOfStatistics(); ++k)
				{
					Statistic	vStatistic	= vShowStatisticsCommandReply.getStatistic( k );
					String		vID			= vStatistic.getID();
					String		vValue		= vStatistic.getValue();
	
					// IDs are matched exactly and case-sensitively; statistics with any other ID
					// are ignored.
					if (vID.compareTo(".SysUpTime") == 0)
					{
						try 
						{
							// A value that is not a plain integer is logged and skipped, so one
							// bad statistic leaves the other totals intact.
							long vCurrentSystemUptime = Long.parseLong(vValue);
							vTotalSystemUptime += vCurrentSystemUptime;
							if ( vCurrentSystemUptime > vLongestSystemUptime )
								vLongestSystemUptime = vCurrentSystemUptime;
						} 
						catch (NumberFormatException nfe) 
						{
							ViewerUtils.Log(nfe);
						}
					} // uptime 
					else if (vID.compareTo(".PoolServer.Bytes Read") == 0)
					{
						try 
						{
							vPendingBytesIn += Long.parseLong(vValue);
						} 
						catch (NumberFormatException nfe) 
						{
							ViewerUtils.Log(nfe);
						}

					} // bytes read
					else if (vID.compareTo(".PoolServer.Bytes Written") == 0)
					{
						try 
						{
							vPendingBytesOut += Long.parseLong(vValue);
						} 
						catch (NumberFormatException nfe) 
						{
							ViewerUtils.Log(nfe);
						}

					} // bytes written
					else if (vID.compareTo(".PoolServer.Files in") == 0)
					{
						try 
						{
							vFilesIn += Long.parseLong(vValue);
						} 
						catch (NumberFormatException nfe) 
						{
							ViewerUtils.Log(nfe);
						}

					} // vFilesIn
					else if (vID.compareTo(".PoolServer.Files out") == 0)
					{
						try 
						{
							vFilesOut += Long.parseLong(vValue);
						} 
						catch (NumberFormatException nfe) 
						{
							ViewerUtils.Log(nfe);
						}

					} // vFilesOut
					else if (vID.compareTo(".PoolServer.e-CLIPs in") == 0)
					{
						try 
						{
							vEClipsIn += Long.parseLong(vValue);
						} 
						catch (NumberFormatException nfe) 
						{
							ViewerUtils.Log(nfe);
						}

					} // vEClipsIn
					else if (vID.compareTo(".PoolServer.e-CLIPs out") == 0)
					{
						try 
						{
							vEClipsOut += Long.parseLong(vValue);
						} 
						catch (NumberFormatException nfe) 
						{
							ViewerUtils.Log(nfe);
						}

					} // vEClipsOut
					else if (vID.compareTo(".PoolServer.Maximal Lookup Time") == 0)
					{
						try
						{
							long vCurrentMaximumLookupTime = Long.parseLong(vValue);
							if (vCurrentMaximumLookupTime > vMaximumLookupTime)
								vMaximumLookupTime = vCurrentMaximumLookupTime;
						} // Try
						catch (NumberFormatException nfe)
						{
							ViewerUtils.Log(nfe);
						}

					} // vMaximumLookupTime

				} // For statistics inside the reply from a single pool server 

			} // for set of results
		}  // if there were replies
		else if (vNumberOfNonRecipients > 0)
		{
			pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWUTILIZATIONFUNCTION_NO_FRONTEND_MESSAGE"));
			vCommandSuccess = false;
			// Leaves the outer loop, so any later results are neither printed nor counted.
			break;
		}

	} // for ManageabilityCommandResult collections


	if (vCommandSuccess)
	{
		pOutputSink.println("Centera Utilization Report");
		pOutputSink.println("--------------------------");

		Date vCurrentDateTime = new Date();		

		// Uses full date style and long time style in the default locale.
		DateFormat vDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);

		pOutputSink.println("Generated on " + vDateFormat.format(vCurrentDateTime) + "\n");

		pOutputSink.println("Longest uptime: " + ApiUtils.FormatElapsedTime(5, 6, vLongestSystemUptime));
		pOutputSink.println();

		// Output some stuff for read and write.
		// Convert the total uptime to seconds.
		long vTotalSystemUptimeSeconds = vTotalSystemUptime / 1000;

		pOutputSink.println("Read statistics");
		pOutputSink.println("----------------------------------------------------------------");

		// This format only receives long quotients, so the per-second transaction figures are
		// whole numbers: 50 transactions over 20 seconds prints 2.
		NumberFormat vNumberFormat = NumberFormat.getInstance();
		vNumberFormat.setMaximumFractionDigits(2);

		pOutputSink.println("        Total read                              : " + FormatUtils.FormatCapacity(vPendingBytesIn, 1, 9));
		
		// A total uptime below 1000 ms truncates to zero seconds, and each per-second line is then
		// skipped, which avoids dividing by zero. Because uptime is summed over frontends, rates
		// are per frontend-second: 10,000 bytes with two frontends each up 10 s gives 10,000*8/20
		// = 4,000 bits per second.
		if (vTotalSystemUptimeSeconds > 0)
			pOutputSink.println("        Average throughput                      : " + BytesToBits(FormatUtils.FormatCapacity((long)((vPendingBytesIn*8.0)/vTotalSystemUptimeSeconds), 1, 9)) + " per second");

		// Read transactions are the files and e-CLIPs going out.
		long vTotalTransactionsOut = vFilesOut + vEClipsOut;
		pOutputSink.println("        Total transactions                      : " + Long.toString(vTotalTransactionsOut));
		
		if (vTotalSystemUptimeSeconds > 0)
			pOutputSink.println("        Average transactions                    : " + vNumberFormat.format(vTotalTransactionsOut/vTotalSystemUptimeSeconds) + " per second");
		// Average size is integer bytes read per read transaction; for example, 1,000 bytes over 3
		// transactions gives 333 before capacity formatting.
		if (vTotalTransactionsOut > 0)
			pOutputSink.println("        Average size                            : " + FormatUtils.FormatCapacity((vPendingBytesIn/vTotalTransactionsOut), 1, 9) + " per transaction");

		pOutputSink.println("        Maximum lookup time                     : " + Long.toString(vMaximumLookupTime) + " milliseconds");
		pOutputSink.println();

		pOutputSink.println("Write statistics");
		pOutputSink.println("----------------------------------------------------------------");
		
		// Byte writes
		pOutputSink.println("        Total written                           : " + FormatUtils.FormatCapacity(vPendingBytesOut, 1, 9));


		if (vTotalSystemUptimeSeconds > 0)
			pOutputSink.println("        Average written                         : " + BytesToBits(FormatUtils.FormatCapacity((long)((vPendingBytesOut*8.0)/vTotalSystemUptimeSeconds), 1, 9)) + " per second");

		// Now transactions
		long vTotalTransactionsIn = vFilesIn + vEClipsIn;
		// Write transactions are the files and e-CLIPs coming in.
		pOutputSink.println("        Total transactions                      : " + Long.toString(vTotalTransactionsIn));

		if (vTotalSystemUptimeSeconds > 0)
			pOutputSink.println("        Average transactions                    : " + vNumberFormat.format(vTotalTransactionsIn/vTotalSystemUptimeSeconds) + " per second");
		if (vTotalTransactionsIn > 0)
			pOutputSink.println("        Average size                            : " + FormatUtils.FormatCapacity((vPendingBytesOut/vTotalTransactionsIn), 1, 9) + " per transaction");

		pOutputSink.println();

		// Read and write ratios
		double vReadRatioBytes = 0.0;
		double vReadRatioTransactions = 0.0;
		double vWriteRatioBytes = 0.0;
		double vWriteRatioTransactions = 0.0;

		// Percentages use long division before widening to double, so they are whole numbers: 1
		// byte read and 2 written give 33 and 66. Transaction ratios are only computed when some
		// bytes exist, so when no bytes were moved all four percentages print 0.
		if ((vPendingBytesIn + vPendingBytesOut) > 0)
		{
			// Bytes
			vReadRatioBytes		= (vPendingBytesIn * 100) / (vPendingBytesIn + vPendingBytesOut);
			vWriteRatioBytes	= (vPendingBytesOut * 100) / (vPendingBytesIn + vPendingBytesOut);

			// Transactions
			if ((vTotalTransactionsIn + vTotalTransactionsOut) > 0)
			{
				// The read percentage of transactions uses the out counts, matching the read
				// section above.
				vReadRatioTransactions = (vTotalTransactionsOut * 100) / (vTotalTransactionsIn + vTotalTransactionsOut);
				vWriteRatioTransactions	= (vTotalTransactionsIn * 100) / (vTotalTransactionsIn + vTotalTransactionsOut);
			}
		} // if it's greater than 0
		
	
		NumberFormat vPercentageFormat = NumberFormat.getInstance();
		vPercentageFormat.setMaximumFractionDigits(2);

		pOutputSink.println("Read/write statistics");
		pOutputSink.println("----------------------------------------------------------------");
		pOutputSink.println("        Read percentage (bytes)                 : " + vPercentageFormat.format(vReadRatioBytes));
		pOutputSink.println("        Write percentage (bytes)                : " + vPercentageFormat.format(vWriteRatioBytes));
		pOutputSink.println("        Read percentage (transactions)          : " + vPercentageFormat.format(vReadRatioTransactions));
		pOutputSink.println("        Write percentage (transactions)         : " + vPercentageFormat.format(vWriteRatioTransactions));

	} // vCommandSuccess


} // Format


} // class
