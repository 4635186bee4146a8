/*
 * Decides whether an offline storage node may be removed, returning null when it may and an
 * "Error:" message when it may not. checkStorageNodeRemoval leaves the decision to a server-side
 * check command. checkStorageNodeRemovalFallback decides locally from the node's storage role, any
 * running regeneration tasks, and its down time compared with the regeneration timeout.
 * Regeneration is detected by scanning the task list in every reply for task names that contain
 * the node's system ID.
 */
package com.garvonor.remote.api;

import java.util.Map;

public class ClusterConditionChecker {
	private ManageabilityClient mClient;

	public ClusterConditionChecker(ManageabilityClient client) {
		mClient = client;
	}

	/**
	 * Only the first reply is read, and a status other than "ok" is thrown as an exception. A
	 * "check" parameter of "false", in any case, means removal is refused. Any other value, or a
	 * missing one, lets removal go ahead.
	 */
	public String checkStorageNodeRemoval (String nodeSystemId)
		throws ManageabilityClientException
	{
		NodeStatusInformation nodeStatusInformation =  mClient.retrieveNodeStatusInformation(nodeSystemId);

		if (nodeStatusInformation == null)
			return "Error: Cannot determine node status";

		if (!"offline".equalsIgnoreCase(nodeStatusInformation.getStatus()))
			return "Error: Node is not offline";

		ManageabilityCommandResult checkResult = mClient.IssueCheckStorageNodeRemovalCommand(nodeSystemId);
		if (checkResult != null && checkResult.getNumberOfReplies() != 0) {
			// check StorageNode Removal
			// get status
			ManageabilityCommandReply currentReply = checkResult.getReply(0);
			String commandStatus = currentReply.getCommandStatus();
			if (!commandStatus.equalsIgnoreCase("ok"))
				throw new ManageabilityClientException(commandStatus);

			Map params = ApiUtils.getParameters(currentReply);

			if ("false".equalsIgnoreCase((String)params.get("check")))
				return new StringBuffer()
					.append("Error: Removing StorageNode ")
					.append(nodeStatusInformation.getNodeName())
					.append(" is currently not safe.").toString();
			else
				return null; // ok
		} else {
			return "Error: Could not perform cluster checks";
		}
	}

	/**
	 * Once the node is offline, a node without the storage role passes at once. Otherwise it
	 * passes only if no regeneration task mentions it and its down time has reached the timeout
	 * (equal counts as reached).
	 */
	public String checkStorageNodeRemovalFallback (String nodeSystemId)
		throws ManageabilityClientException
	{
		NodeStatusInformation nodeStatusInformation =  mClient.retrieveNodeStatusInformation(nodeSystemId);

		if (nodeStatusInformation == null)
			return "Error: Cannot determine node status";

		if (!"offline".equalsIgnoreCase(nodeStatusInformation.getStatus()))
			return "Error: Node is not offline";

		if (!nodeStatusInformation.hasStorageRole())
			return null;

		if (isNodeRegenerating(nodeStatusInformation.getSystemID()))
			return "Error: node or disk regeneration is running";

		if (nodeStatusInformation.getDownTime() >= mClient.retrieveRegenerationTimeout())
			return null; // ok
		else
			return "Error: pending node regenerations detected";
	}

	/**
	 * Fetches the task list once and searches it for both the disk and the node regeneration task
	 * names. An empty or missing result throws instead of returning false.
	 */
	protected boolean isNodeRegenerating(String systemID) throws ManageabilityClientException{
		ManageabilityCommandResult taskResult = mClient.IssueGetTaskListCommand("systemid", "*");
		if (taskResult == null || taskResult.getNumberOfReplies() == 0)
			throw new ManageabilityClientException("no response from server");

		return
			taskDetect(taskResult, //disk regeneration
				new StringBuffer().append("DiskRegeneratorTask/").append(systemID).toString()) ||
			taskDetect(taskResult, //node regeneration
				new StringBuffer().append("NodeRegeneratorTask/").append(systemID).toString()
				);

	}

	/**
	 * Uses a substring match, so a task name that contains the pattern anywhere counts. Null
	 * replies are skipped.
	 */
	protected boolean taskDetect(ManageabilityCommandResult getTaskListResult, String taskName) throws ManageabilityClientException {
		for (int i = 0; i < getTaskListResult.getNumberOfReplies(); ++i) {
			ManageabilityCommandReply reply = getTaskListResult.getReply(i);
			if (reply != null) {                
				GetTaskListCommandReply getTaskListCommandReply = 
					new GetTaskListCommandReply(reply); //get all tasks from each node
				for (int j = 0; j < getTaskListCommandReply.getNumberOftasks(); ++j) {
					TaskListInformation taskListInformation = 
						getTaskListCommandReply.getTaskListInformation(j);
					String name = taskListInformation.getName();
					if (name.indexOf(taskName) != -1) {
						return true;
					}
				}
			}
		}
		return false;

	}
}
