/*
 * Shows statistics fetched from a cluster as a tree table in a desktop window, with one subtree
 * per node and statistic IDs split on dots. The constructor builds a root keyed by the statistic
 * group, adding the node when a single system is given, then wires the model, listeners and
 * transfer handler before calling PerformCommand. The update thread sends either a node-status
 * command (for "*") or a show-statistics command. HandleCommandResult routes the reply XML to
 * handlers that rewrite each ID and insert it into the root, and inserted nodes come back through
 * fireTreeNodeAdded so the model can fire structure changes. Expansion listeners load per-node
 * statistics and, while Control is held, expand or collapse whole subtrees, and a popup menu
 * offers new windows and report-wizard export.
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.analyzer.ui.AnalyzerFrame;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.BasicPopupInterface;
import com.garvonor.analyzer.ui.BasicPopupMenu;
import com.garvonor.analyzer.ui.DesktopFrame;
import com.garvonor.analyzer.ui.DesktopModule;
import com.garvonor.analyzer.ui.ReportWizardModule;
import com.garvonor.analyzer.ui.StatisticNodeNameTreeTableObject;
import com.garvonor.analyzer.ui.StatisticTreeTableObject;
import com.garvonor.analyzer.ui.swing.AbstractTreeTableModel;
import com.garvonor.analyzer.ui.swing.JTreeTable;
import com.garvonor.analyzer.ui.swing.TreeTableColumn;
import com.garvonor.analyzer.ui.swing.TreeTableObject;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.api.ShowStatisticsCommandReply;
import com.garvonor.remote.api.Statistic;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * Listens to its own tree for expansion events and to its table for key events; mExpandAllSwitch,
 * set from the Control key, decides whether expansion and collapse spread to whole subtrees.
 */
public class StatListModule extends BasicDesktopModule implements TreeExpansionListener, TreeWillExpandListener, KeyListener
{

	private static final String sDEFAULT_SAVE_FILENAME = "export.txt";
	private static final String sDEFAULT_ROOT_NAME     = "Statistics";
	private static final String sDEFAULT_FRAME_TITLE   = "Statistics for ";
	private static final String sALLNODES_FRAME_TITLE   = "Statistics for all nodes  ";
	private static final String sCHOOSER_TITLE         = "Select a file to save to...";
	private static final String sOPEN_NEW_LABEL        = "Open in new window";

	private JTreeTable         mTreeTable      = null;
	private StatisticModel     mStatisticModel = null;
	/**
	 * "*" means every node of the cluster; the constructor replaces null with "*", so later code
	 * never checks for null.
	 */
	private String             mSystemID       = null;
	private StatisticTreeTableObject  mTreeTableRoot  = null;
	/**
	 * Dotted prefix of the statistic IDs shown here; the empty string selects the whole tree, and
	 * null is replaced by it in the constructor.
	 */
	private String             mStatGroup      = null;
	/**
	 * Shared with AddStatToReportAction, which calls createTransferable directly because dragging
	 * is disabled on the table.
	 */
	private StatisticTransferHandler mTransferHandler = null;
	/**
	 * Both open actions are created on first use by the popup menu and then reused each time it
	 * opens.
	 */
	private OpenAction               mOpenStatAction = null;
	private OpenAction               mOpenStatOnAllNodesAction = null;

