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

/**
 * CLIUpdateConsoleArchiveDetailsFunction is the base class for allowing
 * a user to update archive information in the history configuration.
 * <p>
 * CLI Syntax:
 * <pre>
 * 			cli&gt; update console archivedetails
 * </pre>
 * <p>
 * The action prompts the user for the change so that certain variables
 * don't need to be entered on the command line.
 */
public class CLIUpdateConsoleArchiveDetailsFunction extends CLIClusterModifyingFunction implements Authorization {

	/**
	 * Short constructor for objects of type CLIUpdateConsoleArchiveDetailsFunction.
	 * @param pParent CLIFunction parent function.
	 * @param pCLIState CLIState object containing state used by this object.
	 */
	public CLIUpdateConsoleArchiveDetailsFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, pCLIState,
		CLIUtils.getMessageMap().getMessage("UPDATEHISTORYARCHIVEDETAILSFUNCTION_RELATIVENAME"),
		CLIUtils.getMessageMap().getMessage("UPDATEHISTORYRCHIVEDETAILSFUNCTION_DESCRIPTION"),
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
	 * ExecuteSpecific performs a command to update archive information.
	 * @throws CLIException On usual checked exceptions.
	 * @throws ManageabilityClientException On commands returning unsuccessful status.
	 * @throws OutputSink.NoMoreOutput If the user aborts.
	 * @return boolean True when the command has been handled.
	 */
	protected boolean ExecuteSpecific()
	throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		PrintStreamPaginator paginator = getCLIState().getPaginator();

		// The current configuration gives both the cluster list used to resolve names and the
		// defaults shown at each prompt.
		ManageabilityCommandResult cmdResult = getManageabilityClient().IssueGetHistoryMgrConfiguration();
		if(cmdResult.getNumberOfReplies() == 0) {
			paginator.println(CLIUtils.getMessageMap().getMessage("HISTORY_NOCURRENTSETTINGS_WARNING"));
			return true;
		}
		GetHistoryConfigurationCommandReply vReply = new GetHistoryConfigurationCommandReply(cmdResult.getReply(0));
		// If the reply reports a failure, it has already been printed, so the command stops here.
		if(!CLIUtils.printCommandResult(vReply, paginator))
			return true;

		try {
			String vOldClustername = null;
			GetHistoryConfigurationCommandReply.ArchiveInformation vArchiveInfo = vReply.getArchiveInformation();
			// With no archive settings yet, every prompt starts without a default.
			if(vArchiveInfo != null) {
				// The archive records only a cluster key, so the key is mapped back to a name to
				// offer as the default.
				GetHistoryConfigurationCommandReply.ClusterInformation vClusterInfo = ConsoleUtils.getClusterInfoByKey(vReply, vArchiveInfo.getKey());
				if(vClusterInfo != null)
					vOldClustername = vClusterInfo.getClusterName();
			}
			String vNewClusterKey = null;
			// Repeats until the input matches a configured cluster, since only a known cluster key
			// can be sent.
			do {
				String vUserInput = CLIUtils.ObtainXMLSafeStringFromUser(
						CLIUtils.getMessageMap().getMessage("HISTORYSET_CLUSTERNAME"), vOldClustername,
						getKeyboardReader(), paginator.getPrintStream());
				// IP-ness is checked on the raw input, before trimming, and is then used to choose
				// how getClusterInfo matches.
				boolean vUserIputIsIP = CLIClusterNameToken.isIPAddress(vUserInput);
				vUserInput = CLIClusterNameToken.trimClusterName(vUserInput);
				GetHistoryConfigurationCommandReply.ClusterInformation vClusterInfo;
				vClusterInfo = ConsoleUtils.getClusterInfo(vReply, vUserIputIsIP, vUserInput);
				if(vClusterInfo == null)
					paginator.println(CLIUtils.getMessageMap().getMessage("HISTORY_NOCLUSTER_WARNING",
					new Object[] { vUserInput }));
				else
					vNewClusterKey = vClusterInfo.getKey();
			} while(vNewClusterKey == null);
			Long vOldArchivePeriod = null;
			Long vOldRetentionPeriod = null;
			if(vArchiveInfo != null) {
				vOldArchivePeriod = new Long(vArchiveInfo.getArchivePeriod());
				vOldRetentionPeriod = new Long(vArchiveInfo.getRetentionPeriod());
			}
			// The last argument, 1L, is passed on to ObtainElapsedTimeFromUser for both periods.
			long vArchivePeriod = CLIUtils.ObtainElapsedTimeFromUser(
					CLIUtils.getMessageMap().getMessage("HISTORYSET_ARCHIVEPERIOD"),
					vOldArchivePeriod, getKeyboardReader(), paginator.getPrintStream(), 1L);
			long vRetentionPeriod = CLIUtils.ObtainElapsedTimeFromUser(
					CLIUtils.getMessageMap().getMessage("HISTORYSET_RETENTIONPERIOD"),
					vOldRetentionPeriod, getKeyboardReader(), paginator.getPrintStream(), 1L);
			// Everything has been prompted for before this point; declining here sends nothing.
			if(!ObtainModifyingConfirmationFromUser())
				return true;
			// The cluster is sent as its key, not the name the user typed.
			ManageabilityCommandResult vCmdResult = getManageabilityClient().IssueHistoryUpdateArchiveInfo(vNewClusterKey, new Long(vArchivePeriod), new Long(vRetentionPeriod));
			String vCommandStatus = "Unknown error";
			if(vCmdResult.getNumberOfReplies() > 0) {
				HistoryConfigurationCommandReply vStatusReply = new HistoryConfigurationCommandReply(vCmdResult.getReply(0));
				vCommandStatus = vStatusReply.getCommandStatus();
			}
			if(!"ok".equalsIgnoreCase(vCommandStatus) && !"updated".equalsIgnoreCase(vCommandStatus))
				CLIUtils.printCommandResult(vCommandStatus, paginator);
			return true;
		} catch(Exception e) {
			if("abort".equalsIgnoreCase(e.getMessage()))
				return true;
			else
				throw new CLIException(e, "update console archivedetails failed");
		}
	}
}
