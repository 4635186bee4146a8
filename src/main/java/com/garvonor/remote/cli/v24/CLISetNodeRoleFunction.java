/*
 * Adds a role to, or removes a role from, one node of the cluster from the command line.
 * ExecuteSpecific checks the three tokens (node, action, role), checks the role against the list
 * the server offers, and for "remove access" on the last FrontEnd node asks for an extra
 * confirmation. For "add access" it then collects network settings from the keyboard into a
 * NetworkInfo, asks the usual modifying confirmation, and sends the command through the
 * manageability client. A successful "add storage" is followed by a second add command for the
 * role named blc, using the same NetworkInfo. Server errors and unreachable nodes are printed to
 * the paginator, and the command always reports itself as handled.
 */
package com.garvonor.remote.cli.v24;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.GetRoleListCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandNonRecipient;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIToken;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.Recognisable;
import com.garvonor.remote.cli.Recogniser;
import com.garvonor.remote.cli.SingleValueNamedRecognisable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class CLISetNodeRoleFunction extends CLIClusterModifyingFunction implements Authorization {
	
	/**
	 * Carries the arguments for an add-role command. Only mSystemName is filled for every action;
	 * the other fields keep these defaults unless the access role is being added.
	 */
	private static class NetworkInfo {
		public String mSystemName = null;
		/**
		 * When true, the address, mask, gateway and DNS prompts are skipped, so those fields stay
		 * null.
		 */
		public boolean mUseDHCP = false;
		public String mIPAddress = null;
		public String mMask = null;
		public String mGatewayIPAddress = null;
		public String mDNSIPAddress = null;
		/**
		 * Stays null unless the server's major version is 3 or higher.
		 */
		public String mMedia = null;
	}

	/**
	 * The command name and description come from the message map, and the command needs server
	 * version 2.4 or later.
	 */
	public CLISetNodeRoleFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage(
				"SETNODEROLEFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage(
				"SETNODEROLEFUNCTION_DESCRIPTION"), new SoftwareVersion(2, 4, null));
	}

	/**
	 * Lists the remote API calls this command issues: node status, available roles, and add and
	 * remove role.
	 */
	public MAPIDefinition[] getMAPIList() {
		return new MAPIDefinition[] {
				new MAPIDefinition("RemoteManager", "getnodestatus"),
				new MAPIDefinition("ManagementServer", "getAvailableRoles"),
				new MAPIDefinition("LocalNodeManager", "AddRole"),
				new MAPIDefinition("LocalNodeManager", "RemoveRole") };
	}

	/**
	 * Fewer than two tokens (or none at all) prints the incomplete-command usage here, before the
	 * parent class handles the call.
	 */
	public boolean Execute(String[] pUserTokens) throws CLIException, ManageabilityClientException,
			OutputSink.NoMoreOutput {
		if (pUserTokens == null || pUserTokens.length < 2) {
			printUsage(true);
			return true;
		}

		return super.Execute(pUserTokens);
	}

	protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException,
			ManageabilityClientException, OutputSink.NoMoreOutput {
		OutputSink vOutputSink = getCLIState().getPaginator();

		// Exactly node, action and role are needed; any other count prints the usage and stops.
		if (pUserTokens.length != 3) {
			printUsage(true);
			return true;
		}

		// All three tokens are lowercased, so the role lookup and the "access", "storage" checks
		// below match whatever case the user typed.
		String vNodeName = pUserTokens[0].toLowerCase();
		String vNodeAction = pUserTokens[1].toLowerCase();
		String vNodeRole = pUserTokens[2].toLowerCase();

		Recogniser vActionRecogniser = new Recogniser(new Recognisable[] {
				new SingleValueNamedRecognisable("add"),
				new SingleValueNamedRecognisable("remove") });
		// Recognise returns null when the token matches neither "add" nor "remove", and the
		// command ends with an unknown-action message.
		Recognisable vActionRecognisable = vActionRecogniser.Recognise(vNodeAction);

		if (vActionRecognisable == null) {
			vOutputSink.println(CLIUtils.getMessageMap().getMessage("UNKNOWNACTION_MESSAGE"));
			return true;
		}

		// The typed token is replaced by the recognised entry's name, and every later comparison
		// of the action uses that name.
		vNodeAction = vActionRecognisable.getName();

		// A null list means no reply from the server was accepted; printCommandResult has already
		// printed that reply.
		Set vRoleList = retrieveRolesList();
		if (vRoleList == null) {
			return true;
		}
		
		if (!vRoleList.contains(vNodeRole)) {
			// The known roles are joined with ", " and the last two characters are cut off, so
			// {access, storage} prints as "access, storage".
			StringBuffer vList = new StringBuffer(40);
			for (Iterator it = vRoleList.iterator(); it.hasNext();) {
				vList.append(it.next() + ", ");
			}
			vList.setLength(vList.length() - 2);
			vOutputSink.println(CLIUtils.getMessageMap().getMessage("UNKNOWNROLE_MESSAGE")
					+ "\n" + vList);

			return true;
		}

		// Removing access from a node triggers a second warning if that node is the only FrontEnd
		// node. If the user declines, nothing is sent.
		if (vNodeAction.equalsIgnoreCase("remove")
				&& vNodeRole.equalsIgnoreCase("access")) {
			if (IsLastAccessNode(getManageabilityClient(), vNodeName)) {
				if (!ObtainLastANConfirmationFromUser()) {
					return true;
				}
			}
		}

		// Null here means the user entered "abort" at one of the network prompts.
		NetworkInfo vNetworkInfo = ObtainNodeNetworkInfo(vNodeRole, vNodeAction, vNodeName);
		if (vNetworkInfo == null) {
			return true;
		}

		// This confirmation is asked only after all network input is collected, so declining
		// discards that input.
		if (!ObtainModifyingConfirmationFromUser()) {
			return true;
		}

		boolean vSucceed = IssueRoleCommand(vNodeRole, vNodeAction, vNetworkInfo);
		if (vSucceed) {
			// a new storage node also gets the bulk load role
			if (vNodeRole.equalsIgnoreCase("storage")
					&& vNodeAction.equalsIgnoreCase("add")) {
				// The result of this second command is ignored. Its failure is printed but does
				// not undo the storage role already added.
				IssueRoleCommand("blc", "add",
						vNetworkInfo);
			}
		}
		return true;
	}
	
	/**
	 * The incomplete flag chooses between the incomplete-command and incorrect-command headers.
	 * Each non-function child token is then printed indented by three, and the margin is reset to
	 * 0 so later output is not indented.
	 */
	private void printUsage(boolean incomplete) throws OutputSink.NoMoreOutput {
		PrintStreamPaginator paginator = this.getCLIState().getPaginator();

		if (incomplete) {
			paginator.println(CLIUtils.getMessageMap().getMessage(
					"INCOMPLETECOMMAND_MESSAGE", new String[] { this.FullName() }));
		} else {
			paginator.println(CLIUtils.getMessageMap().getMessage(
					"NAMEDINCORRECTCOMMAND_MESSAGE", new String[] { this.FullName() }));
		}

		paginator.println(CLIUtils.getMessageMap().getMessage(
				"SETNODEROLEFUNCTION_USAGE_MESSAGE"));

		Vector vNonFunctionChildren = this.NonFunctionChildren();
		if (vNonFunctionChildren.size() > 0) {
			paginator.setLeftMargin(3);
			paginator.println();
			for (int i = 0; i < vNonFunctionChildren.size(); i++) {
				CLIToken vChildToken = (CLIToken) vNonFunctionChildren.elementAt(i);
				paginator.println(vChildToken.getDescription());
			}
			paginator.setLeftMargin(0);
		}
	}

	protected boolean ObtainModifyingConfirmationFromUser() {
		return ObtainConfirmationFromUser("MODIFYING_CONFIRM_PROMPT");
	}

	private boolean ObtainLastANConfirmationFromUser() {
		return ObtainConfirmationFromUser("LASTANREMOVE_WARNING");
	}

	/**
	 * The prompt defaults to "no". A read failure is logged and treated as a refusal, so the
	 * calling step is cancelled rather than carried out.
	 */
	private boolean ObtainConfirmationFromUser(String pMessage) {
		try {
			return CLIUtils.ObtainConfirmationFromUser(
					CLIUtils.getMessageMap().getMessage(pMessage), false, getKeyboardReader(),
					getCLIState().getOutput());
		} catch (IOException e) {
			ViewerUtils.Log(e);
			return false;
		}
	}

	private NetworkInfo ObtainNodeNetworkInfo(String pRole, String pAction, String pNodeName)
			throws CLIException, OutputSink.NoMoreOutput {
		NetworkInfo vNetworkInfo = new NetworkInfo();
		PrintStream vOutput = getCLIState().getOutput();
		OutputSink vOutputSink = getCLIState().getPaginator();

		vNetworkInfo.mSystemName = pNodeName;

		try {
			if (pRole.equals("access") && pAction.equals("add")) {
				vOutputSink.println();
				BufferedReader vInBufferedReader = getKeyboardReader();

				vNetworkInfo.mUseDHCP = CLIUtils.ObtainConfirmationFromUser(CLIUtils
						.getMessageMap().getMessage("SETNODETYPEFUNCTION_USE_DHCP_PROMPT"),
						false, vInBufferedReader, vOutput);

				if (!vNetworkInfo.mUseDHCP) {
					vNetworkInfo.mIPAddress = CLIUtils.ObtainMandatoryIPAddressFromUser(CLIUtils
							.getMessageMap().getMessage("SETNODETYPEFUNCTION_IPADDRESS_PROMPT"), null,
							vInBufferedReader, vOutput);

					vNetworkInfo.mMask = CLIUtils.ObtainMandatoryIPAddressFromUser(CLIUtils
							.getMessageMap().getMessage("SETNODETYPEFUNCTION_SUBNET_MASK_PROMPT"),
							"255.255.255.0", vInBufferedReader, vOutput);

					vNetworkInfo.mGatewayIPAddress = CLIUtils.ObtainIPAddressFromUser(CLIUtils
							.getMessageMap().getMessage("SETNODETYPEFUNCTION_GATEWAY_IPADDRESS_PROMPT"),
							null, vInBufferedReader, vOutput);

					vNetworkInfo.mDNSIPAddress = CLIUtils.ObtainIPAddressFromUser(CLIUtils
							.getMessageMap().getMessage("SETNODETYPEFUNCTION_DNS_IPADDRESS_PROMPT"),
							null, vInBufferedReader, vOutput);
				}

				// The media prompt is asked only when the connected server reports major version 3
				// or higher.
				if (this.getCLIState().getServerVersion().getMajor() >= 3) {
					vNetworkInfo.mMedia = CLIUtils.ObtainMediaFromUser(CLIUtils.getMessageMap()
							.getMessage("SETNODETYPEFUNCTION_MEDIA_PROMPT"), null,
							vInBufferedReader, vOutput);
				}
			}

		} catch (IOException e) {
			if ("abort".equalsIgnoreCase(e.getMessage())) {
				return null;
			} else {
				throw new CLIException(e, "Could not read new IP settings");
			}
		} // try

		return vNetworkInfo;
	}

	/**
	 * This function is to check whether the node given in pNodeToRemove is the
	 * only Access node currently in the system.
	 */
	public static boolean IsLastAccessNode(ManageabilityClient pClient, String pNodeToRemove) {
		// Wraps the single name in a one-element array, so the result is true only when that node
		// is the sole FrontEnd node.
		return IsLastAccessNode(pClient, new String[] { pNodeToRemove });
	}

	/**
	 * True only if the set of FrontEnd nodes is exactly the given names, ignoring case, e.g. one FrontEnd node
	 * "n1" with {"n1"}. Any failed reply or client error gives false, so the extra prompt is
	 * skipped.
	 */
	public static boolean IsLastAccessNode(ManageabilityClient pClient, String[] pNodesToRemove) {
		try {
			// Any reply whose status is not "ok" ends the check with false, and only the first
			// reply's node list is read after that.
			ManageabilityCommandResult vNodeStatusCmdResult = pClient
					.IssueGetNodeStatusCommand("type", "FrontEnd");
			for (int i = 0; i < vNodeStatusCmdResult.getNumberOfReplies(); i++) {
				ManageabilityCommandReply currentReply = vNodeStatusCmdResult.getReply(i);
				if (!currentReply.getCommandStatus().equalsIgnoreCase("ok")) {
					return false;
				}
			}
			GetNodeStatusCommandReply vNodeStatusCmdReply = new GetNodeStatusCommandReply(
					vNodeStatusCmdResult.getReply(0));

			int vNumberOfNodes = vNodeStatusCmdReply.getNumberOfNodes();

			// Counts must match before names are compared, and every FrontEnd node name must
			// appear among the given names. Nodes n1 and n2 with {"N1", "n2"} gives true; the same
			// nodes with {"n1"} fails the count and gives false.
			if (vNumberOfNodes == pNodesToRemove.length) {
				List vList = Arrays.asList(pNodesToRemove);

				for (int i = 0; i < vNumberOfNodes; i++) {
					if (!containsIgnoreCase(vList, vNodeStatusCmdReply.getNodeStatusInformation(i)
							.getNodeName())) {
						return false;
					}
				}
			} else {
				return false;
			}

		} catch (ManageabilityClientException e) {
			ViewerUtils.Log(e);
			return false;
		}

		return true;
	}

	/**
	 * Compares ignoring case. A null item matches only a null name.
	 */
	private static boolean containsIgnoreCase(List pList, String pName) {
		for (Iterator it = pList.iterator(); it.hasNext();) {
			String vItem = (String) it.next();
			if (vItem == null ? pName == null : vItem.equalsIgnoreCase(pName)) {
				return true;
			}
		}
		return false;
	}

	private Set retrieveRolesList() throws ManageabilityClientException, OutputSink.NoMoreOutput {
		GetRoleListCommandReply vReply = null;
		
		// Each reply is passed to printCommandResult in turn. The first one it accepts supplies
		// the role set, and if none is accepted the result is null.
		ManageabilityCommandResult vCommandResult = getManageabilityClient()
				.IssueGetAvailableRoleList("manage");
		
		
		for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++) {
			vReply = new GetRoleListCommandReply(vCommandResult.getReply(i));
		
			if(CLIUtils.printCommandResult(vReply, getCLIState().getPaginator()))
				return vReply.getRoleList();
		}
		
		return null;
	}

	private boolean IssueRoleCommand(String pRole, String pAction, NetworkInfo pNetworkInfo)
			throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		ManageabilityCommandResult vCommandResult = null;
		OutputSink vOutputSink = getCLIState().getPaginator();

		// Add sends the system name, role and all NetworkInfo fields; remove sends only the system
		// name and role.
		if (pAction.equalsIgnoreCase("add")) {
			vCommandResult = getManageabilityClient().IssueAddRoleCommand(
					"systemname", pNetworkInfo.mSystemName, pRole,
					pNetworkInfo.mUseDHCP, pNetworkInfo.mIPAddress, pNetworkInfo.mMask,
					pNetworkInfo.mGatewayIPAddress, pNetworkInfo.mDNSIPAddress,
					pNetworkInfo.mMedia);

		} else if (pAction.equalsIgnoreCase("remove")) {
			vCommandResult = getManageabilityClient().IssueRemoveRoleCommand(
					"systemname", pNetworkInfo.mSystemName, pRole);
		}

		int vNumberOfReplies = vCommandResult.getNumberOfReplies();
		int vNumberOfNonRecipients = vCommandResult.getNumberOfNonRecipients();

		// Non-recipients are looked at only when there are no replies at all. With no replies and
		// no non-recipients the command counts as successful.
		if (vNumberOfReplies > 0) {
			for (int i = 0; i < vNumberOfReplies; i++) {
				ManageabilityCommandReply vCurrentReply = vCommandResult.getReply(i);
				String vCommandStatus = vCurrentReply.getCommandStatus();

				// The first reply whose status is not "ok" is reported and ends the method with
				// false; later replies are not examined.
				if (!vCommandStatus.equalsIgnoreCase("ok")) {
					StringBuffer sb;
					String vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(
							vCommandStatus);
					// A trailing period is dropped from the mapped status so that " on node" can
					// follow it in the same sentence.
					if (vMappedCommandStatus.charAt(vMappedCommandStatus.length() - 1) == '.') {
						vMappedCommandStatus = vMappedCommandStatus.substring(0,
								vMappedCommandStatus.length() - 1);
					}
					
					Map parameters = ApiUtils.getParameters(vCurrentReply);
					
					sb = new StringBuffer(": ");
					
					if(parameters != null) {
						String name, message;
						Iterator it = parameters.keySet().iterator();
						while (it.hasNext()) {
							name = (String)it.next(); 
							message = (String)parameters.get(name);
							// Parameter values that are null or "ok" are skipped. The rest are
							// appended after ": " with a space after each, e.g. one value "disk
							// full" gives ": disk full ".
							if(message == null || message.equalsIgnoreCase("ok")) {
								continue;
							}
							sb.append(message);
							sb.append(" ");
						}
					}
					// A length of 2 means only ": " was written, so it is cleared to avoid a
					// trailing colon with no detail.
					if(sb.length() == 2) {
						sb.setLength(0);
					}
					
					vOutputSink.println(CLIUtils.getMessageMap().getMessage(
							"COMMANDFAILED_MESSAGE")
							+ vMappedCommandStatus
							+ " on node "
							+ vCurrentReply.getSystemName()
							+ sb);

					return false;
				}
			}
		}

		else if (vNumberOfNonRecipients > 0) {
			// Each node the command could not reach is printed with the target node name, and the
			// command is then treated as failed.
			for (int i = 0; i < vNumberOfNonRecipients; i++) {
				ManageabilityCommandNonRecipient vCurrentNonRecipient = vCommandResult
						.getNonRecipient(i);
				vOutputSink.println(CLIUtils.NonRecipientNodeMessage(vCurrentNonRecipient,
						pNetworkInfo.mSystemName));
			}
			return false;
		}

		return true;
	}
}
