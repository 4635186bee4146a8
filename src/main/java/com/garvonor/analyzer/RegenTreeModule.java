/*
 * Shows the regeneration tasks running in a cluster as a three-level tree table: a root row, one
 * row per node being regenerated, and one leaf row per task, with type and progress columns. An
 * Updater thread issues a task-list command and a node-status command for the configured system
 * id. It then hands both results to HandleCommandResults on the Swing event thread. That method
 * maps system ids to node names, keeps only disk and node regenerator tasks, merges them into
 * mRegenNodes and replaces the table model. Selecting leaf rows feeds the chosen tasks to the
 * TaskOperator panel.
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.BasicPopupMenu;
import com.garvonor.analyzer.ui.TaskObject;
import com.garvonor.analyzer.ui.TaskOperator;
import com.garvonor.analyzer.ui.swing.AbstractTreeTableModel;
import com.garvonor.analyzer.ui.swing.JTreeTable;
import com.garvonor.analyzer.ui.swing.ProgressRenderer;
import com.garvonor.analyzer.ui.swing.TreeTableColumn;
import com.garvonor.analyzer.ui.swing.TreeTableModel;
import com.garvonor.analyzer.ui.swing.TreeTableObject;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.GetTaskListCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.api.TaskListInformation;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RegenTreeModule extends BasicDesktopModule {
	/**
	 * Sent as the systemid argument of both commands the Updater issues; the one-argument
	 * constructor passes "*".
	 */
	private String mSystemId = "*"; 
	private JTreeTable mTaskTree = new JTreeTable(); 
	/**
	 * Holds the tasks behind the currently selected leaf rows, rebuilt on every selection change.
	 */
	private TaskOperator mOperator = new TaskOperator(); 
	/**
	 * Maps a node name to a HashMap of task id to Task; it is kept between refreshes and pruned of
	 * nodes that have no regenerator task in the latest results.
	 */
	private HashMap mRegenNodes = new HashMap(); 
	private static final String MODULE_NAME = "RegenTreeModule"; 

	
	public RegenTreeModule(AnalyzerDesktop pDesktop) { 
		this(pDesktop, "*"); 
	}

	
	/**
	 * The window is built by Init before PerformCommand is called, so the tree table, its listener
	 * and its popup exist before the first command is requested.
	 */
	public RegenTreeModule(AnalyzerDesktop pDesktop, String pSystemId) { 
		super(pDesktop);
		mSystemId = pSystemId; 
		Init();
		PerformCommand(); 
	}

	
	protected void Init() { 
		super.Init();
		if(mTaskTree != null) { 
			getContentPane().setBackground(mTaskTree.getBackground()); 
			mTaskTree.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			mTaskTree.addListSelectionListener(new ListSelectionListener() {
				// Rebuilds the operator's list from scratch: it is cleared, then each selected row
				// whose object is a leaf with non-null Task data is added, so node and root rows
				// are ignored.
				public void valueChanged(ListSelectionEvent e_lse) { 
					mOperator.clearTasks();
					int[] selectedRows = mTaskTree.getSelectedRows();
					if(selectedRows.length > 0) { 
						for(int i = 0; i < selectedRows.length; i++) { 
							TaskObject selectedObject = (TaskObject) mTaskTree.getObject(selectedRows[i]); 
							if(selectedObject != null && selectedObject.isLeaf()) { 
								Task selectedTask = (Task) selectedObject.getData(); 
								if(selectedTask != null)
									mOperator.addTask(selectedTask); 
							}
						}
					}
				}
			});
			JScrollPane vScroller = new JScrollPane(mTaskTree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED); 
			BasicPopupMenu vPopup = new BasicPopupMenu("Edit", this, mTaskTree);
			if(vPopup != null) {
				setPopupMenu(vPopup); 
				mTaskTree.setPopupMenu(vPopup); 
			}

			getContentPane().add(vScroller, BorderLayout.CENTER); 
			if(ViewerUtils.isDevelopmentVersion()) 
				getContentPane().add(mOperator, BorderLayout.SOUTH);
		}
	}

	
	public Thread getUpdateThread() { 
		return new Updater(this); 
	}

	
	/**
	 * Writes the desktop's access information followed by the tree's text form to a file the user
	 * picks; a null choice does nothing, and any failure is logged rather than thrown. The writer
	 * is closed before the underlying stream.
	 */
	public void Save() { 
		if(mTaskTree == null) 
			return;

		File vFile = getFileToSave(); 
		if(vFile != null) {
			FileOutputStream vFileOutStream = null;
			PrintWriter vWriter = null;
			try {
				vFileOutStream = new FileOutputStream(vFile); 
				vWriter = new PrintWriter(vFileOutStream);
				mDesktop.PrintAccessInfo(vWriter); 
				mTaskTree.SaveAsText(vWriter); 
			} catch (Exception ignore) { 
				ViewerUtils.Log(ignore); 
			} finally { 
				if(vWriter != null) 
					vWriter.close(); 
				if(vFileOutStream != null) {
					try { 
						vFileOutStream.close(); 
					} catch (Exception ign) { 
						// ignore!
					}
				}
			}
		}
	}

	
	/**
	 * Persists the column settings under MODULE_NAME before the base class stops the module, so a
	 * later RegenModel can reload them.
	 */
	public void Stop() { 
		if(mTaskTree != null) 
			mTaskTree.saveColumnSettings(MODULE_NAME); 
		super.Stop();
	}

	// results are handled in HandleCommandResults instead
	public void HandleCommandResult(String pSystemID, String pXml, String pStatus, String pStackTrace) {}

	
	/**
	 * Runs on the Swing event thread. Any exception, including a non-numeric progress string, is
	 * logged and leaves the current model in place; the finally block re-enables further commands
	 * either way.
	 */
	public void HandleCommandResults(ManageabilityCommandResult pResult, ManageabilityCommandResult pNodeList)  { 
		HashMap vFullNodeList = new HashMap();
		HashSet vRegenNodeList = new HashSet();

		try {
			// First collects system id to node name from every node-status reply, so the system id
			// inside a task name can be shown as a node name.
			for(int i = 0; i < pNodeList.getNumberOfReplies(); i++) {
				GetNodeStatusCommandReply vReply = new GetNodeStatusCommandReply(pNodeList.getReply(i));
				for(int j = 0; j < vReply.getNumberOfNodes(); j++) {
					NodeStatusInformation vNodeInfo = vReply.getNodeStatusInformation(j);
					vFullNodeList.put(vNodeInfo.getSystemID(), vNodeInfo.getNodeName());
				}
			}

			for(int i = 0; i < pResult.getNumberOfReplies(); i++) { 
				ManageabilityCommandReply vReply = pResult.getReply(i);
				if(vReply != null) { 
					GetTaskListCommandReply vGetTaskListCommandReply = new GetTaskListCommandReply(vReply); 
					String systemNameOfReply = vGetTaskListCommandReply.getSystemName(); 
					String systemIDOfReply = vGetTaskListCommandReply.getSystemID();
					for(int j = 0; j < vGetTaskListCommandReply.getNumberOftasks(); j++) { 
						TaskListInformation vTaskListInformation = vGetTaskListCommandReply.getTaskListInformation(j); 
						if(vTaskListInformation != null) { 
							String vTaskId = vTaskListInformation.getId(); 
							String vTaskName = vTaskListInformation.getName(); 
							// Only regenerator tasks count; every other task in the reply is
							// skipped.
							if(vTaskName.startsWith("#DiskRegeneratorTask") || vTaskName.startsWith("#NodeRegeneratorTask")) { 
								// The format is #DiskRegeneratorTask/[systemiduid]:[diskid] or #NodeRegeneratorTask/systemiduid
								String vTaskType = null; 
								String vSystemId = null; 
								int vNodeSystemIdStart = vTaskName.indexOf('/') + 1;
								int vDiskPartitionStart = vTaskName.indexOf(':'); 
								vTaskType = vTaskName; 
								// For #NodeRegeneratorTask/abc the slash is at index 20, so the
								// type is NodeRegeneratorTask and the system id is abc;
								// #DiskRegeneratorTask/abc:3 gives DiskRegeneratorTask and abc.
								// Without a slash the start index is 0, the whole name stays the
								// type and the id is read from index 0.
								if(vNodeSystemIdStart != 0) 
									vTaskType = vTaskName.substring(1, vNodeSystemIdStart - 1); 
								if(vDiskPartitionStart != -1) 
									vSystemId = vTaskName.substring(vNodeSystemIdStart, vDiskPartitionStart); 
								else 
									vSystemId = vTaskName.substring(vNodeSystemIdStart); 
								// Convert systemid to nodename
								String vRegenNodeName = (String)vFullNodeList.get(vSystemId);
								// Ids missing from the node-status results still get a row,
								// labelled with the raw id.
								if(vRegenNodeName == null)
									vRegenNodeName = "Unknown (" + vSystemId + ")";

								HashMap vRegenList = (HashMap)mRegenNodes.get(vRegenNodeName); 
								// An existing task map is reused only if this node was already
								// seen in this pass; otherwise a fresh map replaces it, so tasks
								// from earlier refreshes that are no longer reported disappear.
								if(vRegenList == null || !vRegenNodeList.contains(vRegenNodeName))
									vRegenList = new HashMap();
       
								int vProgress = Integer.parseInt(vTaskListInformation.getProgress()); 
								// cap progress at 100%
								if(vProgress > 100)
									vProgress = 100;
								Task vTask = new Task(systemIDOfReply, vTaskId, vTaskName, vTaskType, systemNameOfReply, "", vTaskListInformation.getState(), new Integer(vProgress)); 
								vRegenList.put(vTaskId, vTask); 
								mRegenNodes.put(vRegenNodeName, vRegenList);
								vRegenNodeList.add(vRegenNodeName);
							}
						}
					}
				}
			}

			// Builds a new tree from mRegenNodes: level 0 is the root, level 1 one row per node,
			// level 2 one row per task.
			TaskObject vRoot = null; 
			int vNodeNum = 0;
			Iterator vActiveRegenNodes = this.mRegenNodes.keySet().iterator();
			while(vActiveRegenNodes.hasNext()) { 
				String vNodeName = (String)vActiveRegenNodes.next(); 
				HashMap vTasklist = (HashMap) mRegenNodes.get(vNodeName); 
				// Nodes carried over from an earlier refresh but absent now are removed through
				// the iterator, which avoids a ConcurrentModificationException while walking the
				// key set.
				if(!vRegenNodeList.contains(vNodeName)) { 
					vActiveRegenNodes.remove(); // no tasks for this node, so remove
					continue;
				}
				vNodeNum++; // no. of nodes currently in regen
				if(vRoot == null) 
					vRoot = new TaskObject(0, "FilePool"); 

				TaskObject vNode = new TaskObject(1, vNodeName); 
				if(vNode != null) { 
					int vNodeProgress = 0;
					int vNodeCount = 0; // count number of tasks in a node which are regenerating
					Iterator vTaskListIterator = vTasklist.keySet().iterator();
					while(vTaskListIterator.hasNext()) { 
						for(int j = 0; j < vTasklist.size(); j++) {
							String vTaskId = (String)vTaskListIterator.next();
							Task vData = (Task) vTasklist.get(vTaskId);
							if(vData != null) { 
								String vWorkingNode = vData.getMessage(); 
								if(vWorkingNode != null) { 
									TaskObject vTask = new TaskObject(2, vWorkingNode);
									if(vTask != null) { 
										Integer vProgress = vData.getProgress(); 
										// A progress of -1 or less is left out of the node's
										// average, but the task row is still added with its data.
										if(vProgress != null && vProgress.intValue() > -1) { 
											vNodeProgress += vProgress.intValue();
											vNodeCount++;
										}
										vTask.setData(vData); 
									}
									vNode.AddChild(vTask); 
									
								}
							}
						}
					}
					// The node row gets the average of its counted task progress, e.g. 40 and 80
					// give 120 / 2 = 60; when the sum is 0 the node row gets no data and shows no
					// progress.
					if(vNodeProgress > 0) { 
						// average progress over the node's tasks
						if(vNodeCount > 0) // to avoid divide by 0
							vNodeProgress = vNodeProgress / vNodeCount; 
						Integer vNodeProgressInt = new Integer(vNodeProgress); 
						Task vData = new Task(null, "", "", "Node Progress", vNodeProgressInt); 
						if(vData != null)
							vNode.setData(vData); 
					}
					vRoot.AddChild(vNode);
				}
			}
			// vRoot is still null when no node survived, so a placeholder root is shown instead.
			if(vNodeNum == 0) 
				vRoot = new TaskObject(0, "No regenerations"); 

			if(vRoot != null) { 
				if(mTaskTree != null) {
					// The current column settings are stored before the new model is set, because
					// the RegenModel constructor reloads them.
					mTaskTree.saveColumnSettings(MODULE_NAME); 
				}
				mTaskTree.setModel(new RegenModel(vRoot)); 
			}

		} catch (Exception ignore) { 
			ViewerUtils.Log(ignore); 
		} finally { 
			setAllowPerform(true); 
		}
	}

	public BasicTableModel getTableModel() { return null; }
	public JTreeTable getTreeTable() { return mTaskTree; }

	
    /**
     * Defines the four columns; each accessor casts the row's data to Task, so rows shown in these
     * columns must carry Task data. Name is the tree column, and Progress Bar shows the same value
     * as Progress through a ProgressRenderer.
     */
    private class RegenModel extends AbstractTreeTableModel implements TreeTableModel { 
		public RegenModel(TreeTableObject root) { 
			super(root); 
			AddColumn(new TreeTableColumn("Name", TreeTableModel.class, 30, false, null)); 
			AddColumn(new TreeTableColumn("Task", String.class, 20, false, new BasicFieldAccessor() {
				public Object getValue(Object pObject) { 
					return ((Task) pObject).getType(); 
				}
			})); 
			AddColumn(new TreeTableColumn("Progress", Integer.class, 10, false, new BasicFieldAccessor() {
				public Object getValue(Object pObject) { 
					return ((Task) pObject).getProgress(); 
				}
			})); 
			AddColumn(new TreeTableColumn("Progress Bar", Integer.class, 10, false, new BasicFieldAccessor() {
				public Object getValue(Object pObject) { 
					return ((Task) pObject).getProgress(); 
				}
			}, new ProgressRenderer())); 
			
			mTaskTree.loadColumnSettings(MODULE_NAME, this);
		}
    }

	// inner class: Updates our displayed information when prompted
	static class Updater extends Thread { 
		final RegenTreeModule mModule; 
		public Updater(RegenTreeModule pModule) { 
			super("RegenTreeUpdater"); 
			mModule = pModule; 
		}
		/**
		 * Issues both commands on this thread and passes the results to the event thread with
		 * invokeLater, since HandleCommandResults replaces the Swing model.
		 */
		public void run() { 
			ConnectionManager vMgr = mModule.getDesktop().getConnectionManager(); 
			final ManageabilityClient vClient = vMgr.getClient();
			try {
				final ManageabilityCommandResult vResult = vClient.IssueGetTaskListCommand("systemid", mModule.mSystemId); 
				final ManageabilityCommandResult vNodeList = vClient.IssueGetNodeStatusCommand("systemid", mModule.mSystemId);
				// An empty task-list result, like any exception from either command, ends in
				// FatalCommand with no model update.
				if(vResult.getNumberOfReplies() > 0) { 
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								mModule.HandleCommandResults(vResult, vNodeList);
							} finally {
								mModule.setAllowPerform(true);
							}
						}
					});
				} else 
					mModule.FatalCommand(); 
			} catch (Exception exc) {
				mModule.FatalCommand(); 
			} 
		}
	}
}
