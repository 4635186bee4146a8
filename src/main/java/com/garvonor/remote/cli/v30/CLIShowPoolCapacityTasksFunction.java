/*
 * Lists capacity tasks as a four-column table. The static getPoolCapacityTaskList issues the
 * request and returns the first reply that CLIUtils.printCommandResult accepts, or null if none
 * does. ExecuteSpecific calls it with the CLI state's paginator and prints a fixed message when
 * the task set is null or empty. Otherwise it fills one row per task and prints the formatted
 * table. The pool detail command also calls the static helper.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetCapacityTasksCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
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

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

class CLIShowPoolCapacityTasksFunction extends CLIFunction implements
		Authorization {

	public CLIShowPoolCapacityTasksFunction(CLIFunction pParent,
			CLIState pCLIState) {
		super(pParent,
				pCLIState,
				CLIUtils.getMessageMap().getMessage(
						"SHOWPOOLCAPACITYTASKS_RELATIVENAME"),
				CLIUtils.getMessageMap().getMessage(
						"SHOWPOOLCAPACITYTASKS_DESCRIPTION"),
				PackageVersion.PACKAGE_VERSION);
	}

	/**
	 * Declares listRecounts on CapacityReportingManager as the one management API method this
	 * command issues.
	 */
	public MAPIDefinition[] getMAPIList() {
		return new MAPIDefinition[] { new MAPIDefinition(
				"CapacityReportingManager", "listRecounts") };
	}

	@Override
	protected boolean ExecuteSpecific() throws CLIException,
			ManageabilityClientException, OutputSink.NoMoreOutput {
		PrintStreamPaginator paginator = getCLIState().getPaginator();
		GetCapacityTasksCommandReply poolTaskReply = getPoolCapacityTaskList(
				getManageabilityClient(), paginator);
		// Null means no reply passed printCommandResult, so no table is printed, but the command
		// still returns true and counts as handled.
		if (poolTaskReply == null) {
			return true;
		}

		Set vPoolCapacityList = poolTaskReply.getPoolTasks();

		if (vPoolCapacityList == null || vPoolCapacityList.isEmpty()) {
			paginator.println("No capacity tasks found on the cluster.");
			return true;
		}
		TableModel vTable = BasicTableModel.create(CLIUtils.getMessageMap()
				.getMessage("SHOWPOOLCAPACITYTASKS_HEADING"));

		int vRow = 0;
		DateFormat vDF = DateFormat.getDateInstance();
		// The row index advances in the loop's update clause, so each task gets its own row in set
		// iteration order, starting at row 0.
		for (Iterator it = vPoolCapacityList.iterator(); it.hasNext(); vRow++) {
			GetCapacityTasksCommandReply.TaskInfo vInfo = (GetCapacityTasksCommandReply.TaskInfo) it
					.next();

			String vETA = "";
			// The ETA cell is "n/a" when the ETA is negative or lies more than 315360000000 ms
			// after the current time, and a date when it is positive. An ETA of exactly 0 fails
			// all three tests and leaves the cell empty: 0 minus now is negative, and 0 is not
			// above 0.
			if (vInfo.getETA() < 0) {
				vETA = "n/a";
			} else if (vInfo.getETA() - new Date().getTime() > 315360000000L) {
				vETA = "n/a";
			} else if (vInfo.getETA() > 0) {
				vETA = vDF.format(new Date(vInfo.getETA()));
			}

			// Start and end dates go through the same date-only format, so their time of day is
			// not shown.
			vTable
					.set(vRow, 0, vDF.format(new Date(vInfo.getStartDate())));
			vTable.set(vRow, 1, vDF.format(new Date(vInfo.getEndDate())));
			vTable.set(vRow, 2, vInfo.getStatus());
			vTable.set(vRow, 3, vETA);
		}

		// The truncate formatter is used here, while the detail report's profile table uses the
		// wrap formatter.
		TableFormatter vFormatter = TableFormatterFactory.createFormatter(
				TableFormatterFactory.TRUNCATE_FORMATTER, false, "");
		String vTableString = vFormatter.format(vTable);

		getCLIState().getOutput().println();
		getCLIState().getOutput().println(vTableString);
		return true;

	}

	public static GetCapacityTasksCommandReply getPoolCapacityTaskList(
			ManageabilityClient manageabilityClient, OutputSink outputSink)
			throws ManageabilityClientException, OutputSink.NoMoreOutput {
		ManageabilityCommandResult commandResult = manageabilityClient
				.IssueGetPoolCapacityTasks();
		// Replies are checked in index order and the loop stops at the first accepted one, so
		// later replies are never converted or printed.
		for (int i = 0; i < commandResult.getNumberOfReplies(); i++) {
			GetCapacityTasksCommandReply currentReply = new GetCapacityTasksCommandReply(
					commandResult.getReply(i));
			if (CLIUtils.printCommandResult(currentReply, outputSink)) {
				return currentReply;
			}
		}
		return null;
	}
}
