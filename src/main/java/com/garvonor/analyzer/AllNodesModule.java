package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.BasicListTable;
import com.garvonor.analyzer.ui.BasicPopupMenu;
import com.garvonor.analyzer.ui.RotatedCellStyle;
import com.garvonor.analyzer.ui.RotatedTextCellRenderer;
import com.garvonor.analyzer.ui.ObneroListTable;
import com.garvonor.analyzer.ui.TableColumn;
import com.garvonor.remote.api.GetNodeCountCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeCountInformation;
import com.garvonor.remote.api.ServiceStatusInformation;
import com.klg.jclass.table.CellStyleModel;
import com.klg.jclass.table.JCCellStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This is the module in the frame that displays the gencounts of all
 * nodes for the selected cluster.
 * 
 */
public final class AllNodesModule extends BasicDesktopModule {
	
	//! Used to indicate a "good" cell.
	public static JCCellStyle sGood = null;
	
	//! Used to indicate an "bad" cell.
	public static JCCellStyle sError = null;
	
	//! The table model that handles the data for the table.
	private AllNodesTableModel mTableModel = null;
	
	
	/**
	 * This constructs a new AllNodesModule.
	 * 
	 * @param pDesktop A reference to the parent desktop.
	 */
	public AllNodesModule(AnalyzerDesktop pDesktop) {
		// Init must run before PerformCommand so the table, popup and styles exist before the
		// updater delivers any results.
		super(pDesktop);

		// Grab a reference to the connection manager.
		ConnectionManager vMgr = getDesktop().getConnectionManager();
		
		// Set the title of the window.
		setTitle("GenCount NodeList for " + vMgr.getClusterName());
		
		// Initialize.
		Init();
		
		// Ask to perform command.
		PerformCommand();
	}
	
	
	/**
	 * This override sets up the cell styles, the popup menu and the
	 * selection mode of the table.
	 */
	protected void Init() {
		
		// Call the super implementation.
		super.Init();
		
		// Set up the good cell style (centered).
		if (sGood == null) {
			// The styles are static and shared by every instance of this module, so only the first
			// module to initialise creates them.
			sGood = new JCCellStyle();
			if (sGood != null) {
				sGood.setBackground(Color.green);
				sGood.setForeground(Color.black);
				sGood.setHorizontalAlignment(SwingConstants.CENTER);
				sGood.setVerticalAlignment(SwingConstants.CENTER);
			}
		}
		
		// set up the bad cell style.
		if (sError == null) {
			sError = new JCCellStyle();
			if (sError != null) {
				sError.setBackground(Color.red);
				sError.setForeground(Color.white);
				sError.setHorizontalAlignment(SwingConstants.CENTER);
				sError.setVerticalAlignment(SwingConstants.CENTER);
			}
		}
		
		// Grab a reference to the list table.
		BasicListTable vTable = getTable();
		
		// add the popup menu
		BasicPopupMenu vPopup = new BasicPopupMenu("Edit",this);
		// The popup is attached to the table returned by getTable, which is the same table that is
		// put into single line selection below.
		getTable().setPopupMenu(vPopup);
		
		// Put the table in single line selection mode.
		vTable.setSingleLineSelection();
		
		// Set the preferred size for the dialog.
		setPreferredSize(new Dimension(300,300));
	}
	
	
	/**
	 * This override creates the Updater thread.
	 * 
	 * @return A reference to the updater thread.
	 */
	public Thread getUpdateThread() {
		// A new thread is returned on each call. It is not started here, so the caller owns
		// starting it.
		return new Updater(this);
	}
	
	
	/**
	 * This override is used to populate the table. Each reply is turned
	 * into a GetNodeCountCommandReply object.
	 * 
	 * @param pResult The result of the command.
	 */
	public void HandleCommandResults(ManageabilityCommandResult pResult) {
		
		// Some pre-initialization.
		int vReplyCount = pResult.getNumberOfReplies();
		// A value of -1 means no reply has flagged a principal yet. Once it is set, it holds a row
		// index, because rows are indexed by node.
		int vPrincipalNode = -1;
		
		// Clear the table.
		mTableModel = null;
		
		// Make sure we have a table model for the nodes.
		getTableModel();
		
		// If this is not a ObneroListTable, then we cannot do anything here.
		if ( (getTable() != null) && (getTable().getType() != BasicListTable.sOBNERO) ) {
			// This returns after mTableModel has already been replaced by an empty model, so the
			// previous data is no longer held by this module.
			return;
		}
		
		// Grab the table as a ObneroListTable.
		ObneroListTable vTable = (ObneroListTable)getTable();
		
		// Vector that contains the list of nodes found in the results.
		Vector vNodeIds = new Vector();
		Vector vNodeNames = new Vector();
		
		// Vector that contains the replies. This is used to get the data for each
		// node so it can be added at the same time when creating the columns.
		Vector vReplies = new Vector();
		
		// Iterate over the replies and extract the set of available nodes.
		for (int i=0; i<vReplyCount; i++) {
			// A reply that fails to parse is logged and skipped. It then adds no column and no
			// row, and the three vectors stay aligned.
			try {
				
				// Get the reply object.
				GetNodeCountCommandReply vReply = new GetNodeCountCommandReply(pResult.getReply(i));
				
				// Check for exceptions.
				String vStatus = vReply.getCommandStatus();
				String vStackTrace = vReply.getStackTrace();
				String vSystemID = vReply.getSystemID();
				
				// If there is trace information, then pop something up.
				if (vStackTrace != null) {
					// The dialog is shown per reply but the loop goes on, so the node is still
					// added to the table.
					AnalyzerDialog.showMessageDialog(getDesktop().getDesktopComponent(),"Remote query returned status: " + vStatus + " for node " + vSystemID + 
						"\n\nException thrown: \n" + vStackTrace,"Remote Error",JOptionPane.WARNING_MESSAGE, null);
				}
				
				// Add the node.
				String vNodeName = vReply.getSystemName();
				// If no system name is reported, the system id is used as the label for the column
				// and the row.
				if (vNodeName == null) {
					vNodeName = vSystemID;
				}
				
				// Store information.
				vNodeIds.add(vSystemID);
				// These three vectors are always appended together, so index i refers to the same
				// node in each of them.
				vNodeNames.add(vNodeName);
				vReplies.add(vReply);
			}
			catch (ManageabilityClientException e) {
				ViewerUtils.Log(e);
			}
		}
		
		// At this point we have the list of nodes. Column 0 holds the node name,
		// column 1+j holds the value reported by the j-th reply, so there is a
		// mapping between the column index and the associated reply object.
		int vNumberOfNodes = vNodeIds.size();
		// Column 0 holds the node name, and column 1+i holds the reply from node i. For example, 3
		// parsed replies give 4 columns.
		mTableModel.AddColumn(new TableColumn("Node", 12, false, new VectorFieldAccessor(0)));
		for (int i=0; i<vNumberOfNodes; i++) {
			mTableModel.AddColumn(new TableColumn((String)vNodeNames.get(i), 12, false, new VectorFieldAccessor(1+i)));
		}
		
		// Now iterate over the list of nodes.
		for (int i=0; i<vNumberOfNodes; i++) {
			
			// Create a vector that will be used to hold the data for a row.
			Vector vData = new Vector();
			// Row i is node i. Cell (i, 1+j) is what reply j reports about node i, looked up by
			// node id.
			String vNodeId = (String)vNodeIds.get(i);
			String vNodeName = (String)vNodeNames.get(i);
			vData.add(vNodeName);
			
			// Insert each field of information, one for each node.
			for (int j=0; j<vNumberOfNodes; j++) {
				
				// Extract from the reply, which is in the same order as the node vectors!
				GetNodeCountCommandReply vSystemReply = (GetNodeCountCommandReply)vReplies.get(j);
				if (vSystemReply != null) {
					// The lookup is by node id, not by index, so the reply's own ordering does not
					// matter.
					NodeCountInformation vInfo = vSystemReply.getNodeCountInformation(vNodeId);
					if (vInfo != null) {
						String vDataAsString = Long.toString(vInfo.getNodeGenCount());
						vData.add(vDataAsString);
						// Only the first principal flag found is kept, and i is recorded, which is
						// the row index.
						if ( (!(vPrincipalNode >= 0)) && (vInfo.IsPrincipal()) ) {
							vPrincipalNode = i;
						}
					}
					else {
						// An empty string keeps the row as long as the column count when a reply
						// has no entry for this node.
						vData.add("");
					}
				}
			}
			
			// Add this record.
			mTableModel.AddRecord(vData);
		}
		
		// Use the updated model to render the table.
		vTable.setDataSource(mTableModel);
		
		// Set the cell style for the header cell (-1 is the label row/column).
		JCCellStyle vStyle = new JCCellStyle(vTable.getCellStyle(-1,-1));
		vStyle.setHorizontalAlignment(SwingConstants.CENTER);
		vStyle.setVerticalAlignment(SwingConstants.CENTER);
		// Row and column -1 address the label cells, so this centres the corner header.
		vTable.setCellStyle(-1,-1,vStyle);
		
		// For some reason, the default cell style does not have anything.
		CellStyleModel vDefault = vTable.getDefaultCellStyle();
		// The default style is changed in place, so every cell that uses it turns green and
		// centred. Matching cells are later pointed at this object.
		if (vDefault != null) {
			vDefault.setHorizontalAlignment(SwingConstants.CENTER);
			vDefault.setVerticalAlignment(SwingConstants.CENTER);
			vDefault.setBackground(Color.green);
		}
		
		// Set rotation style for all the non-header columns. We also need
		// to set the width of each column.
		for (int i=0; i<=vNumberOfNodes; i++) {
			if (i > 0) {
				// Only the header cells of columns 1..n are rotated, by 270 degrees. The "Node"
				// label column stays horizontal.
				RotatedCellStyle rotatedStyle = new RotatedCellStyle(vTable.getCellStyle(-1,i));
				rotatedStyle.setCellRenderer(new RotatedTextCellRenderer());
				rotatedStyle.setRotation(270);
				vTable.setCellStyle(-1,i,rotatedStyle);
			}
			// The loop runs to n inclusive, so the label column 0 gets the same width as the node
			// columns.
			vTable.setPixelWidth(i,33001);
		}
		vTable.setPixelHeight(-1,33001);
		
		// Before adjusting the colors, we need to insure that we do have
		// a principal. If not, then we will use the first available node
		// as the "primary".
		if (!(vPrincipalNode >= 0)) {
			// Without a flagged principal, index 0 is used, which is the first parsed reply. The
			// check below is then always true.
			vPrincipalNode = 0;
		}
		
		// Color code the cells based on whether or not the value
		// is equal to what is in the identified "principal". Only
		// do this if we have an indicated primary.
		if (vPrincipalNode > -1) {
			
			// Iterate over the rows.
			for (int i=0; i<vNumberOfNodes; i++) {
				
				// Grab the correct value.
				String vCorrect = (String)mTableModel.getTableDataItem(i,1+vPrincipalNode);
				
				// Now, we iterate over the nodes and compare to the correct value.
				for (int j=0; j<vNumberOfNodes; j++) {
					
					// Grab the value at the indicated row, column.
					String vValue = (String)mTableModel.getTableDataItem(i,1+j);
					// The comparison ignores case. An empty string (no entry) never equals a
					// number, so such cells are marked with sError.
					if (vValue.equalsIgnoreCase(vCorrect)) {
						vTable.setCellStyle(i, 1+j, vDefault);
					}
					else {
						vTable.setCellStyle(i, 1+j, sError);
					}
				}
			}
		}
	}
	
	
	/**
	 * This is called by the updater whenever a result is received.
	 * In this case, we do not need the information.
	 * 
	 * @param pSystemID The system identifier.
	 * @param pXml The XML reply.
	 * @param pStatus The status returned from the remote host.
	 * @param pStackTrace Any stack trace information returned.
	 */
	public void HandleCommandResult(String pSystemID, String pXml, String pStatus, String pStackTrace) {
	}
	
	
	/**
	 * This returns the table model used to display the data.
	 * 
	 * @return The table model.
	 */
	public BasicTableModel getTableModel() {
		// The model is created lazily. Setting mTableModel to null before calling this forces a
		// fresh, empty model.
		if (mTableModel == null) {
			mTableModel = new AllNodesTableModel();
		}
		return mTableModel;
	}
	
	
	/**
	 * This can be called by the popup menu.
	 * 
	 * @return A reference to the selected service or null if there is not one.
	 */
	public ServiceStatusInformation getSelectedService() {
		
		// What is the selected row.
		int vIdx = getTable().getSelectedRow();
		
		// Did we get a row?
		if (vIdx != -1) {
			
			// Grab the correct row. In other words, we need to convert to the 
			// data row, not the table row.
			int vData = getTable().getDataRow(vIdx);
			
			// Return the record from the table model if it is a service.
			Object vRecord = mTableModel.getRecord(vData);
			if (vRecord instanceof ServiceStatusInformation) {
				return (ServiceStatusInformation)vRecord;
			}
		}
		
		return null;
	}
	
	
	
