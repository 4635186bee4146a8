/*
 * Runs one upgrade-info request through the manageability client and prints three detail lines for
 * each reply: the node count, the active version and the value of getVersion, each behind a prefix
 * read from the message map. getMAPIList declares the single NativePortal "getupgradeinfo" entry
 * this command needs under Authorization. ExecuteSpecific issues the request and hands the result
 * to the static Format, with the CLI state's paginator as the sink.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetUpgradeInfoCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

public class CLIShowConfigStatusFunction
	extends CLIFunction
	implements Authorization
	{
	/* ----------------------------------------------------------- *\
	|* ----- Constructors ---------------------------------------- *|
	\* ----------------------------------------------------------- */

	CLIShowConfigStatusFunction(CLIFunction pParent, CLIState pCLIState)
		{
		// The relative command name and the help description both come from message-map keys, not
		// from literals in this class.
		super
			(
			pParent,
			pCLIState,
			CLIUtils.getMessageMap().getMessage("SHOWCONFIGSTATUSFUNCTION_RELATIVENAME"),
			CLIUtils.getMessageMap().getMessage("SHOWCONFIGSTATUSFUNCTION_DESCRIPTION")
			);
		}


	/* ----------------------------------------------------------- *\
	|* ----- Authorization --------------------------------------- *|
	\* ----------------------------------------------------------- */

	public MAPIDefinition[] getMAPIList()
		{
		// One entry, matching the single request that ExecuteSpecific issues; a new array is built
		// on each call.
		return
			new MAPIDefinition[] {
				new MAPIDefinition("NativePortal","getupgradeinfo")
				}
		;
		}


	/* ----------------------------------------------------------- *\
	|* ----- Implementation -------------------------------------- *|
	\* ----------------------------------------------------------- */

	protected boolean ExecuteSpecific()
		throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
		{
		ManageabilityCommandResult vGetUpgradeInfoCommandResult =
			getManageabilityClient().IssueGetUpgradeInfoCommand();

		// Format is static and writes to any OutputSink, so here the paginator receives the lines.
		Format( vGetUpgradeInfoCommandResult, getCLIState().getPaginator() );
		// Returns true whenever it gets this far; client and sink failures leave through the
		// declared exceptions instead.
		return true;
		}

	/* ----------------------------------------------------------- *\
	|* ----- Formatting ------------------------------------------ *|
	\* ----------------------------------------------------------- */

	public static void Format
		(
		ManageabilityCommandResult pCommandResult,
		OutputSink pOutputSink
		)
		throws ManageabilityClientException, OutputSink.NoMoreOutput
		{
		// Each reply is formatted on its own; a result with zero replies prints nothing at all.
		for(int i=0; i<pCommandResult.getNumberOfReplies(); i++)
			{
			GetUpgradeInfoCommandReply
				vGetUpgradeInfoCommandReply =
					new GetUpgradeInfoCommandReply(pCommandResult.getReply(i));

			// The detail lines for a reply follow only when printCommandResult returns true; on
			// false that reply adds nothing more here.
			if
				( CLIUtils.printCommandResult( vGetUpgradeInfoCommandReply, pOutputSink ))
				{
				/* ----- Print the results of the command:
				*/
				int vNumberOfNodes =
					vGetUpgradeInfoCommandReply.getNodeCount();

				pOutputSink.println
					(
					CLIUtils.getMessageMap().getMessage("SHOWCONFIGSTATUSFUNCTION_NUMOFNODES_PREFIX")+
					Integer.toString( vNumberOfNodes )
					);

				pOutputSink.println
					(
					CLIUtils.getMessageMap().getMessage("SHOWCONFIGSTATUSFUNCTION_ACTIVEVERSION_PREFIX")+
					vGetUpgradeInfoCommandReply.getActiveVersion()
					);

				pOutputSink.println
					(
					CLIUtils.getMessageMap().getMessage("SHOWCONFIGSTATUSFUNCTION_OLDESTVERSION_PREFIX")+
					vGetUpgradeInfoCommandReply.getVersion()
					);
				}
			}
		}
	}
