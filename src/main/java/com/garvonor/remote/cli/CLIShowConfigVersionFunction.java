/*
 * Shows configuration version details by issuing three requests in order (upgrade info, fp
 * distribute status, fp activate status) and only then formatting them, in three sections in that
 * same order. getMAPIList lists one entry per request for Authorization. Format is static and
 * reads only its arguments: it wraps each reply in its typed reply class and prints details only
 * when CLIUtils.printCommandResult returns true. The distribution and activation sections are
 * skipped as well when their state is "none". Otherwise each prints a status line, a derived node
 * total, per-state counters, an optional date and a version.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.FPActivateStatusCommandReply;
import com.garvonor.remote.api.FPDistributeStatusCommandReply;
import com.garvonor.remote.api.GetUpgradeInfoCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.text.DateFormat;
import java.util.Date;

public class CLIShowConfigVersionFunction
	extends CLIFunction
	implements Authorization
	{
	/* ----------------------------------------------------------- *\
	|* ----- Constructors ---------------------------------------- *|
	\* ----------------------------------------------------------- */

	CLIShowConfigVersionFunction(CLIFunction pParent, CLIState pCLIState)
		{
		// The name and help text use this command's own message keys, separate from those the
		// status command reads.
		super
			(
			pParent,
			pCLIState,
			CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_RELATIVENAME"),
			CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_DESCRIPTION")
			);
		}


	/* ----------------------------------------------------------- *\
	|* ----- Authorization --------------------------------------- *|
	\* ----------------------------------------------------------- */

	public MAPIDefinition[] getMAPIList()
		{
		// The first entry uses the module/command form, while the two status entries use the
		// single-string form that also names the oscommand, one for each status request issued in
		// ExecuteSpecific.
		return
			new MAPIDefinition[] {
				new MAPIDefinition("NativePortal","getupgradeinfo"),
				new MAPIDefinition("<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"fpdistribute_status\"/>"),
				new MAPIDefinition("<mapi module=\"NativePortal\" command=\"nativeoscommand\" oscommand=\"fpactivate_status\"/>")
				}
		;
		}


	/* ----------------------------------------------------------- *\
	|* ----- Implementation -------------------------------------- *|
	\* ----------------------------------------------------------- */

	protected boolean ExecuteSpecific()
		throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
		{
		// All three requests finish before Format starts, so an exception from a later request
		// leaves the earlier results unprinted.
		ManageabilityCommandResult vGetUpgradeInfoCommandResult =
			getManageabilityClient().IssueGetUpgradeInfoCommand();
		ManageabilityCommandResult vFPDistributeStatusCommandResult =
			getManageabilityClient().IssueFPDistributeStatusCommand();
		ManageabilityCommandResult vFPActivateStatusCommandResult =
			getManageabilityClient().IssueFPActivateStatusCommand();

		// The paginator is the sink for every section, so the three sections appear as one
		// continuous listing.
		Format
			(
			vGetUpgradeInfoCommandResult,
			vFPDistributeStatusCommandResult,
			vFPActivateStatusCommandResult,
			getCLIState().getPaginator()
			);

		// Returns true whenever output completes; failures leave through the declared exceptions.
		return true;
		}

	/* ----------------------------------------------------------- *\
	|* ----- Formatting ------------------------------------------ *|
	\* ----------------------------------------------------------- */

	public static void Format
		(
		ManageabilityCommandResult pGetUpgradeInfoCommandResult,
		ManageabilityCommandResult pFPDistributeStatusCommandResult,
		ManageabilityCommandResult pFPActivateStatusCommandResult,
		OutputSink pOutputSink
		)
		throws ManageabilityClientException, OutputSink.NoMoreOutput
		{
		/* ---------------------------------------------------------------------
		|  Firstly, response to get-upgrade-info command
		|  ------------------------------------------------------------------*/
		for(int i=0; i<pGetUpgradeInfoCommandResult.getNumberOfReplies(); i++)
			{
			// Each upgrade-info reply is handled on its own, so several replies print several
			// three-line groups.
			GetUpgradeInfoCommandReply
				vGetUpgradeInfoCommandReply =
					new GetUpgradeInfoCommandReply(pGetUpgradeInfoCommandResult.getReply(i));

			// These are the same three lines the status command prints, but under
			// SHOWCONFIGVERSIONFUNCTION keys.
			if
				( CLIUtils.printCommandResult( vGetUpgradeInfoCommandReply, pOutputSink ))
				{
				/* ----- Print the results of the command:
				*/
				int vNumberOfNodes =
					vGetUpgradeInfoCommandReply.getNodeCount();

				pOutputSink.println
					(
					CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_NUMOFNODES_PREFIX")+
					Integer.toString( vNumberOfNodes )
					);

				pOutputSink.println
					(
					CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_ACTIVEVERSION_PREFIX")+
					vGetUpgradeInfoCommandReply.getActiveVersion()
					);

				pOutputSink.println
					(
					CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_OLDESTVERSION_PREFIX")+
					vGetUpgradeInfoCommandReply.getVersion()
					);
				}
			}

		/* ---------------------------------------------------------------------
		|  Secondly, response to fp-distribute-status command
		|  ------------------------------------------------------------------*/
		for(int i=0; i<pFPDistributeStatusCommandResult.getNumberOfReplies(); i++)
			{
			// One block per distribution reply; zero replies print no distribution section.
			FPDistributeStatusCommandReply
				vFPDistributeStatusCommandReply =
					new FPDistributeStatusCommandReply(pFPDistributeStatusCommandResult.getReply(i));

			// Nothing, not even the state line, is printed for a reply unless printCommandResult
			// returns true.
			if
				( CLIUtils.printCommandResult( vFPDistributeStatusCommandReply, pOutputSink ))
				{
				/* -----------------------------------------------------
				|  These lines only if the result is not "none"
				|  ----------------------------------------- */
				String vStatus =
					vFPDistributeStatusCommandReply.getDistributionState();
				// The comparison ignores case, so "None" or "NONE" also suppress the whole block,
				// including the blank line that otherwise separates it from the section above.
				if
					(!vStatus.equalsIgnoreCase("none"))
					{
						pOutputSink.println();

						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_DISTSTATUS_PREFIX")+
							vStatus
							);

						// The counters are read only after the "none" check, so a reply whose
						// state is "none" is never asked for them.
						int vCompleteCount =
							vFPDistributeStatusCommandReply.getCompleteCount();
						int vDeadCount =
							vFPDistributeStatusCommandReply.getDeadCount();
						int vBusyCount =
							vFPDistributeStatusCommandReply.getBusyCount();
						int vTodoCount =
							vFPDistributeStatusCommandReply.getTodoCount();
						int vNumberOfNodesInDistribution =
							vCompleteCount + vDeadCount + vBusyCount + vTodoCount;

						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_DISTAFFECTED_PREFIX")+
							Integer.toString( vNumberOfNodesInDistribution )
							);

						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_DISTUPLOADED_PREFIX")+
							Integer.toString( vCompleteCount )
							);

						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_DISTDEAD_PREFIX")+
							Integer.toString( vDeadCount )
							);
						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_DISTBUSY_PREFIX")+
							Integer.toString( vBusyCount )
							);
							
						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_DISTTODO_PREFIX")+
							Integer.toString( vTodoCount )
							);

						/* ----- Date:
						*/
						long vDateInMilliseconds =
							vFPDistributeStatusCommandReply.getDate();
						// A date of -1 means the reply carries no date, so the date line is left
						// out and the version line follows directly.
						if
							( vDateInMilliseconds != -1 )
							{
							Date vDate = new Date( vDateInMilliseconds );
							// FULL style is used for the date part and LONG for the time part, in
							// the JVM's default locale and time zone, since neither is passed in.
							DateFormat vDateFormat = DateFormat.getDateTimeInstance
								(
								DateFormat.FULL,
								DateFormat.LONG
								);

							// A state of "complete" in any case labels the date as the finish
							// time; every other state that reaches here labels it as the start
							// time.
							if
								( vStatus.equalsIgnoreCase("complete") )
								pOutputSink.print
									( CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_DISTFINISH_PREFIX") );
							else
								pOutputSink.print
									( CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_DISTSTART_PREFIX") );
							// The prefix goes out with print and the date with println, so label
							// and date share one line.
							pOutputSink.println
								(
								vDateFormat.format( vDate )
								);
							}

						// The version line is printed whether or not a date line was shown.
						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_DISTVERSION_PREFIX")+
							vFPDistributeStatusCommandReply.getVersion()
							);
					} /* if */
				}
			}

		/* ---------------------------------------------------------------------
		|  Thirdly, response to fp-activate-status command
		|  ------------------------------------------------------------------*/
		for(int i=0; i<pFPActivateStatusCommandResult.getNumberOfReplies(); i++)
			{
			// One block per activation reply, under the same printCommandResult rule as the other
			// sections.
			FPActivateStatusCommandReply
				vFPActivateStatusCommandReply =
					new FPActivateStatusCommandReply(pFPActivateStatusCommandResult.getReply(i));

			if
				( CLIUtils.printCommandResult( vFPActivateStatusCommandReply, pOutputSink ))
				{
				/* -----------------------------------------------------
				|  These lines only if the result is not "none"
				|  ----------------------------------------- */
				String vStatus =
					vFPActivateStatusCommandReply.getActivationState();
				// The same case-insensitive "none" rule as the distribution section suppresses the
				// whole block, blank line included.
				if
					(!vStatus.equalsIgnoreCase("none"))
					{
						pOutputSink.println();

						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_ACTSTATUS_PREFIX")+
							vStatus
							);

						int vCompleteCount =
							vFPActivateStatusCommandReply.getCompleteCount();
						int vSkippedCount =
							vFPActivateStatusCommandReply.getSkippedCount();
						int vStandbyCount =
							vFPActivateStatusCommandReply.getStandbyCount();
						int vUpgradingCount =
							vFPActivateStatusCommandReply.getUpgradingCount();
						int vRefusedCount =
							vFPActivateStatusCommandReply.getRefusedCount();
						int vFailedCount =
							vFPActivateStatusCommandReply.getFailedCount();
						int vDeadCount =
							vFPActivateStatusCommandReply.getDeadCount();
						int vTodoCount =
							vFPActivateStatusCommandReply.getTodoCount();
						int vAbortCount =
							vFPActivateStatusCommandReply.getAbortCount();
						// The affected total adds eight counters but not the skipped count, which
						// is printed on its own. For example, complete 4, standby 1, skipped 2 and
						// all others 0 print skipped 2 and affected 5.
						int vNumberOfNodesInActivation =
							vCompleteCount + vStandbyCount + vUpgradingCount +
							vRefusedCount + vFailedCount + vDeadCount +
							vTodoCount + vAbortCount;

						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_ACTSKIPPED_PREFIX")+
							Integer.toString( vSkippedCount )
							);

						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_ACTAFFECTED_PREFIX")+
							Integer.toString( vNumberOfNodesInActivation )
							);

						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_ACTUPGRADED_PREFIX")+
							Integer.toString( vCompleteCount )
							);

						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_ACTSTANDBY_PREFIX")+
							Integer.toString( vStandbyCount )
							);

						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_ACTCURRENT_PREFIX")+
							Integer.toString( vUpgradingCount )
							);

						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_ACTREFUSED_PREFIX")+
							Integer.toString( vRefusedCount )
							);

						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_ACTFAILED_PREFIX")+
							Integer.toString( vFailedCount )
							);

						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_ACTDEAD_PREFIX")+
							Integer.toString( vDeadCount )
							);

						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_ACTABORT_PREFIX")+
							Integer.toString( vAbortCount )
							);

						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_ACTTODO_PREFIX")+
							Integer.toString( vTodoCount )
							);

						/* ----- Date:
						*/
						long vDateInMilliseconds =
							vFPActivateStatusCommandReply.getDate();
						// As in the distribution section, -1 means no date line.
						if
							( vDateInMilliseconds != -1 )
							{
							Date vDate = new Date( vDateInMilliseconds );
							DateFormat vDateFormat = DateFormat.getDateTimeInstance
								(
								DateFormat.FULL,
								DateFormat.LONG
								);

							// The finish or start label is chosen from vStatus exactly as for
							// distribution.
							if
								( vStatus.equalsIgnoreCase("complete") )
								pOutputSink.print
									( CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_ACTFINISH_PREFIX") );
							else
								pOutputSink.print
									( CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_ACTSTART_PREFIX") );
							pOutputSink.println
								(
								vDateFormat.format( vDate )
								);
							}

						// The activation version is always the last line of the block.
						pOutputSink.println
							(
							CLIUtils.getMessageMap().getMessage("SHOWCONFIGVERSIONFUNCTION_ACTVERSION_PREFIX")+
							vFPActivateStatusCommandReply.getVersion()
							);
					} /* if */
				}
			}
		}
	}