	////////////////////////////////////////////////////////////////////////////
	//////////////////////////// Private Implementation ////////////////////////
	////////////////////////////////////////////////////////////////////////////
	
	
	/**
	 * This is the table model for the dialog.
	 * 
	 */
	private static class AllNodesTableModel extends BasicTableModel {
		/**
		 * This simply constructs the table model.
		 */
		public AllNodesTableModel() {
			super();
		}
	}
	
	
	/**
	 * This thread issues the node count command and hands the result
	 * to the module on the event dispatching thread.
	 * 
	 */
	static class Updater extends Thread {
		
		//! This reference back to the main dialog.
		final AllNodesModule module;
		
		/**
		 * This simply constructs the new thread and assigns a name. 
		 */
		public Updater(AllNodesModule module) {
			// The thread name identifies this updater in thread dumps.
			super("AllNodesUpdater");
			this.module = module;
		}
		
		/**
		 * This is called to start the worker thread. In this case, we are
		 * issuing the node count command.
		 */
		public void run() {
			
			// Grab the connection manager and get a reference
			// to the client.
			ConnectionManager vMgr = module.getDesktop().getConnectionManager();
			ManageabilityClient vClient = vMgr.getClient();
			
			// Any exception while issuing the command is routed to FatalCommand on this worker
			// thread, and the table is left as it was.
			try {
				
				// Issue the getNodeCount command.
				
				final ManageabilityCommandResult vResult = vClient.IssueGetNodeCountCommand("*");
				
				// Allow the UI to be interacted with again. Since this is
				// a GUI operation, we do this in the dispatching thread.
				SwingUtilities.invokeLater(new Runnable() {
					// This runs on the event dispatching thread. The finally block re-enables
					// performing even if handling the results throws.
					public void run() {
						try {
							
							// Handle the one issued result and close
							module.HandleCommandResults(vResult);
						}
						finally {
							module.setAllowPerform(true);
						}
					}
				});
			}
			catch (Exception exc) {
				
				// No longer need to worry about allowing the 
				// user to interact. Simulate this by setting a "fatal"
				// return.
				module.FatalCommand();
			}
		}
	}
}
