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
import com.garvonor.remote.cli.v30.CLIClusterNameToken;

import java.io.IOException;

/**
 * CLIUpdateConsoleRemoveClusterFunction is the base class for allowing
 * a user to remove a cluster from those monitored in the history
 * configuration.
 * <p>
 * CLI Syntax:
 * <pre>
 * 			cli&gt; update console remove cluster [cluster_name]
 * 				[cluster_name] - A valid four-octet dotted IP address
 * 					or DNS name for a Centra cluster.
 * </pre>
 * <p>
 * The action asks the user for confirmation before the cluster is removed.
 */
public class CLIUpdateConsoleRemoveClusterFunction extends CLIClusterModifyingFunction implements Authorization {

	/**
	 * Short constructor for the CLIUpdateConsoleRemoveClusterFunction.
	 * @param pParent CLIFunction parent function.
	 * @param pCLIState CLIState object containing state used by this object.
	 */
	public CLIUpdateConsoleRemoveClusterFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, pCLIState,
		CLIUtils.getMessageMap().getMessage("UPDATEHISTORYREMOVECLUSTERFUNCTION_RELATIVENAME"),
		CLIUtils.getMessageMap().getMessage("UPDATEHISTORYREMOVECLUSTERFUNCTION_DESCRIPTION"),
		PackageVersion.PACKAGE_VERSION);
		AddChildToken(new CLIClusterNameToken(this));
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
	 * ExecuteSpecific performs a command to remove a cluster.
	 * @param pUserTokens String[] containing tokens on the command line
	 * @throws CLIException On usual checked exceptions.
	 * @throws ManageabilityClientException On commands returning unsuccessful status.
	 * @throws OutputSink.NoMoreOutput If the user aborts.
	 * @return boolean True when the command has been handled.
	 */
	protected boolean ExecuteSpecific(String [] pUserTokens)
	throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {

		String []vArguments = Expand(pUserTokens);

		// A non-null expansion means the cluster argument was accepted; the raw first token is
		// handed on.
		if(vArguments != null)
			return HandleRemoveCommand(pUserTokens[0]);
		/* Fall back to the default handling when the arguments don't expand */
		return super.ExecuteSpecific(pUserTokens);
	}

	/**
	 * HandleRemoveCommand performs a command to remove a cluster.
	 * @param pClusterName String which is the cluster name.
	 * @throws CLIException On usual checked exceptions.
	 * @throws ManageabilityClientException On commands returning unsuccessful status.
	 * @throws OutputSink.NoMoreOutput If the user aborts.
	 * @return boolean True when the command has been handled.
	 */
	private boolean HandleRemoveCommand(String pClusterName)
	throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		PrintStreamPaginator paginator = getCLIState().getPaginator();

		// The IP check is made on the untrimmed name and the trimmed value is used for the lookup,
		// as in the update command.
		boolean vKeyIsIPAddress = CLIClusterNameToken.isIPAddress(pClusterName);
		String vClusterIdentification = CLIClusterNameToken.trimClusterName(pClusterName);
		ManageabilityCommandResult cmdResult = getManageabilityClient().IssueGetHistoryMgrConfiguration();
		if(cmdResult.getNumberOfReplies() == 0) {
			paginator.println(CLIUtils.getMessageMap().getMessage("HISTORY_NOCURRENTSETTINGS_WARNING"));
			return true;
		}
		GetHistoryConfigurationCommandReply vReply = new GetHistoryConfigurationCommandReply(cmdResult.getReply(0));
		if(!CLIUtils.printCommandResult(vReply, paginator))
			return true;
		// An empty cluster list ends the command early with a warning, before the lookup.
		if(vReply.getNumClusters() == 0) {
			paginator.println(CLIUtils.getMessageMap().getMessage("HISTORY_NOCLUSTERS_WARNING"));
			return true;
		}

		GetHistoryConfigurationCommandReply.ClusterInformation vClusterInfo;
		vClusterInfo = ConsoleUtils.getClusterInfo(vReply, vKeyIsIPAddress, vClusterIdentification);
		// An unknown cluster is reported using the name exactly as typed, not the trimmed value.
		if(vClusterInfo == null) {
			paginator.println(CLIUtils.getMessageMap().getMessage("HISTORY_NOCLUSTER_WARNING",
			new Object[] { pClusterName }));
			return true;
		}

		try {
			// The removal warning defaults to no, so pressing enter keeps the cluster.
			if(!CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("HISTORY_REMOVECLUSTER_WARNING"),
				false, getKeyboardReader(), paginator.getPrintStream()))
				return true;
			// A second, general confirmation follows; both must be accepted before the delete is
			// sent.
			if(!ObtainModifyingConfirmationFromUser())
				return true;
			// The delete uses the configured key of the matched cluster, not the name the user
			// typed.
			ManageabilityCommandResult vCmdResult = getManageabilityClient().IssueHistoryDeleteCluster(vClusterInfo.getKey());
			// Used when the reply holds no status, so an empty reply is still reported as a
			// failure.
			String vCommandStatus = "Unknown error";
			if(vCmdResult.getNumberOfReplies() > 0) {
				HistoryConfigurationCommandReply vStatusReply = new HistoryConfigurationCommandReply(vCmdResult.getReply(0));
				vCommandStatus = vStatusReply.getCommandStatus();
			}
			if(!"ok".equalsIgnoreCase(vCommandStatus) && !"updated".equalsIgnoreCase(vCommandStatus))
				CLIUtils.printCommandResult(vCommandStatus, paginator);
			return true;
		} catch(IOException e) {
			// An IOException with the message "abort" means the user cancelled; any other is
			// wrapped with the command name.
			if("abort".equalsIgnoreCase(e.getMessage()))
				return true;
			else
				throw new CLIException(e, "update console remove cluster failed");
		}
	}
}
