package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.BasicPopupMenu;
import com.garvonor.analyzer.ui.RotatedCellStyle;
import com.garvonor.analyzer.ui.RotatedTextCellRenderer;
import com.garvonor.analyzer.ui.ObneroListTable;
import com.garvonor.analyzer.ui.TableColumn;
import com.garvonor.remote.api.GetServiceListCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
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
 * services for the selected cluster.
 * 
 */
public final class AllServicesModule extends BasicDesktopModule {
	
	//! Used to indicate a "good" cell.
	public static JCCellStyle sGood = null;
	
	//! Used to indicate an "bad" cell.
	public static JCCellStyle sError = null;
	
	//! The table model that handles the data for the table.
	private AllServicesTableModel mTableModel;
	
	
	/**
	 * This constructs a new AllServicesModule.
	 * 
	 * @param pDesktop A reference to the parent desktop.
	 */
	public AllServicesModule(AnalyzerDesktop pDesktop) {
		// Init must run before PerformCommand so the table, popup and styles exist before the
		// updater delivers results.
		super(pDesktop);

		// Grab a reference to the connection manager.
		ConnectionManager vMgr = getDesktop().getConnectionManager();
		
		// Set the title of the window.
		setTitle("GenCount ServiceList for " + vMgr.getClusterName());
		
		// Initialize.
		Init();
		
		// Ask to perform command.
		PerformCommand();
	}
	
	
	/**
	 * This override sets up the cell styles and the popup menu.
	 */
	protected void Init() {
		
		// Call the super implementation.
		super.Init();
		
		// Set up the good cell style (centered).
		if (sGood == null) {
			// The styles are static and shared across instances, separately from AllNodesModule's
			// fields of the same names.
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
		
		// add the popup menu
		BasicPopupMenu vPopup = new BasicPopupMenu("Edit",this);
		// Unlike AllNodesModule, the selection mode of the table is left at its default here.
		getTable().setPopupMenu(vPopup);
		
		// Set the preferred size for the dialog.
		setPreferredSize(new Dimension(400,300));
	}
	
	
	/**
	 * This override creates the Updater thread.
	 * 
	 * @return A reference to the updater thread.
	 */
	public Thread getUpdateThread() {
		// A new, unstarted thread is returned on each call.
		return new Updater(this);
	}
	
	
	/**
	 * This override is used to populate the table. Each reply is turned
	 * into a GetServiceListCommandReply object.
	 * 
	 * @param pResult The result of the command.
	 */
	public void HandleCommandResults(ManageabilityCommandResult pResult) {
		
		// Some pre-initialization.
		int vReplyCount = pResult.getNumberOfReplies();
		// A value of -1 means no principal has been flagged. Once it is set, it holds a node
		// column index j.
		int vPrincipalNode = -1;
		
		// Clear the table.
		mTableModel = null;
		
		// Make sure we have a table model for the nodes.
		getTableModel();
		
		// Vector that contains the list of nodes found in the results.
		Vector vNodes = new Vector();
		
		// Vector that contains the replies. This is used to get the data for each
		// service so it can be added at the same time when creating the columns.
		Vector vReplies = new Vector();
		
		// Vector that is used to contian the list of services from all replies.
		// This will be used to populate the table rows.
		Vector vServices = new Vector();
		
		// Iterate over the replies and extract the set of available services.
		for (int i=0; i<vReplyCount; i++) {
			
			// Get the reply object.
			ManageabilityCommandReply vReply = pResult.getReply(i);
			
			// Check for exceptions.
			String vStatus = vReply.getCommandStatus();
			// The dialog is shown per reply but processing continues for that node.
			String vStackTrace = vReply.getStackTrace();
			String vSystemID = vReply.getSystemID();
			String vXml = vReply.getXML();
			
			// If there is trace information, then pop something up.
			if (vStackTrace != null) {
				AnalyzerDialog.showMessageDialog(getDesktop().getDesktopComponent(),"Remote query returned status: " + vStatus + " for node " + vSystemID + 
					"\n\nException thrown: \n" + vStackTrace,"Remote Error",JOptionPane.WARNING_MESSAGE, null);
			}
			
			// Get a reference to the services.
			GetServiceListCommandReply vSystemReply = null;
			try {
				vSystemReply = new GetServiceListCommandReply(vSystemID, vXml);
			}
			catch (ManageabilityClientException e) {
				// A parse failure is only logged, and this node's reply is skipped.
				ViewerUtils.Log(e);
				continue;
			}
			
			// Add the node.
			String vNodeName = vSystemReply.getSystemName();
			// The system id is used as the column label when no system name is reported.
			if (vNodeName == null) {
				vNodeName = vSystemID;
			}
			// vNodes and vReplies are appended together, so index j names the node of reply j.
			vNodes.add(vNodeName);
			vReplies.add(vSystemReply);
			
			// Add any services that are not yet contained in the vServices
			// vector.
			for (int j=0; j<vSystemReply.getNumberOfServices(); j++) {
				ServiceStatusInformation vInfo = vSystemReply.getServiceStatusInformation(j);
				// Services are de-duplicated by id and kept in first-seen order, so rows follow
				// the order of the first reply that lists each service.
				if (!vServices.contains(vInfo.getServiceId())) {
					vServices.add(vInfo.getServiceId());
				}
			}
		}
		
		// At this point we have the list of nodes and the list of services. Column 0
		// holds the service, column 1+j holds the value reported by the j-th reply,
		// so there is a mapping between the column index and the associated reply object.
		int vNumberOfNodes = vNodes.size();
		// Column 0 holds the service id, and column 1+j holds node j's gencount. For example, 2
		// nodes give 3 columns.
		mTableModel.AddColumn(new TableColumn("Service", 12, false, new VectorFieldAccessor(0)));
		for (int i=0; i<vNumberOfNodes; i++) {
			mTableModel.AddColumn(new TableColumn((String)vNodes.get(i), 12, false, new VectorFieldAccessor(1+i)));
		}
		
		// Now iterate over the list of services.
		int vNumberOfServices = vServices.size();
		for (int i=0; i<vNumberOfServices; i++) {
			
			// Create a vector that will be used to hold the data for a row.
			Vector vData = new Vector();
			String vService = (String)vServices.get(i);
			vData.add(vService);
			
			// Insert each field of information, one for each node.
			for (int j=0; j<vNumberOfNodes; j++) {
				
				// Extract from the reply, which is in the same order as the vNodes vector!
				GetServiceListCommandReply vSystemReply = (GetServiceListCommandReply)vReplies.get(j);
				if (vSystemReply != null) {
					// The lookup is by service id, so a node that lacks the service yields an
					// empty cell below.
					ServiceStatusInformation vInfo = vSystemReply.getServiceStatusInformation(vService);
					if (vInfo != null) {
						vData.add(Long.toString(vInfo.getServiceGenCount()));
						if ( (!(vPrincipalNode >= 0)) && (vInfo.IsPrincipal()) ) {
							// Only the first principal flag is kept. The recorded value is the
							// node's column offset j, not the row.
							vPrincipalNode = j;
						}
					}
					else {
						// An empty string keeps every row the same width when the node does not
						// report this service.
						vData.add("");
					}
				}
			}
			
			// Add this record.
			mTableModel.AddRecord(vData);
		}
		
		// Use the updated model to render the table.
		ObneroListTable vTable = (ObneroListTable)getTable();
		vTable.setDataSource(mTableModel);
		
		// Set the cell style for the header cell (-1 is the label row/column).
		JCCellStyle vStyle = new JCCellStyle(vTable.getCellStyle(-1,-1));
		vStyle.setHorizontalAlignment(SwingConstants.CENTER);
		vStyle.setVerticalAlignment(SwingConstants.CENTER);
		// Row and column -1 address the label cells, so this centres the corner header.
		vTable.setCellStyle(-1,-1,vStyle);
		
		// For some reason, the default cell style does not have anything.
		CellStyleModel vDefault = vTable.getDefaultCellStyle();
		// The default style is changed in place, and matching cells below reuse this same object.
		if (vDefault != null) {
			vDefault.setHorizontalAlignment(SwingConstants.CENTER);
			vDefault.setVerticalAlignment(SwingConstants.CENTER);
			vDefault.setBackground(Color.green);
		}
		
		// Set rotation style for all the non-header columns. We also need
		// to set the width of each column.
		for (int i=0; i<=vNumberOfNodes; i++) {
			if (i > 0) {
				// Only the header cells of the node columns are rotated, by 270 degrees. The
				// "Service" column stays horizontal.
				RotatedCellStyle rotatedStyle = new RotatedCellStyle(vTable.getCellStyle(-1,i));
				rotatedStyle.setCellRenderer(new RotatedTextCellRenderer());
				rotatedStyle.setRotation(270);
				vTable.setCellStyle(-1,i,rotatedStyle);
			}
			// The loop runs to n inclusive, so the service column gets the same width as the node
			// columns.
			vTable.setPixelWidth(i,33001);
		}
		vTable.setPixelHeight(-1,33001);
		
		// Before adjusting the colors, we need to insure that we do have
		// a principal. If not, then we will use the first available node
		// as the "primary".
		if (!(vPrincipalNode >= 0)) {
			// Without a flagged principal, the first node column is used as the reference, so the
			// coloring below always runs.
			vPrincipalNode = 0;
		}
		
		// Color code the cells based on whether or not the value
		// is equal to what is in the identified "principal". Only
		// do this if we have an indicated primary.
		if (vPrincipalNode > -1) {
			
			// Iterate over the rows.
			for (int i=0; i<vNumberOfServices; i++) {
				
				// Grab the correct value.
				String vCorrect = (String)mTableModel.getTableDataItem(i,1+vPrincipalNode);
				
				// Now, we iterate over the nodes and compare to the correct value.
				for (int j=0; j<vNumberOfNodes; j++) {
					
					// Grab the value at the indicated row, column.
					String vValue = (String)mTableModel.getTableDataItem(i,1+j);
					// The comparison ignores case. An empty cell never matches a numeric gencount
					// and is marked with sError.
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
		// The model is created lazily. Nulling mTableModel first makes this return a fresh, empty
		// model.
		if (mTableModel == null) {
			mTableModel = new AllServicesTableModel();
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
			
			// Return the record from the table model if it is a service; the rows built here are
			// Vectors of the service id and its gencounts.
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
	private static class AllServicesTableModel extends BasicTableModel {
		/**
		 * This simply constructs the table model.
		 */
		public AllServicesTableModel() {
			super();
		}
	}
	
	
	/**
	 * This thread issues the service list command and hands the result
	 * to the module on the event dispatching thread.
	 * 
	 */
	static class Updater extends Thread {
		
		//! This reference back to the main dialog.
		final AllServicesModule module;
		
		/**
		 * This simply constructs the new thread and assigns a name. 
		 */
		public Updater(AllServicesModule module) {
			// The thread name identifies this updater in thread dumps.
			super("AllServicesUpdater");
			this.module = module;
		}
		
		/**
		 * This is called to start the worker thread. In this case, we are
		 * issuing the service list command.
		 */
		public void run() {
			
			// Grab the connection manager and get a reference
			// to the client.
			ConnectionManager vMgr = module.getDesktop().getConnectionManager();
			ManageabilityClient vClient = vMgr.getClient();
			
			// Any exception while issuing the command goes to FatalCommand on this worker thread.
			try {
				
				// Issue the getServiceList command.
				
				final ManageabilityCommandResult vResult = vClient.IssueGetServiceListCommand("*");
				
				// Allow the UI to be interacted with again. Since this is
				// a GUI operation, we do this in the dispatching thread.
				SwingUtilities.invokeLater(new Runnable() {
					// This runs on the event dispatching thread, and finally re-enables performing
					// even if handling throws.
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