	public StatListModule( AnalyzerDesktop desktop, String systemID, String nodeName, String statGroup )
	{
		super( desktop );

		mStatGroup = statGroup;
		mSystemID  = systemID;

		// Normalising nulls here lets the equals, trim and length calls below and in later methods
		// run without null checks.
		if(mSystemID == null)     mSystemID = "*";
		if(mStatGroup == null)    mStatGroup = "";

		String rootDisplayName = sDEFAULT_ROOT_NAME;
		if(mStatGroup.trim().length()>0)
			rootDisplayName += " "+mStatGroup;
		
		// Example: group "disk", system "42", node "n1" gives "disk.n1 (42)  ", including the two
		// trailing spaces added by getNodeString; for "*" the root ID is just the group.
		String rootID = mStatGroup;
		if(!mSystemID.equals("*"))
			rootID = rootID + "." + getNodeString(mSystemID, nodeName);

		// A node-name root gets this module as its data, the same data
		// HandleNodeStatusCommandResult stores for node entries.
		if(StatisticTreeTableObject.isNodeNameID( rootID ))
		{
			mTreeTableRoot = new StatisticNodeNameTreeTableObject( 0, rootID, rootDisplayName );
			mTreeTableRoot.setData(this);
		}
		else
			mTreeTableRoot = new StatisticTreeTableObject( 0, rootID, rootDisplayName );
		mTreeTableRoot.setStatListModule(this);

		// Init sets up the table only when mTreeTable is non-null, so the table must exist before
		// Init is called below.
		mTreeTable     = new JTreeTable();
		String title = "";
		if(mSystemID.equalsIgnoreCase("*"))
			title += sALLNODES_FRAME_TITLE;
		else
			title += sDEFAULT_FRAME_TITLE+getNodeString(systemID, nodeName);
		title += mStatGroup;
		setTitle( title );
		Init();

		// The model is attached after Init and before PerformCommand, so results inserted by the
		// command have a model to notify.
		mStatisticModel = new StatisticModel( mTreeTableRoot );
		mTreeTable.setModel( mStatisticModel );
		PerformCommand();

		mTreeTable.addKeyListener(this);
		mTreeTable.getAdapter().getTree().addTreeExpansionListener(this);
		mTreeTable.getAdapter().getTree().addTreeWillExpandListener(this);
		// Drag is turned off, but the transfer handler is still installed so AddStatToReportAction
		// can build transferables from the selection.
		mTreeTable.setDragEnabled(false);
		mTransferHandler = new StatisticTransferHandler(this);
		mTreeTable.setTransferHandler(mTransferHandler);
	}

	public StatListModule( AnalyzerDesktop desktop, String systemID, String nodeName )
	{
		this( desktop, systemID, nodeName, "" );
	}

	/**
	 * Returns nodeName followed by " (systemID)  " unless systemID is null or "*"; for example
	 * ("n1", "42") gives "n1 (42)  " and ("n1", "*") gives "n1".
	 */
	private String getNodeString(String systemID, String nodeName)
	{
		String retval = nodeName;
		if(systemID!=null && !systemID.equals("*"))
			retval += " ("+systemID+")  ";
		return retval;
	}

	/**
	 * Adds the table in a scroll pane and gives the content pane the table's background; the popup
	 * menu reads its selection from mTreeTable.
	 */
	protected void Init()
	{
		super.Init();
		if( mTreeTable!=null )
		{
			getContentPane().setBackground( mTreeTable.getBackground() );

			mTreeTable.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
			JScrollPane scroller = new JScrollPane(
				mTreeTable,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
				);

			mTreeTable.setPopupMenu( new StatTreePopupMenu(this, "Edit", mTreeTable) );
			getContentPane().add( scroller, BorderLayout.CENTER );
		}
	}

	/**
	 * Tree table model with a tree-rendered Name column and a Value column that formats Statistic
	 * objects.
	 */
	private class StatisticModel extends AbstractTreeTableModel
	{
		public StatisticModel( TreeTableObject root )
		{
			super( root );
			// Both column classes are looked up once and cached in the static fields, so later
			// models reuse them.
			AddColumn( new TreeTableColumn( "Name" , 
				treeTableModelClass == null
				 ? ( treeTableModelClass = classForName( "com.garvonor.analyzer.ui.swing.TreeTableModel" ) ) : treeTableModelClass, 30, false, null ) );

			AddColumn( new TreeTableColumn( "Value" , stringClass == null ? ( stringClass = classForName( "java.lang.String" ) ) : stringClass, 
				20, false, new BasicFieldAccessor() 
			{
				// Assumes the row object is a Statistic; value "12" with unit "MB" gives "12 MB",
				// while a null or blank unit returns the value alone.
				public Object getValue(Object object) 
				{
					Statistic stat = (Statistic)object;
					if(stat.getUnit()!=null && stat.getUnit().trim().length()>0)
						return stat.getValue()+" " + stat.getUnit();
					return stat.getValue();
				}
			
			}));
		}

