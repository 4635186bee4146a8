package com.garvonor.remote.cli.console;

import com.emc.centera.security.crypt.Base64;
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
 * CLIUpdateConsoleClusterFunction is the base class for allowing a user
 * to change the information about a cluster in the history configuration.
 * <p>
 * CLI Syntax:
 * <pre>
 * 			cli&gt; update console cluster &lt;cluster_name&gt;
 * 				&lt;cluster_name&gt; - A valid four-octet dotted IP address
 * 					or DNS name for a Centra cluster.
 *				where &lt;cluster_name&gt; is the cluster for which
 *					information will be modified.
 * </pre>
 * <p>
 * The action prompts the user for the change so that certain variables
 * don't need to be entered on the command line.
 */
public class CLIUpdateConsoleClusterFunction extends CLIClusterModifyingFunction implements Authorization {

	/**
	 * CLIUpdateConsoleClusterFunction constructor.
	 * @param pParent CLIFunction parent function.
	 * @param pCLIState CLIState object containing state used by this object.
	 */
	public CLIUpdateConsoleClusterFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, pCLIState,
		CLIUtils.getMessageMap().getMessage("UPDATEHISTORYCLUSTERFUNCTION_RELATIVENAME"),
		CLIUtils.getMessageMap().getMessage("UPDATEHISTORYCLUSTERFUNCTION_DESCRIPTION"),
		PackageVersion.PACKAGE_VERSION);
		// Takes a single cluster name argument, read below as pUserTokens[0].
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
	 * ExecuteSpecific performs a command to update cluster information.
	 * @param pUserTokens String[] containing tokens on the command line
	 * @throws CLIException On usual checked exceptions.
	 * @throws ManageabilityClientException On commands returning unsuccessful status.
	 * @throws OutputSink.NoMoreOutput If the user aborts.
	 * @return boolean True when the command has been handled.
	 */
	protected boolean ExecuteSpecific(String [] pUserTokens)
	throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {

		String []vArguments = Expand(pUserTokens);

		// A non-null expansion means the argument was accepted; the raw first token, not the
		// expanded one, is passed on.
		if(vArguments != null)
			return HandleUpdateCommand(pUserTokens[0]);
		/* Fall back to the default handling when the arguments don't expand */
		return super.ExecuteSpecific(pUserTokens);
	}

	/**
	 * HandleUpdateCommand performs a command to update cluster information.
	 * @param pClusterName String containing the cluster name.
	 * @throws CLIException On usual checked exceptions.
	 * @throws ManageabilityClientException On commands returning unsuccessful status.
	 * @throws OutputSink.NoMoreOutput If the user aborts.
	 * @return boolean True when the command has been handled.
	 */
	private boolean HandleUpdateCommand(String pClusterName)
	throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		PrintStreamPaginator paginator = getCLIState().getPaginator();

		// The IP check runs on the untrimmed name, and trimming comes after, the same order as the
		// lookup in the other console commands.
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
		// With no clusters configured there is nothing to update, so this avoids a pointless
		// lookup and prompts.
		if(vReply.getNumClusters() == 0) {
			paginator.println(CLIUtils.getMessageMap().getMessage("HISTORY_NOCLUSTERS_WARNING"));
			return true;
		}

		GetHistoryConfigurationCommandReply.ClusterInformation vClusterInfo;
		vClusterInfo = ConsoleUtils.getClusterInfo(vReply, vKeyIsIPAddress, vClusterIdentification);
		if(vClusterInfo == null) {
			paginator.println(CLIUtils.getMessageMap().getMessage("HISTORY_NOCLUSTER_WARNING",
			new Object[] { pClusterName }));
			return true;
		}

		try {
			// The current addresses, joined with commas, are offered as the default, so pressing
			// enter keeps them.
			String vOldIPAddresses = ConsoleUtils.makeCommaSeparatedList(vClusterInfo.getIPAddressList());
			String vClusterAddresses = CLIUtils.ObtainHostFromUser(
					CLIUtils.getMessageMap().getMessage("HISTORYSET_IPADDRESS"), vOldIPAddresses,
					getKeyboardReader(), paginator.getPrintStream(), true, true);
			// Any address without a colon gets port 3682 added; an address that already has one is
			// left as it is.
			String []vIPAddresses = vClusterAddresses.split(",");
			for(int i=0; i<vIPAddresses.length; i++) {
				if(vIPAddresses[i].indexOf(':') < 0)
					vIPAddresses[i] = vIPAddresses[i] + ":3682";
			}
			String vUsername = CLIUtils.ObtainXMLSafeStringFromUser(
					CLIUtils.getMessageMap().getMessage("HISTORYSET_USERNAME"), vClusterInfo.getUsername(),
					getKeyboardReader(), paginator.getPrintStream());
			String vSecretBase64;
			// Repeats until the pea file yields a secret for this username, so a wrong file or
			// name prompts again instead of failing.
			do {
				String vPeaFileName = CLIUtils.ObtainMandatoryStringFromUser(
						CLIUtils.getMessageMap().getMessage("HISTORYSET_PEAFILE"), "",
						getKeyboardReader(), paginator.getPrintStream());
				vSecretBase64 = CLIUtils.getSecretFromPeaFile(vPeaFileName, vUsername, paginator.getPrintStream());
			} while(vSecretBase64 == null);
			// The secret is Base64 text; once decoded, its bytes are turned back into a string
			// with the platform charset and sent as the password.
			String vPassword = new String(Base64.decode(vSecretBase64.getBytes("UTF-8")));
			/* The sensor period is not prompted for; a fixed 15 minutes is used. */
			long vSensorPeriod = 900000L;
			boolean vSensorReport = CLIUtils.ObtainEnabledFromUser(
					CLIUtils.getMessageMap().getMessage("HISTORYSET_SENSORREPORTS"),
					vClusterInfo.isSensorsEnabled(), getKeyboardReader(), paginator.getPrintStream());
			boolean vAlerts = CLIUtils.ObtainEnabledFromUser(
					CLIUtils.getMessageMap().getMessage("HISTORYSET_ALERTS"), vClusterInfo.isAlertEnabled(),
					getKeyboardReader(), paginator.getPrintStream());
			// Declining here discards all the prompted values; nothing reaches the server.
			if(!ObtainModifyingConfirmationFromUser())
				return true;
			ManageabilityCommandResult vCmdResult = getManageabilityClient().IssueHistoryClusterUpdate(
			vClusterInfo.getKey(), vUsername, vPassword, vIPAddresses, new Boolean(vSensorReport),
			new Long(vSensorPeriod), new Boolean(vAlerts));
			String vCommandStatus = "Unknown error";
			if(vCmdResult.getNumberOfReplies() > 0) {
				HistoryConfigurationCommandReply vStatusReply = new HistoryConfigurationCommandReply(vCmdResult.getReply(0));
				vCommandStatus = vStatusReply.getCommandStatus();
			}
			// This one status is shown through its mapped message rather than the generic result
			// printer.
			if("WARNING_CLUSTER_NOT_FOUND".equalsIgnoreCase(vCommandStatus)) {
				String vMappedCommandStatus = CLIUtils.getMessageMap().getMessage(vCommandStatus);
				paginator.println(vMappedCommandStatus);
			}
			else if(!"ok".equalsIgnoreCase(vCommandStatus) && !"updated".equalsIgnoreCase(vCommandStatus))
				CLIUtils.printCommandResult(vCommandStatus, paginator);
			return true;
		} catch(IOException e) {
			if("abort".equalsIgnoreCase(e.getMessage()))
				return true;
			else
				throw new CLIException(e, "update console cluster failed");
		}
	}
}
