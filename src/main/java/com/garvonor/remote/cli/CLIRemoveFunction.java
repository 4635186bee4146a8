package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ClusterConditionChecker;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientConstants;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;

/**
 * 
 * Implements the remove command for an offline node
 *
 */
public class CLIRemoveFunction extends CLIClusterModifyingFunction implements ManageabilityClientConstants, Authorization
{
	/**
	 * Constructor, using default values
	 */
	CLIRemoveFunction(
			CLIFunction pParent,
			CLIState pCLIState)
	{
		super(
				pParent, 
				pCLIState,
				CLIUtils.getMessageMap().getMessage("REMOVEFUNCTION_RELATIVENAME"),
				CLIUtils.getMessageMap().getMessage("REMOVEFUNCTION_DESCRIPTION"));

		AddChildToken(new CLINodeNameToken(this));
	}
	
	/**
	 * @see com.garvonor.remote.Authorization#getMAPIList()
	 */
	public MAPIDefinition[] getMAPIList()
	{
		return new MAPIDefinition[] {new MAPIDefinition("RemoteManager", "getnodestatus"),
									 new MAPIDefinition("ManagementServer", "checkStorageNodeRemoval"),
				                     new MAPIDefinition("NativePortal", "remove")
		};
		
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see com.garvonor.remote.cli.CLIFunction#ExecuteSpecific(java.lang.String[])
	 */
	protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		// A null result means the typed tokens did not expand to a node name, so the superclass
		// handling runs instead of a removal.
		String[] vArguments = Expand(pUserTokens);

		if (vArguments != null)
		{
			HandleRemoveCommand(vArguments[0]);
		}
		else
		{
			super.ExecuteSpecific(pUserTokens);
		}

		return true;
	}
	
	/**
	 * Handles the remove command, using a cluster condition checker on the current client
	 *
	 * @param nodeName
	 * @throws ManageabilityClientException
	 * @throws OutputSink.NoMoreOutput
	 */
	protected void HandleRemoveCommand(String nodeName) throws ManageabilityClientException, OutputSink.NoMoreOutput
	{
		HandleRemoveCommand(
				nodeName,
				new ClusterConditionChecker(getCLIState().getManageabilityClient()));
	}

	/**
	 * Checks whether the node may be removed and, after confirmation, removes it.
	 * Failed checks stop the command, except for dev users who only get a warning.
	 *
	 * @param nodeName
	 * @param clusterConditionChecker
	 * @throws ManageabilityClientException
	 * @throws OutputSink.NoMoreOutput
	 */
	protected void HandleRemoveCommand(
			String nodeName,
			ClusterConditionChecker clusterConditionChecker)
			    throws ManageabilityClientException, OutputSink.NoMoreOutput
	{
		PrintStreamPaginator vPaginator = getCLIState().getPaginator();

		// Resolves the typed name to one system ID first, because the checks and the removal
		// command are keyed by system ID.
		String systemId = determineSystemId(nodeName);

		if (systemId == null)
		{
			// A message has already been printed or the user declined, so the command stops
			// silently.
			return;
		}

		String checkError = null;
		try
		{
			checkError = clusterConditionChecker.checkStorageNodeRemoval(systemId);
		}
		catch (ManageabilityClientException ex)
		{
			// If the primary removal check throws, the fallback check is tried; an exception from
			// the fallback is passed on to the caller.
			checkError = clusterConditionChecker.checkStorageNodeRemovalFallback(systemId);
		}

		if (checkError != null)
		{
			// Non-dev users are blocked by any failed check. Dev users see the same text with
			// "Error" replaced by "Warning" and may continue.
			if (!getCLIState().isDevUser())
			{
				vPaginator.println(checkError);
				return;
			}
			else
			{
				vPaginator.println(checkError.replaceAll("Error", "Warning"));
			}
		}

		// Confirmation is asked only after the checks pass, so a refused check never prompts the
		// user.
		if (!ObtainModifyingConfirmationFromUser())
		{
			return;
		}

		ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueRemoveCommand(systemId, nodeName);
		CLIUtils.printCommandResult(vCommandResult, vPaginator);
	}

	/**
	 * Returns the systemID of the first offline node with the given name.
	 *
	 * @param pNodeName the name of the node being removed
	 * @return the system ID of the first offline node with the given name,
	 *     or NULL if there is no such node, or if there are several and the user does not confirm
	 * @throws ManageabilityClientException
	 * @throws OutputSink.NoMoreOutput
	 */
	protected String determineSystemId(String pNodeName) throws ManageabilityClientException, OutputSink.NoMoreOutput
	{
		PrintStreamPaginator paginator = getCLIState().getPaginator();

		// count of offline nodes
		int numberOfOfflineNodes = 0;
		// system id of an offline node
		String firstOfflineNodeId = null;

		ManageabilityCommandResult commandResult =
				getManageabilityClient().IssueGetNodeStatusCommand("systemname", pNodeName);

		// A null result is treated as zero replies, which leads to the "not offline" message
		// rather than an exception.
		for (int i = 0; commandResult != null && i < commandResult.getNumberOfReplies(); i++)
		{
			GetNodeStatusCommandReply reply = new GetNodeStatusCommandReply(commandResult.getReply(i));
			int numberOfNodes = reply.getNumberOfNodes();
			for (int j = 0; j < numberOfNodes; j++)
			{
				NodeStatusInformation nodeStatusInformation = reply.getNodeStatusInformation(j);
				// Only nodes reported as offline are counted; online nodes with the same name are
				// ignored.
				if (nodeStatusInformation.getStatus().equalsIgnoreCase("offline"))
				{
					numberOfOfflineNodes++;
					if (firstOfflineNodeId == null)
					{
						firstOfflineNodeId = nodeStatusInformation.getSystemID();
					}
				}
			}
		}

		if (numberOfOfflineNodes == 0)
		{
			paginator.println(CLIUtils.getMessageMap().getMessage("REMOVEFUNCTION_NOT_OFFLINE_ERROR"));
			return null;
		}

		// With two or more offline matches, only the first one found is removed, so the user must
		// confirm before going ahead.
		if (numberOfOfflineNodes > 1)
		{
			String[] args = {pNodeName};
			paginator.println(CLIUtils.getMessageMap().getMessage("REMOVEFUNCTION_MULTIPLE_WARNING", args));
			if (!ObtainModifyingConfirmationFromUser())
			{
				return null;
			}
		}

		return firstOfflineNodeId;
	}

}