		/**
		 * Rebuilds the parent path of a new node by walking its mFullID tokens from the root and
		 * matching child ids. For "disk.n1 (42)  .read" the nodes for "disk" and "n1 (42)  " go
		 * into the path, and the index of "read" among its siblings becomes childIndex. If several
		 * children share an id the last one wins, and a token with no match leaves currentNode and
		 * childIndex unchanged.
		 */
		public synchronized void fireTreeNodeAdded( TreeTableObject node )
		{
			if( node instanceof StatisticTreeTableObject )
			{
				StatisticTreeTableObject statObject = (StatisticTreeTableObject)node;
				Vector pathNodes = new Vector();
				pathNodes.add(mRoot);
				int childIndex = 0;
				StatisticTreeTableObject currentNode = (StatisticTreeTableObject)mRoot;
				StringTokenizer st = new StringTokenizer(statObject.mFullID, ".");
				while(st.hasMoreTokens())
				{
					String id = st.nextToken();
					ArrayList children = currentNode.getChildren();
					for(int i=0;i<children.size();i++)
					{
						StatisticTreeTableObject child = (StatisticTreeTableObject)children.get(i);
						if(id.equals(child.getId()))
						{
							childIndex = i;
							// The final token only supplies the index; the added node itself is
							// passed separately as the changed child, not as part of the parent
							// path.
							if(st.hasMoreTokens()) // last element?
							{
								pathNodes.add(child);
								currentNode = child;
							}
						}
					}
				}
				Object[] pathArray = pathNodes.toArray();
				fireTreeStructureChanged(this, pathArray, new int[]{childIndex}, new Object[]{node});

				if(node instanceof StatisticNodeNameTreeTableObject)
				{
					// avoid automatic expansion of root path if newly inserted node will be expanded immediately
					// after insertion.
					pathNodes.add(node);
					// removeDescendantToggledPaths takes an Enumeration of TreePaths, so the
					// single path is wrapped in a Vector.
					Vector paths = new Vector();
					paths.add(new TreePath(pathNodes.toArray()));
					mTreeTable.getAdapter().getTree().removeDescendantToggledPaths(paths.elements());

					// pathArray ends at the parent, so this reveals the new node without expanding
					// the node itself.
					mTreeTable.getAdapter().getTree().expandPath(new TreePath(pathArray));
				}
			}
		}	
	}

