/*
 * Runnable that passes one command result to the module's HandleCommandResults, then re-enables
 * performing commands.
 */
package com.garvonor.analyzer;

import com.garvonor.remote.api.ManageabilityCommandResult;

/**
 * Task handling a command result and re-allowing further commands afterwards.
 */
class NodeListModuleCommandResultTask
	implements Runnable
{
    private final ManageabilityCommandResult      result;
    private final NodeListModule.Updater updater;
	
	NodeListModuleCommandResultTask(NodeListModule.Updater pUpdater, ManageabilityCommandResult pResult)
	{
		updater = pUpdater;
        result = pResult;
	}
	
	public void run()
	{
		try
		{
			updater.module.HandleCommandResults(result);
		}
		finally
		{
			// Kept in finally so an exception from the handler cannot leave commands blocked.
			updater.module.setAllowPerform(true);
		}
	}
}
