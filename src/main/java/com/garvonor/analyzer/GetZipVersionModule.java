/*
 * Shows a two-column table with each node's name and filepool.zip version for the connected
 * cluster. The constructor sets the title, builds the table in Init and then calls PerformCommand.
 * The Updater thread supplied by getUpdateThread issues the zip-version request in the background,
 * then refills the shared mTableModel on the Swing event thread. Each parsed reply becomes one
 * table row through HandleCommandResult.
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.ObneroListTable;
import com.garvonor.analyzer.ui.TableCellLimiter;
import com.garvonor.analyzer.ui.TableColumn;
import com.garvonor.analyzer.ui.TableContentResizer;
import com.garvonor.remote.api.GetZipVersionCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

/**
 *  Retrieve the versions from each node.
 */
public final class GetZipVersionModule
extends BasicDesktopModule
{
	ZipVersionModel mTableModel = null;
	public GetZipVersionModule(AnalyzerDesktop pDesktop)
	{
		super(pDesktop);

		ConnectionManager vMgr = getDesktop().getConnectionManager();
		setTitle( "Filepool.zip versions for "  + vMgr.getClusterName());
		// Init runs before PerformCommand, so the table is built before any request is issued.
		Init();
		PerformCommand();
	}
	protected void Init()
	{
		super.Init();
		ObneroListTable vTable = (ObneroListTable)getTable();
		if (vTable == null) return;
		vTable.setSingleLineSelection();

		// table content resizer
		TableCellLimiter vLimitListener =
			new TableCellLimiter(50,
					Integer.MAX_VALUE);
		vTable.addResizeCellListener(vLimitListener);
		vTable.addResizeCellMotionListener(vLimitListener);
		vTable.addComponentListener(
				new TableContentResizer(vTable, 50, Integer.MAX_VALUE));
		setPreferredSize(new Dimension(300, 300));
	}


	public Thread getUpdateThread()
	{
		return new Updater(this);
	}


	/**
	 *  Gather the results from the commands that ran successfully
	 */
	public void HandleCommandResult(String pSystemID,
			String   pXml,
			String   pStatus,
			String   pStackTrace)
	{
		try
		{
			// A reply that fails to parse is only logged through Debug and left out, so one bad
			// node does not stop the other rows from being added.
			GetZipVersionCommandReply vReply =
				new GetZipVersionCommandReply(pSystemID,pXml);
			mTableModel.AddRecord(vReply);
			return;
		}
		catch (Exception exception)
		{
			ViewerUtils.Debug(exception);
		}
	}

	/**
	 * Return the suitable table model for this ListTable. This must be available.
	 */
	public BasicTableModel getTableModel()
	{
		// Created lazily and then reused, so Updater's direct mTableModel references reach the
		// same model the table shows.
		if (mTableModel == null) mTableModel = new ZipVersionModel();
		return mTableModel;
	}

	static class ZipVersionModel extends BasicTableModel
	{
		public ZipVersionModel() 
		{
			// Both column accessors cast each row object to GetZipVersionCommandReply, so the
			// model may only hold such records.
			AddColumn(new TableColumn("Name", 12,
					false, 
					new BasicFieldAccessor()
			{
				public Object getValue(Object pObj)
				{
					GetZipVersionCommandReply vReply = (GetZipVersionCommandReply)pObj;
					return  vReply.getSystemName();
				}        
			}));

			AddColumn(new TableColumn("ZipVersion", 12,
					false, 
					new BasicFieldAccessor()
			{
				public Object getValue(Object pObj)
				{
					GetZipVersionCommandReply vReply = (GetZipVersionCommandReply)pObj;
					return  vReply.getZipVersion();
				}        
			}));

		}
	}
	/**
	 * Thread that fetches the zip versions.
	 * 
	 */
	static class Updater extends Thread
	{
		final GetZipVersionModule module;

		public Updater(GetZipVersionModule pModule)
		{
			super("ZipVersionUpdater");
			module = pModule;
		}

		public void run()
		{
			ConnectionManager vMgr = module.getDesktop().getConnectionManager();
			ManageabilityClient vClient = vMgr.getClient();
			try
			{
				// The remote call runs on this background thread; the table is touched only inside
				// invokeLater, on the Swing event thread.
				final ManageabilityCommandResult vResult = vClient.IssueGetZipVersionCommand("*");
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						try
						{
							ObneroListTable vTable = (ObneroListTable)module.getTable();
							if (vTable == null) return;
							// The data source is detached while the model is cleared and refilled,
							// then reattached, so the view never reads a half-filled model.
							vTable.getDataView().setDataSource(null);
							module.mTableModel.Clear();
							module.HandleCommandResults(vResult);
							vTable.getDataView().setDataSource(module.mTableModel);
						}
						finally
						{
							// Performing is re-enabled even if the table is missing or result
							// handling throws.
							module.setAllowPerform(true);
						}

					}
				});
				
			}catch(Exception ignore)
			{
				// A failure to issue the command goes to FatalCommand; this path does not call
				// setAllowPerform itself.
				module.FatalCommand();
			}
		}
	}
}
