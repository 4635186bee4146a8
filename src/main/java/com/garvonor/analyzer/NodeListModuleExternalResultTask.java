/*
 * Runnable that handles the module's stored external system id, XML and status as one command
 * result, repeats the last sort on a Swing table, then re-enables commands.
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.BasicListTable;
import com.garvonor.analyzer.ui.swing.SwingListTable;

/**
 * Task handling the external command result and re-allowing further commands afterwards.
 */
class NodeListModuleExternalResultTask
	implements Runnable
{
    private final NodeListModule.Updater updater;

    NodeListModuleExternalResultTask(NodeListModule.Updater updater)
    {
        this.updater = updater;
    }

    public void run()
    {
        try
        {
            updater.module.HandleCommandResult(updater.module.mExternalSystemId, updater.module.mExternalXml, updater.module.mExternalStatus, null);
            // Only a Swing table is cast to SwingListTable; a null table or any other table type
            // skips the re-sort.
            if (updater.module.mTable != null
                && updater.module.mTable.getType() == BasicListTable.sSWING)
            {
                ((SwingListTable) updater.module.mTable).repeatLastSort();
            }
        }
        finally
        {
            updater.module.setAllowPerform(true);
        }
    }
}