	/**
	 * No flat table model is supplied; the rows come from StatisticModel set on mTreeTable.
	 */
	public BasicTableModel getTableModel()
	{
		return null;
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so the lookup can be used
	 * inside the conditional expressions in the StatisticModel constructor.
	 */
	static Class classForName( String className )
	{
		try 
		{
			return Class.forName( className );
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	static Class treeTableModelClass;
	static Class stringClass;

	public JTreeTable getTreeTable()
	{
		return mTreeTable;
	}

	/**
	 * Each call creates a new, unstarted Updater bound to this module.
	 */
	public Thread getUpdateThread()
	{
		return new Updater(this);
	}

	/**
	 * Dispatches on a substring of the reply XML: "<stat" is tested first, so a reply containing
	 * both tags is handled as statistics. Parse failures, and a null reply (whose indexOf throws
	 * inside the try), are only logged through ViewerUtils.Debug and are never rethrown.
	 */
	public void HandleCommandResult(
		String systemId,
		String statusAndResultsXML,
		String infoMessage,
		String exceptionStackTrace
	)
	{
		try 
		{
			if( statusAndResultsXML.indexOf("<stat")!=-1 )
			{
				HandleStatisticsCommandResult( new ShowStatisticsCommandReply( systemId, statusAndResultsXML ));
			}
			else if( statusAndResultsXML.indexOf("<node")!=-1 )
			{
				HandleNodeStatusCommandResult( new GetNodeStatusCommandReply( systemId, statusAndResultsXML ));
			}
			else
				ViewerUtils.Debug("ERROR : Unknown reply : "+ statusAndResultsXML );
		} 
		catch (Exception debugException) 
		{
			ViewerUtils.Debug( debugException );
		}
	}

	/**
	 * Moves the node into each statistic ID so every node gets its own subtree. Example: group
	 * "disk", ID "disk.read", node "n1", system "42" gives "disk.n1 (42)  .read". When the group
	 * is empty or the ID does not start with it, the node string is prefixed directly.
	 */
	private void HandleStatisticsCommandResult(ShowStatisticsCommandReply reply) 
	{
		String nodeName = reply.getSystemName();
		String systemID = reply.getSystemID();

		for( int i=0; i<reply.getNumberOfStatistics(); i++ )
		{
			Statistic stat = reply.getStatistic( i );
			String idOfObject = stat.getID();
			// place the node name directly below the statistic group
			if(mStatGroup.length()!=0 && idOfObject.startsWith(mStatGroup))
				idOfObject = mStatGroup+"."+getNodeString(systemID, nodeName) +
					idOfObject.substring(mStatGroup.length());
				
			else
				idOfObject = getNodeString(systemID, nodeName) + idOfObject;
			 
			mTreeTableRoot.insertStatistic( idOfObject, stat, mStatGroup );			
		}
	}

	/**
	 * Inserts one entry per reported node with this module as data; these entries carry no
	 * statistics until treeExpanded or doNodeStatisticsRefresh issues IssueShowStatistics for
	 * their system. With an empty group the ID starts with a dot, and StringTokenizer in
	 * fireTreeNodeAdded skips the empty first token.
	 */
	private void HandleNodeStatusCommandResult(GetNodeStatusCommandReply reply) 
	{
		for( int i=0; i<reply.getNumberOfNodes(); i++ )
		{
			NodeStatusInformation nsi = reply.getNodeStatusInformation( i );
			String idOfObject = mStatGroup+"."+getNodeString(nsi.getSystemID(), nsi.getNodeName());
			mTreeTableRoot.insertStatistic( idOfObject, this, mStatGroup );
		}
	}
	

    /**
     * Fetches statistics for one system synchronously and inserts them. With no connection manager
     * or client it returns silently. Performing is blocked and the wait cursor is shown until the
     * finally block restores both, and a failure prints the trace and shows an error dialog.
     */
    public void IssueShowStatistics(String systemID)
    {
		ConnectionManager mgr = getDesktop().getConnectionManager();
		if(mgr==null)
			return;
		ManageabilityClient client = mgr.getClient();
		if(client == null)
			return;

		try 
		{
			setAllowPerform(false);
			ViewerUtils.setWaitCursor( this, true );
			ManageabilityCommandResult result = client.IssueShowStatisticsCommand(

				"systemid", systemID,
				mStatGroup
      
            );
			HandleCommandResults(result);
			mTreeTable.refresh();
		} 
		catch (Exception exception) 
		{
			exception.printStackTrace();
			AnalyzerDialog.showMessageDialog(
				getDesktop().getDesktopComponent(),
				"Could no issue command to the cluster '"+mgr.getClusterName()+"'.\n"+
				"Please check if the cluster is still running.\n\n"+
				"Close the Centera Viewer and retry again.",
				"Connect Error",
				JOptionPane.ERROR_MESSAGE,
				null
			);
		}
		finally
		{
			ViewerUtils.setWaitCursor( this, false );
			setAllowPerform(true);
		}
    }

	/**
	 * For each visible node-name row that has children, a collapsed row loses its children and its
	 * toggled state, while an expanded row is fetched again. getRowCount is read on every pass
	 * because the fetch can add rows.
	 */
	private void doNodeStatisticsRefresh()
	{
		if(mTreeTableRoot!=null)
		{
			for(int row=0; row<mTreeTable.getRowCount(); row++)
			{
				TreeTableObject object = mTreeTable.getObject(row);
				if(!object.isLeaf() && object instanceof StatisticNodeNameTreeTableObject)
				{
					StatisticNodeNameTreeTableObject nodeNameObject = (StatisticNodeNameTreeTableObject)object;
					if(mTreeTable.isCollapsed(row))
					{
						nodeNameObject.removeAllChildren();
						Vector paths = new Vector();
						paths.add(mTreeTable.getAdapter().getTree().getPathForRow(row));
						mTreeTable.getAdapter().getTree().removeDescendantToggledPaths(paths.elements());
					}
					else
						IssueShowStatistics(nodeNameObject.getSystemID());
				}
			}
			
		}
	}

	/**
	 * Writes the desktop's access information followed by the tree dump to a file the user picks,
	 * asking for confirmation before an existing file is overwritten. Errors are only logged.
	 */
	public void Save()
	{
		JFileChooser chooser = ViewerUtils.getFileChooser(6, sCHOOSER_TITLE);
		AnalyzerDesktop desktop = ViewerUtils.getAnalyzer().getFrame();

		chooser.setSelectedFile(new File(sDEFAULT_SAVE_FILENAME));
		if( chooser.showSaveDialog( this ) != JFileChooser.APPROVE_OPTION )
			return;

		FileOutputStream fileOutStream = null;
		PrintWriter printWriter = null;
		try 
		{
			boolean proceed = true;
			File file = chooser.getSelectedFile();

			if(file.exists())
			{
			    String msg = "Are you sure to overwrite this file?\n"+file.getAbsolutePath();
					
				int returnValue =
				AnalyzerDialog.showConfirmDialog(mDesktop.getDesktopComponent(),
					msg,"Please Confirm", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null);
				if (returnValue != JOptionPane.YES_OPTION)
					proceed = false;
			}
			if(proceed)
			{
				fileOutStream = new FileOutputStream( file );
				printWriter = new PrintWriter( fileOutStream );

				// dump access info first. 
				desktop.PrintAccessInfo(printWriter);

				mTreeTableRoot.Dump( printWriter );
			}
		} 
		catch (Exception ignore)
		{
			ViewerUtils.Log(ignore);
		}
		finally
		{
			// Closing the PrintWriter also closes the stream under it; the second close is wrapped
			// in its own try so its failure is ignored.
			if(printWriter != null)
				printWriter.close();

			if(fileOutStream != null)
				try
				{
					fileOutStream.close();
				}
				catch(Exception ignore)
				{
				}
		}
	}

	/**
	 * Public bridge to the private model class; it needs mStatisticModel, which the constructor
	 * creates before PerformCommand runs.
	 */
	public void fireTreeNodeAdded( TreeTableObject child )
	{
		mStatisticModel.fireTreeNodeAdded(child);
	}

	/**
	 * Background refresh with an empty thread name, holding the module it updates.
	 */
	static class Updater extends Thread
	{
		private final StatListModule module;
		public Updater(final StatListModule module)
		{
			super("");
			this.module = module;
		}

		public void run()
		{
			ConnectionManager mgr = module.getDesktop().getConnectionManager();
			if(mgr==null)
				return;
			ManageabilityClient client = mgr.getClient();
			if(client == null)
				return;

			try 
			{
				ViewerUtils.setWaitCursor( module, true );
				// In all-nodes mode it first lists the nodes and then refreshes the per-node
				// subtrees; otherwise it fetches the module's group for its single system.
				if(module.mSystemID.equals("*"))
				{
					ManageabilityCommandResult result = client.IssueGetNodeStatusCommand(

						"systemid", "*"

					);
					module.HandleCommandResults(result);
					module.doNodeStatisticsRefresh();
				}
				else
				{
					ManageabilityCommandResult result = client.IssueShowStatisticsCommand(

						"systemid", module.mSystemID,
						module.mStatGroup
              
					);
					module.HandleCommandResults(result);
				}
				module.mTreeTable.updateUI();
				module.mTreeTable.refresh();
			} 
			catch (Exception exception) 
			{
				exception.printStackTrace();
				AnalyzerDialog.showMessageDialog(
					module.getDesktop().getDesktopComponent(),
					"Could no issue command to the cluster '"+mgr.getClusterName()+"'.\n"+
					"Please check if the cluster is still running.\n\n"+
					"Close the Centera Viewer and retry again.",
					"Connect Error",
					JOptionPane.ERROR_MESSAGE,
					null
				);
			}
			finally
			{
				// Runs on every exit path after a client is found, so the cursor and performing
				// are restored even after a failure.
				ViewerUtils.setWaitCursor( module, false );
				module.setAllowPerform(true);
			}
		}
	}

	/**
	 * Acts only while Control is held. The listener is removed during the programmatic expansion
	 * so expandPath does not re-enter this method, and it is added back at the end. A node-name
	 * node is loaded once before expanding. Each pass scans the rows below the start row until it
	 * reaches a path no deeper than the expanded one, and passes repeat until none expands
	 * anything. Example: expanding a path with count 2 at row 3 scans from row 4 to the next path
	 * with count 2 or less.
	 */
	public void	treeExpanded(TreeExpansionEvent event) 
	{
		if(mExpandAllSwitch)
		{
			mTreeTable.getAdapter().getTree().removeTreeExpansionListener(this);

			JTree tree = mTreeTable.getAdapter().getTree();
			TreePath currentPath = event.getPath();
			int currentLevel = currentPath.getPathCount();
			int startRow = tree.getRowForPath(currentPath);
			Object nodeObject = currentPath.getLastPathComponent();
			if(nodeObject instanceof StatisticNodeNameTreeTableObject)
			{
				StatisticNodeNameTreeTableObject node = (StatisticNodeNameTreeTableObject)nodeObject;
				if(!node.isLoaded()) // if not loaded yet, load it!
				{
					node.setLoaded();
					IssueShowStatistics(node.getSystemID());
				}
			}

			tree.expandPath(currentPath);
			boolean rowExpanded;
			do
			{
				rowExpanded = false;
				// walk tree and open all rows. Keep walking the tree (loop)
				// as long as we process rows one level deeper.
				for(int i = startRow+1; i<tree.getRowCount(); i++)
				{
					TreePath path = tree.getPathForRow( i );
					if(path.getPathCount()<=currentLevel)
						break;
					nodeObject = path.getLastPathComponent();
					TreeTableObject node;
					// Leaves cannot expand; a node that is not a TreeTableObject is treated as
					// expandable.
					if(nodeObject instanceof TreeTableObject && ((node = (TreeTableObject)nodeObject).isLeaf()))
						continue;

					if(tree.isExpanded( path ))
						continue;
					else
					{
						tree.expandPath(path);
						rowExpanded = true;
					}
				}
			} while(rowExpanded);

			mTreeTable.getAdapter().getTree().addTreeExpansionListener(this);
		}
	}

	/**
	 * While Control is held, collapses every expanded row except the root. Working bottom-up means
	 * each collapse removes only rows that were already visited, so the indices still to visit
	 * stay valid.
	 */
	public void	treeCollapsed(TreeExpansionEvent event)
	{
		if(mExpandAllSwitch)
		{
			mTreeTable.getAdapter().getTree().removeTreeExpansionListener(this);

			JTree tree = mTreeTable.getAdapter().getTree();
			for(int i = tree.getRowCount()-1; i>=0; i--)
			{
				TreePath path = tree.getPathForRow( i );
				if(path.getPathCount()<=1) // don't close root too.
					continue;
				if(tree.isExpanded(path))
					tree.collapsePath(path);
			}

			mTreeTable.getAdapter().getTree().addTreeExpansionListener(this);
		}
	}

	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException 
	{
	}	  

	/**
	 * Runs on every collapse, not only in expand-all mode. The listener is removed because
	 * collapsePath below would call this method again for each descendant.
	 */
	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException 
	{
		// close all child nodes too.
		mTreeTable.getAdapter().getTree().removeTreeWillExpandListener(this);

		JTree tree = mTreeTable.getAdapter().getTree();
		TreePath currentPath = event.getPath();
		int currentLevel = currentPath.getPathCount();
		int startRow = tree.getRowForPath(currentPath);
		// endRow is the first later row that is no deeper than the collapsing path; if there is
		// none it stays -1 and the loop below does nothing.
		int endRow = -1;
		for(int i = startRow+1; i<tree.getRowCount(); i++)
		{
			TreePath path = tree.getPathForRow( i );
			if(path.getPathCount()<=currentLevel)
			{
				endRow = i;
				break;
			}
		}

		// Collapsing from the bottom up keeps the row indices of the remaining descendants
		// unchanged.
		for(int i = endRow-1; i>startRow; i--)
		{
			TreePath path = tree.getPathForRow( i );
			tree.collapsePath(path);
		}

		mTreeTable.getAdapter().getTree().addTreeWillExpandListener(this);
	}

	/**
	 * True while Control is held; read by treeExpanded and treeCollapsed.
	 */
	private boolean mExpandAllSwitch = false;
	public void setExpandAll(boolean expandAll)
	{
		mExpandAllSwitch = expandAll;
	}
	public boolean isExpandingAll()
	{
		return mExpandAllSwitch;
	}

	public void keyTyped(KeyEvent keyEvent) 
	{
		setExpandAll(keyEvent.getKeyCode()==KeyEvent.VK_CONTROL);
	}

	public void keyPressed(KeyEvent keyEvent) 
	{
		// Pressing Control sets the switch, and pressing any other key clears it.
		setExpandAll(keyEvent.getKeyCode()==KeyEvent.VK_CONTROL);
	}

	public void keyReleased(KeyEvent keyEvent) 
	{
		// Only the release of Control clears the switch; releasing other keys leaves it as it is.
		if(keyEvent.getKeyCode()==KeyEvent.VK_CONTROL)
			setExpandAll(false);
	}

	/**
	 * Menu filled just before it appears and emptied when it hides, so items never pile up across
	 * openings.
	 */
	private static class StatTreePopupMenu extends BasicPopupMenu
	{
		private final StatListModule module;
		public StatTreePopupMenu(
			final StatListModule module,
			String popup, 
			BasicPopupInterface popupInterface )
		{
			super( popup, popupInterface, false, false, false, false, false );
			this.module = module;
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent event) 
		{
			removeAll();
		}

		/**
		* Right before the menu becomes visible, menuItems are added.
		*/
		public void popupMenuWillBecomeVisible(PopupMenuEvent event) 
		{
			// No selection leaves the menu empty.
			int row = module.mTreeTable.getSelectedRow( );
			if(row != -1)
			{
				StatisticTreeTableObject statObject = (StatisticTreeTableObject)module.mTreeTable.getObject(row);
				if(statObject != null)
				{
					if(statObject.isNode())
					{
						if(module.mOpenStatAction==null)
							module.mOpenStatAction = new OpenAction(module, false);
						if(module.mOpenStatOnAllNodesAction==null)
							module.mOpenStatOnAllNodesAction = new OpenAction(module, true);

						if(statObject.mFullID!=null)
						{
							// A new window for this node is offered when its ID does not end with
							// ")" or when this module shows all nodes.
							if(!statObject.mFullID.endsWith(")") ||
								module.mSystemID.equalsIgnoreCase("*"))
							{
								this.add(module.mOpenStatAction);	
							}
							if(!statObject.mFullID.endsWith(")")) // Node and no name yet
							{
								this.add(module.mOpenStatOnAllNodesAction);	
							}
						}
							
					}
                    // The wizard is looked up by frame title; AddStatToReportAction repeats the
                    // check when it runs, because the wizard may close in between.
                    DesktopModule reportModule = ViewerUtils.getAnalyzer().getFrame().getFrameManager().getModuleWithTitle("Report Wizard");
                    if(reportModule!= null && (reportModule instanceof ReportWizardModule))
                    {
                        this.add(new AddStatToReportAction(module));
                    }
				}
			}
		}
	}

	/**
	 * Menu action whose label and the systemID passed to DoOpenNewGroup depend on onAllNodes.
	 */
	private static class OpenAction extends AbstractAction
	{
		private boolean mOnAllNodes = false;
		private final StatListModule module;

		public OpenAction( final StatListModule module, boolean onAllNodes )
		{
			this.module = module;
			mOnAllNodes = onAllNodes;

			String title = sOPEN_NEW_LABEL;
			if(mOnAllNodes)
				title += " (on all nodes)";
			putValue( Action.NAME, title);
		}

		public void actionPerformed(ActionEvent event) 
		{
			module.DoOpenNewGroup(mOnAllNodes);
		}
	}
	/**
	 * Opens a new module for the selected row's full statistic group: limited to the row's system
	 * and node, or with systemID "*" and no node name, in which case the new title starts with
	 * "Statistics for all nodes".
	 */
	private void DoOpenNewGroup(boolean overAllNodes)
	{
		int selectedRow = mTreeTable.getSelectedRow();
		StatisticTreeTableObject statObject = (StatisticTreeTableObject)mTreeTable.getObject(selectedRow);
		if(statObject != null)
		{
			AnalyzerFrame analyzerFrame = ViewerUtils.getAnalyzer().getFrame();
			String systemID = "*";
			String nodeName = null;
			if(!overAllNodes)
			{
				systemID = statObject.getSystemID();
				nodeName = statObject.getNodeName();
			}
			String statGroup = statObject.getFullStatGroup();

			// create new window for statGroup
			StatListModule stats = new StatListModule( analyzerFrame, systemID, nodeName, statGroup);
			DesktopFrame frame = new DesktopFrame( stats );
			analyzerFrame.getFrameManager().InstallFrame( frame, false );
		}
	}

    /**
     * Builds a transferable from the current tree selection and hands it to the report wizard;
     * createTransferable ignores its component argument, so passing null is allowed.
     */
    private static class AddStatToReportAction extends AbstractAction
    {
        private final StatListModule module;
        public AddStatToReportAction(final StatListModule module)
        {
            super("Add to report");
            this.module = module;
        }
        public void actionPerformed(ActionEvent e)
        {
            DesktopModule reportModule = ViewerUtils.getAnalyzer().getFrame().getFrameManager().getModuleWithTitle("Report Wizard");
            if(reportModule!= null && (reportModule instanceof ReportWizardModule))
            {
                Transferable transferable = module.mTransferHandler.createTransferable(null);
                ReportWizardModule reportWizard = (ReportWizardModule)reportModule;
                reportWizard.addTransferble(transferable);
            }
        }
    }

	/**
	 * Carries either a Statistic, for a leaf, or an ID string, for a group; the unused field stays
	 * null, so asking for that flavor yields null.
	 */
	public class StatisticTransferable implements Transferable
	{
		private Statistic mStatistic;
		private String    mDynamicID;

		private StatisticTransferable()
		{
			try {
				// The flavor is stored in the enclosing module and built only by the first
				// transferable; its JVM-local object reference type passes the Statistic object
				// itself within the same JVM.
				if(mStatisticFlavor==null)
					mStatisticFlavor = new DataFlavor( "application/x-java-jvm-local-objectref;class=com.garvonor.remote.api.Statistic" );
			} catch ( ClassNotFoundException e ) {
				e.printStackTrace();
			}
		}

		public StatisticTransferable( Statistic stat )
		{
			this();
			mStatistic = stat;
		}

		public StatisticTransferable( String dynamicID )
		{
			this();
			mDynamicID = dynamicID;
		}

      public DataFlavor[] getTransferDataFlavors()
      {
         return new DataFlavor[]{
            mStatisticFlavor,
            DataFlavor.stringFlavor};
      }

      public boolean isDataFlavorSupported( DataFlavor dataFlavor )
      {
		return dataFlavor.equals(mStatisticFlavor) || dataFlavor.equals(DataFlavor.stringFlavor);
      }

      /**
       * Unsupported flavors return null rather than throwing UnsupportedFlavorException.
       */
      public Object getTransferData( DataFlavor dataFlavor ) 
         throws UnsupportedFlavorException, IOException 
      {
		if(dataFlavor.equals(mStatisticFlavor))
			return mStatistic;
		else if(dataFlavor.equals(DataFlavor.stringFlavor))
			return mDynamicID;
		else
			return null;
      }
	}

	/**
	 * Builds transferables from the tree's selected path rather than from the component it
	 * receives.
	 */
	private static class StatisticTransferHandler extends TransferHandler 
	{
		private final StatListModule module;
		private StatisticTransferHandler(final StatListModule module) 
		{
			this.module = module;
		}

		/**
		 * A leaf yields its Statistic. Any other node yields its trimmed full ID cut after the
		 * last space, so "x y.z" gives "y.z", and an ID with no space is kept whole.
		 */
		protected Transferable createTransferable(JComponent c) 
		{
			JTree tree = module.mTreeTable.getAdapter().getTree();
			TreePath currentPath = tree.getSelectionPath();
			Object nodeObject = currentPath.getLastPathComponent();
			if(nodeObject instanceof StatisticTreeTableObject)
			{
				StatisticTreeTableObject node = (StatisticTreeTableObject)nodeObject;
				if(node.isLeaf())
					return module.new StatisticTransferable( (Statistic)node.getData() );
				else
				{
					String s = node.getFullID().trim();
					int i = s.lastIndexOf(' ');
					if(i>=0)
						s = s.substring(i+1);
					return module.new StatisticTransferable(s);
				}	
			}
			else
				return null;
		
		}

		/**
		 * Node-name entries cannot be transferred; every other statistic node allows copy or move.
		 */
		public int getSourceActions(JComponent c) 
		{
			JTree tree = module.mTreeTable.getAdapter().getTree();
			TreePath currentPath = tree.getSelectionPath();
			Object nodeObject = currentPath.getLastPathComponent();
			if(nodeObject instanceof StatisticTreeTableObject)
			{
				if(!(nodeObject instanceof StatisticNodeNameTreeTableObject))
					return TransferHandler.COPY_OR_MOVE;
				return TransferHandler.NONE;
			}
			else
				return TransferHandler.NONE;
		}
    }
    /**
     * One flavor per module, created lazily by the first StatisticTransferable and then shared by
     * all of them.
     */
    private DataFlavor mStatisticFlavor = null;
}
