package com.garvonor.remote.cli.console;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.historymanager.GetHistoryConfigurationCommandReply;
import com.garvonor.remote.api.historymanager.HistoryConfigurationCommandReply;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;

/**
 * CLIUpdateConsoleAddUserFunction adds a user to the console
 * access control list. The command interacts with
 * the user prompting for User Name and Password.
 * <p>
 * CLI Syntax:
 * <pre>
 * 			cli&gt; update console add user
 * </pre>
 */
public class CLIUpdateConsoleAddUserFunction extends CLIClusterModifyingFunction implements Authorization {

	/**
	 * Short constructor for objects of type CLIUpdateConsoleAddUserFunction.
	 * @param pParent CLIFunction parent function.
	 * @param pCLIState CLIState object containing state used by this object.
	 */
	public CLIUpdateConsoleAddUserFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, pCLIState,
		CLIUtils.getMessageMap().getMessage("UPDATEHISTORYADDUSERFUNCTION_RELATIVENAME"),
		CLIUtils.getMessageMap().getMessage("UPDATEHISTORYADDUSERFUNCTION_DESCRIPTION"),
		PackageVersion.PACKAGE_VERSION);
	}

	/**
	 * Returns an arrray of MAPIDefinitions describing the MAPI calls
	 * used by this function.
	 * @return MAPIDefinition[] an array of MAPI definitions used.
	 */
	public MAPIDefinition[] getMAPIList() {
		MAPIDefinition [] list = new MAPIDefinition [2];
		list[0] = new MAPIDefinition(null, "getconfiguration");
		list[1] = new MAPIDefinition(null, "configure");
		return list;
	}

	/**
	 * ExecuteSpecific performs a command to add a new console access control
	 * list entry with the specified user name and password.
	 * @throws CLIException On usual checked exceptions.
	 * @throws ManageabilityClientException On commands returning unsuccessful status.
	 * @throws OutputSink.NoMoreOutput If the user aborts.
	 * @return boolean True when the command has been handled.
	 */
	protected boolean ExecuteSpecific()
	throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		PrintStreamPaginator paginator = getCLIState().getPaginator();

		try {
			String vUserName = null;
			GetHistoryConfigurationCommandReply vReply = null;
			// Existing users are fetched first, so a duplicate name is caught at the prompt rather
			// than after the password and confirmation steps.
			ManageabilityCommandResult cmdResult = getCLIState().getManageabilityClient().IssueGetHistoryMgrConfiguration();
			// With no reply, vReply stays null and the duplicate check below is skipped, so any
			// name is accepted.
			if(cmdResult.getNumberOfReplies() > 0) {
				vReply = new GetHistoryConfigurationCommandReply(cmdResult.getReply(0));
			}
			// Repeats until a name is entered that matches no existing user exactly; the
			// comparison is case-sensitive.
			do {
				vUserName = CLIUtils.ObtainXMLSafeStringFromUser(
						CLIUtils.getMessageMap().getMessage("HISTORYSET_USERNAME"), null,
						getKeyboardReader(), paginator.getPrintStream());
				for(int i=0; vReply != null && i<vReply.getNumUsers(); i++)
					if(vReply.getUserInformation(i).getUserName().equals(vUserName)) {
						paginator.println(CLIUtils.getMessageMap().getMessage("HISTORY_DUPLICATEUSER_WARNING"));
						// Clearing the name keeps the loop going; the remaining users are still
						// checked against the null name, which never matches.
						vUserName = null;
					}
			} while(vUserName == null);
			String vPassword = CLIUtils.ObtainXMLSafeStringFromUser(
					CLIUtils.getMessageMap().getMessage("HISTORYSET_PASSWORD"), null,
					getKeyboardReader(), paginator.getPrintStream());
			// If the user declines, the command counts as handled and nothing is sent.
			if(!ObtainModifyingConfirmationFromUser())
				return true;
			ManageabilityCommandResult vCmdResult = getManageabilityClient().IssueHistoryAddUser(vUserName, vPassword);
			// Used when the reply holds no status, so an empty reply is still reported as a
			// failure.
			String vCommandStatus = "Unknown error";
			if(vCmdResult.getNumberOfReplies() > 0) {
				HistoryConfigurationCommandReply vStatusReply = new HistoryConfigurationCommandReply(vCmdResult.getReply(0));
				vCommandStatus = vStatusReply.getCommandStatus();
			}
			// The statuses "ok" and "updated", in any case, count as success and print nothing.
			if(!"ok".equalsIgnoreCase(vCommandStatus) && !"updated".equalsIgnoreCase(vCommandStatus))
				CLIUtils.printCommandResult(vCommandStatus, paginator);
			return true;
		} catch(IOException e) {
			// An IOException whose message is "abort" means the user cancelled a prompt; it ends
			// the command quietly instead of raising an error.
			if("abort".equalsIgnoreCase(e.getMessage()))
				return true;
			else
				throw new CLIException(e, "update console add user failed");
		}
	}
}
