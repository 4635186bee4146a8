/*
 * Records statistics packets from the connected cluster into a snapshot file, or unpacks a saved
 * snapshot, and plots the chosen statistics in an internal desktop frame. DownloadSnapshot drives
 * a Recorder whose packets are dispatched to a status handler and, for short recordings, to a
 * file-structure builder and an optional watch panel. DownLoadCloser then compresses the result,
 * and LoadSnapshot reopens it. LoadSnapshot fills the frame's in-memory DAO. CreateChartPerNode or
 * CreateChartPerStatistic, chosen by the selected chart type whenever the shown-statistics table
 * changes, then pulls series from that DAO into charts. Chart picks show detailed labels, and
 * per-node combos open filtered log windows over the same storage.
 */
package com.garvonor.analyzer.ui;

import com.emc.centera.util.FormatUtils;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.AnalyzerConfiguration;
import com.garvonor.analyzer.AnalyzerDataSource;
import com.garvonor.analyzer.BasicLongTask;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.ConnectionManager;
import com.garvonor.analyzer.DiskLoader;
import com.garvonor.analyzer.Filter;
import com.garvonor.analyzer.FilterLogLevels;
import com.garvonor.analyzer.NodeListModule;
import com.garvonor.analyzer.Recorder;
import com.garvonor.analyzer.StatisticInfo;
import com.garvonor.analyzer.TemplateLocator;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.data.CachedIndexedCircularStorage;
import com.garvonor.analyzer.data.DAOUtils;
import com.garvonor.analyzer.data.DispatchRemotePacketHandler;
import com.garvonor.analyzer.data.FileStructureCreator;
import com.garvonor.analyzer.data.IndexedCircularStorage;
import com.garvonor.analyzer.data.MemoryRemotePacketDAO;
import com.garvonor.analyzer.data.RemotePacketDAO;
import com.garvonor.remote.api.ManageabilityClient;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCDataIndex;
import com.klg.jclass.chart.JCLabelGenerator;
import com.klg.jclass.chart.JCLineStyle;
import com.klg.jclass.chart.JCPickEvent;
import com.klg.jclass.chart.JCPickListener;
import com.klg.jclass.chart.JCSymbolStyle;
import com.klg.jclass.chart.data.BaseDataSource;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.JCTableDataEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;

/** Shows Statistics in charts in real-time or played from a file. It allows to stop this view or re-LoadSnapshot
  *	from a file and keep monitoring real-time.
  */
//-------------------------------------------------------------------
public class StatisticsFrame extends GraphsFrame implements JCPickListener
//-------------------------------------------------------------------
{
	//Attributes
	public static final int BUFFER_SIZE = 10;

	//Data Members
	/** Status handler of the running recording.
	  */
	private ShowStatusHandler mStatusHandler = null;

	/**
	 * Log windows opened from chart combos. Each gets a close listener naming this frame, and
	 * dispose closes every one of them through a copy of this list.
	 */
	List mLogFrames = null;

	/**
	 * Built by DownloadSnapshot with the recorder, configuration and file-structure builder of the
	 * current recording. Notify and the end of DownloadSnapshot use it to close the storage and
	 * compress the snapshot. It stays null when no recording storage was created.
	 */
	private DownLoadCloser mDownLoadCloser = null;

	/**
	 * Absolute path of the last snapshot file that LoadSnapshot began to unpack.
	 */
	String mCurrentJarFile = null;
	
	/** Creates a <code>StatisticsFrame</code> object.
	  * @param pDesktop The AnalyzerDesktop object this frame belongs to.
	  * @param pName The name of this frame.
	  */
	//-------------------------------------------------------------------
	public StatisticsFrame( AnalyzerDesktop pDesktop, String pName)
	//-------------------------------------------------------------------
	{
		super (pDesktop, pName);
		
		mMode = 0;

		// Synchronized so that additions from ShowLogWindow and any changes made through the close
		// listeners do not interleave unsafely.
		mLogFrames = Collections.synchronizedList( new ArrayList() );
		// InitGUI hands this same DAO to several panels, so it must exist before InitGUI runs.
		mDAO = new MemoryRemotePacketDAO();

		setSize(640, 400);
		// Runs last because it reads mDAO and mDesktop, which must already be set.
		InitGUI();
	}

	/** Method to create the User Interface for this StatisticsFrame.
	  * Override this method if you want a different UI.
	  */
	//-------------------------------------------------------------------
	protected void InitGUI()
	//-------------------------------------------------------------------
	{
		Container vContainer = getContentPane();
		vContainer.setLayout( new BorderLayout() );

		// The chart panel, the tree of available statistics and the transaction panel are all
		// built over the same mDAO instance, so whatever a load puts into it is what they work
		// with.
		mStatisticsPanel = new StatisticsPanel( mDesktop, mDAO, this, true, true );

		mAvailStatPanel = new StatisticTreePanel(mDesktop, mDAO);
		mShowStatPanel = new StatisticShowPanel(mDesktop);

		mTransactionPanel = new StatisticTransactionPanel(mDesktop, mDAO, this);
		
		// Each list is the drop target of the other, so statistics can be dragged from the
		// available tree to the shown table and back again.
		mAvailStatPanel.setDropDestination(mShowStatPanel);
		mShowStatPanel.setDropDestination(mAvailStatPanel);

		// Any change to the shown-statistics table calls dataChanged on this frame, which rebuilds
		// every chart. This is what redraws the charts after the user adds or removes a statistic.
		mShowStatPanel.getTable().getDataSource().addTableDataListener(this);

		// The left column stacks available statistics over shown statistics, with the transaction
		// panel below both. The chart panel fills the right side of the horizontal split.
		JSplitPane vStatSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		vStatSplitPane.setTopComponent(mAvailStatPanel);
		vStatSplitPane.setBottomComponent(mShowStatPanel);
		vStatSplitPane.setDividerSize(8);
		vStatSplitPane.setPreferredSize( new Dimension(200, 400) );

		// Transaction panel
		mTransactionPanel.setPreferredSize( new Dimension(200, 200) );
	
		JSplitPane vSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		vSplitPane.setTopComponent(vStatSplitPane);
		vSplitPane.setBottomComponent(mTransactionPanel);

		vSplitPane.setDividerSize(8);

		JSplitPane vChartSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		vChartSplitPane.setLeftComponent( vSplitPane );
		vChartSplitPane.setRightComponent( mStatisticsPanel );
		vChartSplitPane.setDividerSize(8);
		
		vContainer.add( vChartSplitPane, BorderLayout.CENTER );

		// CreateActions is an empty hook here. It runs before CreateMenu so that an override of
		// CreateMenu can use anything an override of CreateActions prepared.
		CreateActions();
		JMenuBar vBar = CreateMenu();
		setJMenuBar(vBar);
	}

	/** Method to create an Action field for this StatisticsFrame.
	  * Override this method if you want a different action.
	  */
	//-------------------------------------------------------------------
	protected void CreateActions()
	//-------------------------------------------------------------------
	{
	}

	/** Method to create a JMenuBar for this StatisticsFrame.
	  * Override this method if you want a different menubar.
	  */
	//-------------------------------------------------------------------
	protected JMenuBar CreateMenu()
	//-------------------------------------------------------------------
	{
		JMenuBar vBar = new JMenuBar();
		// The first menu on the bar is the legend menu supplied by the chart panel.
		JMenu vLegendMenu = mStatisticsPanel.getLegendMenu();
		vBar.add( vLegendMenu );
		
		JMenu vNewStatMenu = new JMenu("Compound");
		vNewStatMenu.setMnemonic('C');

		// Set up precanned templates to load
		TemplateLocator[] vPrecannedTemplates = TemplateLocator.getCmpdStatChoices();
		JMenuItem vItem;
		// Without precanned templates, the Compound menu gets a single item that browses for a
		// definitions file. Otherwise a submenu lists each template by name, then a separator and
		// a browse entry.
		if ( vPrecannedTemplates == null)
		{
			vItem = new JMenuItem( new LoadStatisticsAction( this, "Load definitions...") );
			vNewStatMenu.add(vItem);			
		}
		else
		{
			int i;
			JMenu vLoadMenu = new JMenu( "Load definitions" );
			vNewStatMenu.add(vLoadMenu);
		
			for (i = 0; i< vPrecannedTemplates.length; i++)
			{
				// Each template item, when chosen, loads definitions from the template's URL into
				// this frame's DAO.
				vItem = new JMenuItem( new LoadPrecannedStatisticsAction( this, vPrecannedTemplates[i].getName(), 
							vPrecannedTemplates[i].getURL()) );
				vLoadMenu.add(vItem);			
			}
			vLoadMenu.add( new JSeparator());
			
			// The browse entry shows an icon with empty text when the image resource is found, and
			// the text "..." otherwise.
			URL vUrl = ViewerUtils.getResource("images/browse.gif");
			if (vUrl != null)
			{
				vItem = new JMenuItem( new LoadStatisticsAction( this, "") );
				ImageIcon vIcon = new ImageIcon(vUrl);
				vItem.setIcon( vIcon);
			}
			else 
			{
				vItem = new JMenuItem( new LoadStatisticsAction( this, "...") );
			}
			vLoadMenu.add(vItem);			
		}

		vItem = new JMenuItem( new SaveStatisticsAction( this) );
		vNewStatMenu.add(vItem);

		vNewStatMenu.add( new JSeparator());

		// The first four Create items each let the user pick one source statistic, and pass a
		// different type number to DoCreateSingleDependencyStatistic. Combination picks two
		// statistics and an operation through DoNewOp.
		JMenu vCreate = new JMenu("Create");
		vItem = new JMenuItem( new NewAggregationAction(this, "Aggregation...") );
		vCreate.add(vItem);
		vItem = new JMenuItem( new NewAverageAction(this, "Average...") );
		vCreate.add(vItem);
		vItem = new JMenuItem( new NewRateAction(this, "Rate...") );
		vCreate.add(vItem);
		vItem = new JMenuItem( new NewResetAction(this, "Reset...") );
		vCreate.add(vItem);
		vItem = new JMenuItem( new NewOpAction(this, "Combination...") );
		vCreate.add(vItem);
		vNewStatMenu.add(vCreate);
		
		vBar.add(vNewStatMenu);
		return vBar;
	}

	/**
	 * Opens an internal log window filtered by pNode and pTransID, then scrolls it to the log
	 * event nearest the left edge of the first chart. Any exception is shown in an error dialog
	 * instead of propagating to the combo action.
	 */
	private void ShowLogWindow( String pNode, String pTransID)
	{
		try
		{
			final JInternalFrame vFrame = new JInternalFrame("Log Window: ",true, true, true, true);
			// Dispose on close, so that closing the window releases it instead of just hiding it.
			vFrame.setDefaultCloseOperation( javax.swing.JInternalFrame.DISPOSE_ON_CLOSE );
			Container vContainer = vFrame.getContentPane();
			vContainer.setLayout(new BorderLayout(2,2));

			FilteredLogPanel vPanel = new FilteredLogPanel(mDesktop);

			// A recorded storage in mStorage takes precedence. Only when there is none does the
			// window fall back to the logs the in-memory DAO holds for this node. If both are
			// missing, the panel gets no storage at all.
			if (mStorage != null)
			{
				vPanel.setLogStorage( mStorage );
			}
			else if (mDAO != null)
			{
				// The cast relies on mDAO being the MemoryRemotePacketDAO created in the
				// constructor.
				IndexedCircularStorage vStorage = ((MemoryRemotePacketDAO) mDAO).getLogs( pNode );
				if (vStorage != null)
					vPanel.setLogStorage( vStorage );

			}

			vPanel.setLogFilter( new FilterLogLevels( 1, pTransID, pNode, true) );

			vContainer.add( vPanel, BorderLayout.CENTER );

			// Tracked so that dispose can close it together with this frame. The listener added
			// next reports the window's closing back to this frame.
			mLogFrames.add( vFrame );

			vFrame.addInternalFrameListener( new StatisticsFrameLogFrameCloseListener( this ) );

			java.awt.Dimension vDesktopSize = mDesktop.getDesktopComponent().getSize();
			// Two thirds of the desktop in each dimension; for example, a 1200 by 900 desktop
			// gives an 800 by 600 window.
			vFrame.setSize( ((vDesktopSize.width*2) /3), ((vDesktopSize.height*2)/3) );

			mDesktop.getFrameManager().InstallFrame(vFrame);
			vFrame.setVisible(true);

			// Chart X values are times, so the first chart's minimum X, truncated to a long, is
			// the earliest time shown. The log panel jumps to the event closest to it. With no
			// charts, the window opens without jumping.
			AnalyzerChart[] vCharts = mStatisticsPanel.getCharts();
			if (vCharts != null)
			{
				if (vCharts.length > 0)
				{
					AnalyzerChart vChart = vCharts[0];
					Double vDbl = new Double( vChart.getXMin() );
					long vTime = vDbl.longValue();
					vPanel.ShowNearestLogEvent( vTime );
				}
			}

		}
		catch (Exception pException )
		{
			mDesktop.ShowError( mDesktop.getDesktopComponent(), "Could not show the log window", pException );			
		}
	}

	/**
	 * Reads a saved command result and, for each reply with a value when the result type is
	 * nodelist, opens a node-list frame on the desktop. A null or missing file is ignored, and
	 * parse errors are only printed to the console.
	 */
	private void ShowManageabilityResult( File pFile )
	{
		if ( pFile == null || pFile.exists() == false)
			return;

		String vType = null;
	
		//parse file
		XmlReader vXmlReader = null;
		try
		{
			vXmlReader = new XmlReader(null, new FileInputStream( pFile ) );
			if ( vXmlReader != null)
			{
				// Start returns the first tag and Fetch each following one, until null ends the
				// loop. The type read from a command_result tag applies to every command_reply tag
				// that comes after it.
				XmlTag vTag = vXmlReader.Start();
				
				while ( vTag != null)
				{
					String vTagName = vTag.getName();
					if (vTagName.equalsIgnoreCase("command_result"))
					{
						vType = vTag.getString( "type", null);
					}
					if (vTagName.equalsIgnoreCase( "command_reply" ) )
					{
						String vSystem = vTag.getString("id", null);
						String vStatus = vTag.getString( "status", null);
						String vValue  = vTag.getString("value", null);
						
						if (vValue != null)
						{
							// Values store quote characters as the text &quote. They are restored
							// to real quotes before the value is handed to NodeListModule.
							vValue = FormatUtils.ReplaceSubString( vValue, "&quote", "\"");
							if ( vType.equalsIgnoreCase( "nodelist" ) == true )
							{
								NodeListModule vModule = new NodeListModule( mDesktop, vSystem, vStatus, vValue );
								DesktopFrame vFrame = new DesktopFrame( vModule );
								mDesktop.getFrameManager().InstallFrame( vFrame, false );
							}
						}
					}

					vTag = vXmlReader.Fetch();
				}


				// Closing and then nulling the reader stops the finally block from closing it
				// again. On an exception, the finally block closes it instead.
				vXmlReader.Close();
				vXmlReader = null;
			}
		}
		catch (Exception pException)
		{
			pException.printStackTrace();
		}
		finally
		{
			if (vXmlReader != null)
			{
				try { vXmlReader.Close();
				} catch (Exception eIgnore) {}
			}		
		}
	}

	/** This notification is used to tell the listeners which communication towards
	  * a JAR file has broken down. Depending on the pReason, some actions will be taken.
	  * @param pReason The reason for the exception.
	  */
	//-------------------------------------------------------------------
	public void Notify( int pReason )
	//-------------------------------------------------------------------
	{
		// Set first so that DownloadSnapshot's catch and finally blocks skip the error dialog and
		// the Stop call, and so that DownloadSnapshot then reloads the file directly instead of
		// compressing it a second time.
		mNotified = true;
		// set status message
		if (mStatusHandler != null)
			mStatusHandler.GetUI().setFatalMessage("Fatal Error: connection to the cluster is lost, data was saved, please press 'Stop'");

		// Closes the storage and compresses the snapshot right away, from whatever was recorded up
		// to this point.
		if (mDownLoadCloser != null)
			mDownLoadCloser.CloseDownRecording();
	}

	/** Method to load a given statistics binary snapshot from disk.
	  * @param	pFile The File object to load from.
	  */
	//-------------------------------------------------------------------
	public void LoadSnapshot(File pFile)
	//-------------------------------------------------------------------
	{
		//Data Members
		DiskLoader vReader = null;
		
		// Reads the same preference defaults that DownloadSnapshot uses. The configuration built
		// from them then reads the given snapshot file.
		PrefsPanel vPrefs = mDesktop.getPrefsPanel();
		
		// Create a configuration object with the default settings
		long vMaxPackets = vPrefs.getNumberOfPackets();
		long vPollingInterval = vPrefs.getPollingInterval();
		int vRealTimeBuffer = vPrefs.getRealTimeBuffer();

		URL vTemplates = vPrefs.getTemplatesUrl() ;		
		boolean vLongRecording = vPrefs.getLongRecordingSupportState() ;
		String vTransactions = vPrefs.getTransactions() ;

		if (pFile != null)
		{
			AnalyzerConfiguration vConfiguration = new AnalyzerConfiguration(pFile.toString(), vMaxPackets,	
				vPollingInterval, vRealTimeBuffer, vLongRecording, vTemplates, vTransactions);
			if (vConfiguration != null)
			{
				mCurrentJarFile = pFile.getAbsolutePath();

				// This flag decides the path taken below. True means the snapshot already carries
				// a prebuilt file structure to hand to the DAO. False means the raw recording must
				// be replayed packet by packet through a DiskLoader.
				boolean vIsThereData = vConfiguration.FileStructureAvailable();
				ProgressInterface vProgress = vConfiguration.UnpackJarFile( vIsThereData, true );
				
				// The unpack progress runs in a dialog whose only button is Cancel. Loading goes
				// on only when the task is done and the dialog closed without a button press,
				// which returns CLOSED_OPTION; pressing Cancel returns the button's index and
				// abandons the load.
				int vUserResult = AnalyzerDialog.showOptionDialog(mDesktop.getDesktopComponent(), vProgress,
					"Unpack...", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE,
					null,  new String[] {"Cancel"}, null);

				if ( vProgress.getTask().IsDone() && vUserResult == JOptionPane.CLOSED_OPTION)
				{
					try
					{
						String vType = vConfiguration.getConfig( "TYPE" );
						// A missing TYPE is accepted as a recording. Any TYPE that does not start
						// with RECORDED is rejected as an illegal snapshot.
						if (vType == null || vType.startsWith( "RECORDED" ))
						{
							// Batched mode stays on while the DAO is cleared and refilled. The
							// finally block turns it off on every outcome, including the early
							// return for an illegal snapshot.
							mDAO.setBatched(true);
							mDAO.Clear();
							//Set the Menu and peek for extra information
							ConfigureMenu( vConfiguration );

							// An initial node list file takes priority. nodes.cml is consulted
							// only when that file is absent.
							File vInitial = vConfiguration.getFile( "initial_node_list.cml" );
							if ( vInitial != null)
							{
								DAOUtils.ParseInitialNodeListAndUpdateDAO( vInitial, mDAO );
							}
							else 
							{
								String vNodeInfo = vConfiguration.getConfig( "nodes.cml" );
								if (vNodeInfo != null )
								{
									DAOUtils.setExtraNodeInformation( vNodeInfo, mDAO );
								}
							}

							String vContents = vConfiguration.getConfig( "statistics.cml" );
							// Empty or blank mappings are not passed to the DAO, so its current
							// mapping is left as it was.
							if (vContents != null && vContents.trim().length() > 0)
							{
								mDAO.setStatisticsMapping( vContents );
							}

							vContents = vConfiguration.getConfig( "transactions.cml" );
							if (vContents != null && vContents.length() > 0)
							{
								// A transaction filter is installed only when the stored text
								// produces one.
								Filter vFilter = Recorder.CreateTransactionFilter( vContents );
								if (vFilter != null && mDAO != null)
									mDAO.setTransactionFilter( vFilter );
							}

							if (vIsThereData == false)
							{
								// Replay path: each packet read from disk is dispatched both to a
								// status handler, which drives the progress dialog, and to the
								// DAO's own handler, which stores it.
								DispatchRemotePacketHandler vHandler = new DispatchRemotePacketHandler("StatisticsFrame");
								final ShowStatusHandler vStatusHandler = new ShowStatusHandler(mDesktop, null, false);
								vStatusHandler.GetUI().setProgressLabel(pFile.getName());
								vHandler.addHandler( vStatusHandler );
								vHandler.addHandler( mDAO.getRemotePacketHandler() );

								//retrieve the IndexedCircularStorage
								IndexedCircularStorage vRecording = vConfiguration.getRecording();
								if (vRecording != null)
								{
									mStorageName = vRecording.getName();
									// Only the recording's name is kept. A new
									// CachedIndexedCircularStorage opened on that name becomes
									// mStorage, and the status panel is given it as well.
									mStorage = new CachedIndexedCircularStorage( mStorageName, 0L, 500);  
									vStatusHandler.GetUI().setStorage(mStorage);
								}

								//if we have an IndexedCircularStorage, start a DiskLoader
								if (mStorage != null)
								{
									// The DiskLoader feeds stored packets through the dispatcher.
									// Its completion callback climbs from the status panel through
									// its parents to the enclosing JDialog and hides it, which
									// ends the blocking dialog shown next.
									vReader = new DiskLoader(mStorage, vHandler);
									
									// Hide the status dialog once loading is done
									vReader.Start( new Runnable()
						                {
						                	public void run()
						                	{
						                		StatusPanel vPanel = vStatusHandler.GetUI();
						                		if (vPanel != null)
						                		{
						                			Container vContainer = vPanel.getParent() ;
						                			while (vContainer != null)
						                			{
						                				if (vContainer instanceof JDialog)
						                				{
						                					JDialog vDialog = (JDialog) vContainer;
						                					vDialog.setVisible( false);
						                					vContainer = null;
						                				} 
						                				else 
						                				{
						                					vContainer = vContainer.getParent();
						                				}
						                			}
						                		}
						                	}   
						                }
									);									

									// Blocks until the callback hides the dialog, which returns
									// CLOSED_OPTION, or the user presses Cancel. Cancel removes
									// this frame from the frame manager and closes it.
									vUserResult = AnalyzerDialog.showOptionDialog(
										mDesktop.getDesktopComponent(), vStatusHandler.GetUI(),
										"Loading snapshot...", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE,
										null,  new String[] {"Cancel"}, null);

									//if loading was cancelled, close this frame too
									if (vUserResult != JOptionPane.CLOSED_OPTION)
									{
										FrameManager vMgr = mDesktop.getFrameManager();
										if (vMgr != null)
											vMgr.RemoveFrame( this );

										doDefaultCloseAction();
									}
								}

								// The storage file named by the recording is registered with
								// ViewerUtils and then deleted, whether or not a DiskLoader ran.
								File vDAT = (mStorageName != null)? new File( mStorageName) : null;
								if (vDAT != null)
								{
									ViewerUtils.registerTemporaryObject(vDAT);
									vDAT.delete();
								}
							}
							else 
							{
								// Prebuilt path: the file structure stored in the snapshot is
								// handed to the DAO instead of replaying packets.
								FileStructureCreator vFS = vConfiguration.getFileStructure();
								if (vFS != null)
									( (MemoryRemotePacketDAO) mDAO ).setFileStructure( vFS );
							}
						}
						else
						{
							// An illegal snapshot still queues its unpacked temporary files for
							// deletion before returning, because the normal queueing further down
							// is skipped by the return.
							mDesktop.ShowError(null, "Illegal snapshot.");

							//add the temporary files to the list to be deleted
							Vector vTemporary = vConfiguration.getTemporaryFiles();
							if (vTemporary != null)
							{
								for (Enumeration vEntries = vTemporary.elements(); vEntries.hasMoreElements();)
								{
									File vTemp = (File) vEntries.nextElement();
									mTemporaryFiles.add(vTemp);
								}
							}
							
							return;
						}
					}
					catch (Exception pException)
					{
						// After a load error is reported, the temporary files are still queued and
						// the charts are still built from whatever the DAO holds.
						mDesktop.ShowError(this, "Could not load the file: " + pFile, pException);
					}
					finally
					{
						// StopAndWait runs before setBatched(false), so the loader is stopped
						// before the DAO leaves batched mode.
						if (vReader != null)
						{
							try { vReader.StopAndWait();
							} catch (Exception vIgnore) { ViewerUtils.Log( vIgnore.toString() );}
						}
						mDAO.setBatched(false);
					}

					//add the temporary files to the list to be deleted
					Vector vTemporary = vConfiguration.getTemporaryFiles();
					if (vTemporary != null)
					{
						for (Enumeration vEntries = vTemporary.elements(); vEntries.hasMoreElements();)
						{
							File vTemp = (File) vEntries.nextElement();
							mTemporaryFiles.add(vTemp);
						}
					}
						
					// After a load, charts are always built per node, whatever chart type is
					// currently selected.
					CreateChartPerNode(mShowStatPanel.getTable());	
				}
			}
		}
	}

	/**
	 * Tears down in order: log windows first, then the storage, then the DAO contents, then the
	 * queued temporary files, and only then the frame itself.
	 */
	public void dispose()
	{
		//close the log frames
		java.util.List vFrames = new ArrayList( mLogFrames );
		Iterator iter = vFrames.iterator();
		while (iter.hasNext())
		{
			JInternalFrame vFrame = (JInternalFrame) iter.next();
			vFrame.doDefaultCloseAction();
		}

		if (mStorage != null)
		{
			// A close error is ignored so that cleanup carries on. The storage is then passed to
			// ViewerUtils for deletion and the field is cleared.
			try { mStorage.Close(); } catch (IOException vIgnore){}
			ViewerUtils.deleteTemporaryObject( mStorage );
			mStorage = null;
		}

		if (mDAO != null)
		{
			// A failure to clear the DAO is logged but does not stop the remaining cleanup.
			try { mDAO.Clear(); } catch (Exception pException ) {
				ViewerUtils.Log( pException.toString() );
			}
		}

			// Remove any temporary file objects
		for(Enumeration vTemp = mTemporaryFiles.elements(); vTemp.hasMoreElements();)
		{
			// Files that are already gone are skipped.
			File vFile = (File) vTemp.nextElement();
			if (vFile.exists())
				vFile.delete();
		}

		super.dispose();
	}

	/** Method which downloads the complete snapshot.
	  * @param	pFile The File object to store the snapshot into.
	  */
	//-------------------------------------------------------------------
	public void DownloadSnapshot(File pFile)
	//-------------------------------------------------------------------
	{
		// Data members
		PrefsPanel vPrefs = mDesktop.getPrefsPanel();
		// Create a configuration object with the default settings
		long vMaxPackets = vPrefs.getNumberOfPackets();
		long vPollingInterval = vPrefs.getPollingInterval();
		int vRealTimeBuffer = vPrefs.getRealTimeBuffer();

		URL vTemplates = vPrefs.getTemplatesUrl() ;
		boolean vLongRecording = vPrefs.getLongRecordingSupportState() ;
		String vTransactions = vPrefs.getTransactions() ;
		Recorder vRecorder = null;
		FileStructureCreator vDAOFS = null;

		// Flow: confirm any overwrite, run the pre-recording setup, record until the user presses
		// Stop or Notify ends it, stop the recorder, compress through DownLoadCloser, and reload
		// the new snapshot. A null file returns at once.
		if (pFile == null)
		{
			return ;
		}

		//Check if we are overwriting a file.
		String vFileName = pFile.toString();
		AnalyzerConfiguration vConfiguration;

		// An existing file is deleted only after the user answers Yes. Answering No, closing the
		// dialog or a failed delete all return before anything is recorded.
		if ( pFile.exists() )
		{
			String vMsg = "Are you sure to overwrite this file?\n" ;
			vMsg = vMsg + ViewerUtils.getStringOfLength(pFile.getAbsolutePath(), 20);
			int vAnswer = AnalyzerDialog.showConfirmDialog( getDesktop().getDesktopComponent(), vMsg,
				"Please Confirm", JOptionPane.YES_NO_OPTION,  JOptionPane.QUESTION_MESSAGE, null);

			if (vAnswer == JOptionPane.YES_OPTION)
			{
				if (!pFile.delete())
				{
					// Can't overwrite.
					mDesktop.ShowError( this, "Cannot overwrite file: " + pFile.getName() );
					return;
				}
			}
			else
			{
				return;
			}
		}

		vConfiguration = new AnalyzerConfiguration(vFileName, vMaxPackets,	vPollingInterval, vRealTimeBuffer, 
				vLongRecording, vTemplates, vTransactions);

		if (vConfiguration != null)
		{
			ManageabilityClient vClient = null;
			ConnectionManager vConnectionMgr = mDesktop.getConnectionManager();
			vClient = vConnectionMgr.getClient();

			// The pre-recording setup runs under a please-wait dialog, using the same
			// configuration and client that the recording uses.
			AnalyzerDialog.PleaseWait( mDesktop.getDesktopComponent(),	new Recorder.PreRecordingTask( vConfiguration, vClient), 1);

			try
			{
				 // Clears state left by an earlier run. Until the handler and closer below exist,
				 // a Notify only sets mNotified.
				 mStatusHandler = null;
				 mDownLoadCloser = null;
				 mNotified = false;

				//create the IndexedCircularStorage
				mStorage = vConfiguration.getRecording();
				// With no recording storage, nothing is recorded. The code after the try block
				// then finds a null closer and does not reload anything.
				if (mStorage != null)
				{
					mStorageName = mStorage.getName();
					// Long recordings use the four-argument status handler and skip the
					// file-structure builder entirely. Short recordings also feed every packet to
					// a FileStructureCreator.
					if (vLongRecording)
						mStatusHandler = new ShowStatusHandler(mDesktop, mStorage, false, false);
					else
						mStatusHandler = new ShowStatusHandler(mDesktop, mStorage, true);

					mStatusHandler.GetUI().setMessage("Press STOP to stop receiving packets");

					vRecorder = new Recorder(vClient, vConfiguration);

					JComponent vProgressUI = null;
					DispatchRemotePacketHandler vDispatcher = new DispatchRemotePacketHandler("StatisticsFrame");

					if ( vConnectionMgr != null)
					{
						// The recorder is registered for connection events while recording runs,
						// and is removed again after a successful Stop.
						vConnectionMgr.addConnectionListener( vRecorder );
					}

					vDispatcher.addHandler( mStatusHandler);
				
					if (!vLongRecording)
					{
						vDAOFS = new FileStructureCreator();
						if (vDAOFS != null)
						{
							vDispatcher.addHandler( vDAOFS );
						}
					}

					// When watches.cml names at least one watch, the progress UI becomes a split
					// pane of the status panel and a watch panel, and the watch panel also
					// receives packets. Otherwise the status panel is shown alone.
					String[] vWatches = Recorder.GetWatchNames(vConfiguration.getConfig( "watches.cml" ));
					if (vWatches != null)
					{
						if (vWatches.length > 0)
						{
							WatchPanel vWatchPanel = new WatchPanel();
							vWatchPanel.SetWatches( vWatches );

							JSplitPane vSplitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
							vSplitPane.setLeftComponent( mStatusHandler.GetUI() );
							vSplitPane.setRightComponent( vWatchPanel );
							vProgressUI = vSplitPane;

							vDispatcher.addHandler( vWatchPanel );
						}
						else
						{
							vProgressUI = mStatusHandler.GetUI();
						}
					}
					else
					{
						vProgressUI = mStatusHandler.GetUI();
					}

					// Registers this frame with the recorder, which is how Notify gets called when
					// the connection breaks.
					vRecorder.AddListener(this);

					if (!vLongRecording && vDAOFS != null)
					{
						// The transactions stored in the configuration also limit what the
						// file-structure builder keeps, when they produce a filter.
						String vContents = vConfiguration.getConfig( "transactions.cml");
						Filter vFilter = Recorder.CreateTransactionFilter( vContents );
						if (vFilter != null)
							vDAOFS.setTransactionFilter( vFilter );
					}
					// Runs before the buffer size is computed, because that calculation reads the
					// recorder's node and statistic counts.
					vRecorder.PreRecordingSettings();
					
					if (!vLongRecording && vDAOFS != null) 
					{
						// Calculate the best buffer size we can
						long vNumberOfNodes = vRecorder.getNumberOfNodes();
						long vNumberOfStats = vRecorder.getNumberOfStatistics();
						long vBufferSize = 100;
						// Get max. buffer size. Meaning 10MB max.
						long vMaxMemory = 10 * 1024 * 1024;

						if (vNumberOfNodes > 0 && vNumberOfStats > 0) {
							// Calculate each buffersize
							vBufferSize = vMaxMemory / (vNumberOfNodes * (80L + (vNumberOfStats * 20L)));
						}

						vDAOFS.setBufferSize(vBufferSize);
						
					}

					// The closer holds everything needed to finish this snapshot, so Notify and
					// the normal end of this method can both finish it the same way.
					mDownLoadCloser = new DownLoadCloser();
					mDownLoadCloser.mConfiguration = vConfiguration;
					mDownLoadCloser.mDAOFS = vDAOFS;
					mDownLoadCloser.mLongRecording = vLongRecording;
					mDownLoadCloser.mRecorder = vRecorder;


					// Recording starts only after mDownLoadCloser is set, so a Notify arriving
					// during recording finds a closer to run.
					vRecorder.Record( vDispatcher );

					// Blocks until the user presses Stop or the dialog is closed. Unless Notify
					// has run, the finally block then stops the recorder.
					AnalyzerDialog.showOptionDialog(mDesktop.getDesktopComponent(), 
						vProgressUI, "Recording...", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE,
						null,  new String[] {"Stop"}, null);

				}
			}
			catch (Exception pException)
			{
				// Once Notify has run, no error dialog is shown for the exception.
				if (!mNotified)
					mDesktop.ShowError(this, "Could not connect to the cluster", pException);
			}
			finally
			{
				//Stop the recording if we can.
				if (!mNotified && vRecorder != null)
				{
					// An error dialog is shown for each failure, and stop is retried only while
					// the user asks for another attempt.
					boolean cont = true;
					while (cont)
					{
						cont = false;
						try
						{
							// After a successful Stop, the node list and the transactions
							// preference are written into the configuration. They then end up in
							// the snapshot that DownLoadCloser compresses, where LoadSnapshot
							// reads them back.
							vRecorder.Stop();

							if ( vConnectionMgr != null)
							{
								vConnectionMgr.removeConnectionListener( vRecorder );
							}

							// add the nodes to the configuration
							String  vNodesXml = vRecorder.getNodesXml();
							if (vNodesXml !=null) 
								vConfiguration.setConfig( "nodes.cml", vNodesXml);
	
							// add transaction info to the configuration
							if (vTransactions != null)
								vConfiguration.setConfig( "transactions.cml", vTransactions);
						}
						catch (Exception vMCE)
						{
							mDesktop.ShowError(this, "Error in recorder", vMCE);
							cont = (AnalyzerDialog.showConfirmDialog( getDesktop().getDesktopComponent(), "Retry stopping the recorder?",
								"Error in recorder", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null) == JOptionPane.YES_OPTION);
						}
					}
				}
			}

			//add the temporary files to the list to be deleted
			Vector vTemporary = vConfiguration.getTemporaryFiles();
			if (vTemporary != null)
			{
				for (Enumeration vEntries = vTemporary.elements(); vEntries.hasMoreElements();)
				{
					File vTemp = (File) vEntries.nextElement();
					mTemporaryFiles.add(vTemp);
				}
			}
		}

		// Normal end: compress now, then reload only for short recordings whose compression
		// finished without Cancel. After a Notify the closer has already compressed the data, so
		// the file is reloaded directly, long recording or not.
		if ( !mNotified )
		{
			if ( mDownLoadCloser != null)
			{
				mDownLoadCloser.CloseDownRecording();
				if ( !vLongRecording && mDownLoadCloser.mProgress.getTask().IsDone() && mDownLoadCloser.mResult == JOptionPane.CLOSED_OPTION )
				{
					LoadSnapshot(pFile);
				}
			}
		}
		else
		{
			if (mDownLoadCloser != null)
				LoadSnapshot(pFile);
		}

		// Cleared so that a later Notify no longer writes to this run's status panel.
		mStatusHandler = null;
	}

	// --------------------------------------------------------------------------
	public void SaveStatistics( boolean pAll )
	// --------------------------------------------------------------------------
	{
		// Asks for a target file, suggesting statistics.txt, and deletes an existing file without
		// confirmation. The save then runs under a please-wait dialog; pAll is passed to the task
		// unchanged.
		final JFileChooser vChooser = ViewerUtils.getFileChooser( 6, 
				"Select a file to save to..." );
		vChooser.setSelectedFile( new File( "statistics.txt" ) );
		
		int vSelection = vChooser.showSaveDialog( this );
		if (vSelection == JFileChooser.APPROVE_OPTION)
		{
			File vFile = vChooser.getSelectedFile();
			if (vFile.exists())
				vFile.delete();

			AnalyzerDialog.PleaseWait( mDesktop.getDesktopComponent(), new SaveStatistics(vFile, pAll), 1 );
		}
	}

	/**
	 * Adds menus that depend on the loaded snapshot: a Logging menu in development builds, and an
	 * Extra menu when the snapshot holds an initial node list file.
	 */
	private void ConfigureMenu(AnalyzerConfiguration pConfiguration)
	{		
		if (pConfiguration != null)
		{
			if ( ViewerUtils.isDevelopmentVersion() )
			{
				JMenuBar vMenuBar = getJMenuBar();
				if (vMenuBar != null)
				{
					JMenu vMenu = new JMenu("Logging");
					if (vMenu != null)
					{
						vMenu.setMnemonic('L');
						JMenuItem vItem = new JMenuItem( new StatisticsFrameExtractLoggingAction( this, "Extract Logging..." ) );
						vMenu.add( vItem );
						vMenuBar.add( vMenu);
					}
				}
			}

			File vInitialNodeList = pConfiguration.getFile( "initial_node_list.cml" );
			if (vInitialNodeList != null)
			{
				JMenuBar vMenuBar = getJMenuBar();
				if (vMenuBar != null)
				{
					JMenu vMenu = new JMenu("Extra");
					if (vMenu != null)
					{
						vMenu.setMnemonic('E');						
						if (vInitialNodeList != null)
						{
							// Choosing this item opens the stored node list through
							// ShowManageabilityResult.
							JMenuItem vItem = new JMenuItem( new ShowManageabilityResultAction( this, "Initial nodelist", vInitialNodeList) );
							vMenu.add( vItem );	
						}

						vMenuBar.add( vMenu);
					}
				}
			}
		}
	}
	
	//-------------------------------------------------------------------
	private void CreateChartPerNode(JCTable pStatTable)
	//-------------------------------------------------------------------
	{
		// Builds one chart per node from the statistics shown in the table, plus status, watch and
		// transaction series. The table's model must be a BasicTableModel whose records are
		// StatisticInfo objects.
		BasicTableModel vDataModel = (BasicTableModel) pStatTable.getDataSource();
		String[] vTransID = mTransactionPanel.getSelectedTransactions();
		String[] vNodeNames = mDAO.getNodeNames();
		// One slot per node name. Slots stay null for nodes whose chart was not created, and the
		// loops at the end check for that.
		AnalyzerChart[]  vCharts = new AnalyzerChart[ vNodeNames.length ];
		// The shared Y range starts at 0 to 1 and only ever widens, so every chart ends up on one
		// scale covering all the statistic series.
		double vMax = 1.0;
		double vMin = 0.0;

		if (mDAO == null)
			return;
			
		ViewerUtils.Debug( "StatisticsFrame: CreateChartPerNode()");

		// Nodes are ordered by their real names, and that order fixes each chart's slot and combo
		// index.
		RemotePacketDAO.NodeInfo[] vSorted = DAOUtils.getNodeNamesSortedOnRealNodeName(mDAO);

		List vStats = vDataModel.getRecordList();

		StatisticInfo[] vInfo = new StatisticInfo[ vStats.size() ];
		for (int j=0; j < vStats.size(); j++)
		{
			Object vObj = vStats.get(j);
			vInfo[j] = (StatisticInfo) vObj;
		}
		 
		// Before any series is read, every shown statistic and every selected transaction is
		// loaded into the DAO for every node.
		for (int i = 0; i < vSorted.length; i++)
		{
			for (int j=0; j < vInfo.length; j++)
			{
				if (vInfo[j] != null)
					((MemoryRemotePacketDAO) mDAO).MakeStatisticAvailable( vSorted[i].getId(), vInfo[j]);
			}
			
			// Make transaction data also available
			for (int j=0; j < vTransID.length; j++)
			{
				if (vTransID[j] != null)
					((MemoryRemotePacketDAO) mDAO).MakeTransactionAvailable( vSorted[i].getId(), vTransID[j]);
			}
		}

		// A start time not before the stop time means no data was loaded, so the method reports it
		// and stops before building any charts.
		if ( mDAO.getStartTime() >= mDAO.getStopTime() )
		{
			mDesktop.ShowError(null, "No data available.");
			return;
		}

		StatisticsPanel.StatisticChartPopup vPanelPopup = mStatisticsPanel.getPopupMenu();
		// Nodes missing from the visibility list get a chart with no data views. A null list shows
		// every node.
		Vector vVisible = mStatisticsPanel.getVisibility();
		for (int i = 0; i < vSorted.length; i++)
		{
			String vNodeName = vSorted[i].getId();
			if (vNodeName != null)
			{
				String vNodeRoles = mDAO.getNodeRoles( vNodeName );
				String vRealNodeName = mDAO.getNodeName( vNodeName );
				if (vRealNodeName == null)
				{
					vRealNodeName = vNodeName;
				}
				try 
				{
					// A post-mortem node chart spanning the DAO's full time range, titled with the
					// real node name and showing its roles.
					vCharts[i] = new AnalyzerChart(AnalyzerChart.sPOSTMORTEM, AnalyzerChart.sCHART_TYPE_NODE, vNodeName, vRealNodeName, vNodeRoles, mDAO.getStartTime(), mDAO.getStopTime() );
				}
				catch (Exception pException )
				{
					ViewerUtils.Debug( pException.toString() );
				}
				
				// Batching stays on while the chart is configured and views are added. It is
				// released at the end of the visible-node branch.
				vCharts[i].setBatched(true);
				vCharts[i].addPickListener(this);
				vCharts[i].setName(vRealNodeName);
				vCharts[i].getHeader().setVisible(false);
				vCharts[i].setPreferredSize(new Dimension(640, 250));
				vCharts[i].setPopupMenu( vPanelPopup );

				if (vVisible == null || (vVisible != null && vVisible.contains(vNodeName)))
				{
					// View indices count up within each chart: statistics first, then status
					// changes, then watches, then one view per transaction. For example, 3
					// statistics and 2 transactions give views 0 to 2, then 3, 4, 5 and 6.
					int vViewIndex = 0;
					if (vStats.size() > 0)
					{
						for (int j=0; j < vStats.size(); j++)
						{
							ChartDataView vView = vCharts[i].addDataView(vViewIndex++);
							vView.setBatched(true);
							vView.setAutoLabel(false);
							vView.setBufferPlotData(true);

							RemotePacketDAO.DataPoints vPoints = mDAO.getStatisticData( vNodeName, vInfo[j].getId() );
							// Scaling is applied to the data points themselves, so the Y minimum
							// and maximum gathered below already include it.
							StaticDataSource vDataSource = new StaticDataSource(vPoints, vInfo[j].getName(), false);
							vDataSource.Scale( vInfo[j].getScaling() );
							
							vView.setDataSource(vDataSource);
							// Y values equal to 99999.99 are treated as holes in the plotted line.
							vView.setHoleValue( 99999.99 );

							ChartDataViewSeries vSerie = vView.getSeries(0);
							if (vSerie != null)
							{
								JCChartStyle vStyle = vSerie.getStyle();
								if (vStyle != null)
								{
									// Line and symbol colour, shape and size follow the
									// statistic's settings only when it has a colour. Otherwise
									// the series keeps its default style.
									Color vColor = vInfo[j].getColor();
									if (vColor != null)
									{
										vStyle.setLineColor( vColor );
										vStyle.setSymbolShape( vInfo[j].getSymbol() );
										vStyle.setSymbolColor( vColor );
										vStyle.setSymbolSize( mPointSize );
									}
									vSerie.setStyle(vStyle);
								}
							}

							// Every statistic view spans the DAO's whole time range, so series
							// from different statistics line up on the X axis.
							double vMinimumX = mDAO.getStartTime();
							double vMaximumX = mDAO.getStopTime();

			        		JCAxis vAxis = vView.getXAxis();
			        		vAxis.setMin( vMinimumX );
			        		vAxis.setMax( vMaximumX );
							vAxis.setGridVisible( false );
							vAxis.setAnnotationMethod( JCAxis.VALUE );
			        		// X values are times, so the label generator formats axis values as
			        		// time labels.
			        		vAxis.setLabelGenerator( new StatisticLabelGenerator() );
			        		vAxis.setVisible( true);

			        		vAxis = vView.getYAxis();
			        		vAxis.setMaxIsDefault( false );
							JCChartStyle vGridStyle = vAxis.getGridStyle();
							if (vGridStyle != null)
							{
								// The Y grid gets a light grey line style and is made visible.
								JCLineStyle vLineStyle = new JCLineStyle(1, Color.lightGray, 3);
								vGridStyle.setLineStyle( vLineStyle );
								vAxis.setGridStyle( vGridStyle );
							}
							vAxis.setGridVisible( true );
							vAxis.setVisible( true );
			
							vView.setBatched(false);
							
							// Each series can only widen the shared range; for example, a series
							// with maximum 250 raises vMax from 1 to 250.
							double vDouble = vPoints.getMaxY();
							if (vDouble > vMax)	vMax = vDouble;
	
							vDouble = vPoints.getMinY();
							if (vDouble < vMin)	vMin = vDouble;
							
							vView.setVisible( true );
						}
					}

					//add a separate DataView for the status changes
					ChartDataView vView = vCharts[i].addDataView(vViewIndex++);
					vView.setBatched(true);
					vView.setAutoLabel( false );
					vView.setVisibleInLegend( true );
					vView.setBufferPlotData( true );

					JCAxis vAxis = vView.getXAxis();
					vAxis.setLabelGenerator( new StatisticLabelGenerator() );

					// Status-change and watch views are plotted as HILO, in dark grey and red.
					// They are not scaled and do not widen the shared Y range.
					RemotePacketDAO.DataPoints vPoints = mDAO.getStatusData( vNodeName );
					StaticDataSource vDataSource = new StaticDataSource(vPoints, "Status Changes", false);

					vView.setDataSource(vDataSource);

					vView.setChartType(ChartDataView.HILO);

					vView.setBatched(false);
	
					ChartDataViewSeries vSerie = vView.getSeries(0);
					if (vSerie != null)
					{
						JCChartStyle vStyle = vSerie.getStyle();
						if (vStyle != null)
						{
							JCLineStyle vLineStyle = new JCLineStyle( 1, Color.darkGray, 3);
							vStyle.setLineStyle( vLineStyle );
							vSerie.setStyle(vStyle);
						}
					}

					//add a separate DataView for the watches
					vView = vCharts[i].addDataView(vViewIndex++);
					vView.setBatched(true);
					vView.setAutoLabel( false );
					vView.setVisibleInLegend( true );
					vView.setBufferPlotData( true );

					vAxis = vView.getXAxis();
					vAxis.setLabelGenerator( new StatisticLabelGenerator() );

					vPoints = mDAO.getWatchData( vNodeName );
					vDataSource = new StaticDataSource(vPoints, "Watches Triggered", false);

					vView.setDataSource(vDataSource);

					vView.setChartType(ChartDataView.HILO);

					vView.setBatched(false);
	
					vSerie = vView.getSeries(0);
					if (vSerie != null)
					{
						JCChartStyle vStyle = vSerie.getStyle();
						if (vStyle != null)
						{
							JCLineStyle vLineStyle = new JCLineStyle( 1, Color.red, 5);
							vStyle.setLineStyle( vLineStyle );
							vSerie.setStyle(vStyle);
						}
					}


					// Retrieve the statistic transactions
					if (vTransID != null)
					{
						for (int vTransIdx = 0; vTransIdx < vTransID.length ; vTransIdx++)
						{
							vView = vCharts[i].addDataView(vViewIndex++);
							vView.setBatched(true);
							vView.setAutoLabel(false);
	
							// The client data holds the transaction index and the number of transactions
							String vClientData = "" + vTransIdx + ":" + vTransID.length;
							vPoints = mDAO.getTransactionData( vNodeName, vTransID[vTransIdx]);
							// For example, the second of three transactions gets client data
							// "1:3".
							vDataSource = new StaticDataSource( vPoints, "Transaction " + vTransID[vTransIdx], vClientData, false);
	
							vView.setDataSource( vDataSource );
							vAxis = vView.getXAxis();
							vAxis.setLabelGenerator( new StatisticLabelGenerator() );
		
							vView.setChartType(ChartDataView.HILO_OPEN_CLOSE);
	
							vView.setBatched(false);
							// The colour comes from the transaction panel and is written back to
							// it, so the panel records the colour this view uses.
							Color vTransactionColor = mTransactionPanel.getColor(vTransID[vTransIdx]);
							vView.getSeries(0).getStyle().setLineColor( vTransactionColor );
							mTransactionPanel.setTransactionColor(vTransID[vTransIdx], vTransactionColor);

							vView.setVisible( true );
						} // for each transaction
						
					} // transaction != null
					
					vCharts[i].setBatched(false);
				}
			}
		} //for nodes

		// For example, series with maxima up to 250 and minima down to -5 make every chart span -5
		// to 250.
		if (vMin < vMax)
		{
			for (int i = 0; i < vCharts.length; i++)
			{
				if (vCharts[i] != null)
					vCharts[i].setYMinMax(vMin, vMax, false);
			}
		}

		try
		{
			// Failures while installing the charts are logged rather than shown to the user.
			mStatisticsPanel.setCharts(vCharts, 0, true);
		} 
		catch ( Exception pException ) 
		{
			ViewerUtils.Log(pException);
		}

		// Each chart's combo, matched by slot index, is filled with entries that open the node log
		// and each transaction's log.
		for (int i = 0; i < vSorted.length; i++)
		{
			if (vCharts[i] == null)
				continue;

			String vNodeName = vSorted[i].getId();
			String vRealNodeName = vSorted[i].getName();
			if (vRealNodeName == null)
			{
				vRealNodeName = vNodeName;
			}
			JComboBox vCombo = mStatisticsPanel.getCombo(i);

			if (vCombo != null)
			{
				AddChartCombo( vCombo, vNodeName, vRealNodeName, vTransID);
			}
		}
	}

	//-------------------------------------------------------------------
	private void CreateChartPerStatistic(JCTable pStatTable)
	//-------------------------------------------------------------------
	{
		// Builds one chart per shown statistic, with one data view per node, each labelled with
		// the node's real name.
		BasicTableModel vDataModel = (BasicTableModel) pStatTable.getDataSource();
		List vStats = vDataModel.getRecordList();
		String[] vNodeNames = mDAO.getNodeNames();
		AnalyzerChart[] vCharts = new AnalyzerChart[ vStats.size() ];
		StatisticInfo[] vInfo = new StatisticInfo[ vStats.size() ];
		double vMax = 1.0;
		double vMin = 0.0;

		if (mDAO == null)
			return;
			
		ViewerUtils.Debug( "StatisticsFrame: CreateChartPerStatistic()");

		//put statistics into an array
		for (int j=0; j < vStats.size(); j++)
		{
			vInfo[j] = (StatisticInfo) vStats.get(j);
		}
		
		// Loads every shown statistic into the DAO for every non-null node name before any series
		// is read.
		for (int i = 0; i < vNodeNames.length; i++)
		{
			String vNodeName = vNodeNames[i];
			if (vNodeName != null)
			{
				for (int j=0; j < vInfo.length; j++)
				{
					if (vInfo[j] != null)
						((MemoryRemotePacketDAO) mDAO).MakeStatisticAvailable( vNodeName, vInfo[j]);
				}
			}
		}

		// The same empty-time-range check as in the per-node layout applies here.
		if ( mDAO.getStartTime() >= mDAO.getStopTime() )
		{
			mDesktop.ShowError(null, "No data available.");
			return;
		}

		StatisticsPanel.StatisticChartPopup vPanelPopup = mStatisticsPanel.getPopupMenu();
		for (int i = 0; i < vStats.size(); i++)
		{
			int vStatId = vInfo[i].getId();
			String vStatName = vInfo[i].getName();
			String vStatDisplayName = vInfo[i].getDisplayName();

			try 
			{
				vCharts[i] = new AnalyzerChart(AnalyzerChart.sPOSTMORTEM, AnalyzerChart.sCHART_TYPE_STAT, vStatName, vStatDisplayName, "statistic", mDAO.getStartTime(), mDAO.getStopTime() );
			}
			catch (Exception pException )
			{
				ViewerUtils.Debug( pException.toString() );
			}
			vCharts[i].setBatched(true);
			vCharts[i].addPickListener(this);
			// The chart's name drops the first character of the statistic name.
			vCharts[i].setName( vStatName.substring(1) );
			
			vCharts[i].getHeader().setVisible(false);
			vCharts[i].setPreferredSize(new Dimension(640, 250));
			vCharts[i].setPopupMenu( vPanelPopup );

			for (int j=0; j < vNodeNames.length; j++)
			{
				String vNodeName = vNodeNames[j];
				String vRealNodeName = mDAO.getNodeName(vNodeName);
				if (vRealNodeName == null)
				{
					vRealNodeName = vNodeName;
				}

				// The view index equals the node's position in the node list.
				ChartDataView vView = vCharts[i].addDataView(j);
				vView.setBatched(true);
				vView.setAutoLabel(false);
				vView.setBufferPlotData(true);

				RemotePacketDAO.DataPoints vPoints = mDAO.getStatisticData( vNodeName, vStatId );
				StaticDataSource vDataSource = new StaticDataSource(vPoints, vRealNodeName, false);
				vDataSource.Scale( vInfo[i].getScaling() );
				vView.setDataSource(vDataSource);
				vView.setHoleValue( 99999.99 );

				ChartDataViewSeries vSerie = vView.getSeries(0);
				if (vSerie != null)
				{
					JCChartStyle vStyle = vSerie.getStyle();
					if (vStyle != null)
					{
						// No colour is set here; each node's series keeps its default colour and
						// gets a box symbol of the frame's point size.
						vStyle.setSymbolShape( JCSymbolStyle.BOX );
						vStyle.setSymbolSize( mPointSize );
						vSerie.setStyle(vStyle);
					}
				}

				double vMinimumX = mDAO.getStartTime();
				double vMaximumX = mDAO.getStopTime();

        		JCAxis vAxis = vView.getXAxis();
        		vAxis.setMin( vMinimumX );
        		vAxis.setMax( vMaximumX );
				vAxis.setGridVisible( false );
				vAxis.setAnnotationMethod( JCAxis.VALUE );
        		vAxis.setLabelGenerator( new StatisticLabelGenerator() );
        		vAxis.setVisible( true);

        		vAxis = vView.getYAxis();
        		vAxis.setMaxIsDefault( false );
				JCChartStyle vGridStyle = vAxis.getGridStyle();
				if (vGridStyle != null)
				{
					JCLineStyle vLineStyle = new JCLineStyle(1, Color.lightGray, 3);
					vGridStyle.setLineStyle( vLineStyle );
					vAxis.setGridStyle( vGridStyle );
				}
				vAxis.setGridVisible( true );
				vAxis.setVisible( true );
			
				vView.setBatched(false);

				double vDouble = vPoints.getMaxY();
				if (vDouble > vMax)	vMax = vDouble;

				vDouble = vPoints.getMinY();
				if (vDouble < vMin)	vMin = vDouble;

				vView.setVisible(true);
			}

		} //for Stats

		// The same shared Y range is applied to every chart, so the statistics can be compared by
		// height.
		if (vMin < vMax)
		{
			for (int i = 0; i < vCharts.length; i++)
			{
				vCharts[i].setYMinMax(vMin, vMax, false);
			}
		}

		try
		{
			// Unlike the per-node layout, no log combos are filled in afterwards.
			mStatisticsPanel.setCharts(vCharts, 1, false);
		} 
		catch ( Exception pException ) 
		{
			ViewerUtils.Log(pException);
		}
	}

	// Handle events from the mShowStatPanel
	//-------------------------------------------------------------------
	public void dataChanged(JCTableDataEvent e) 
	//-------------------------------------------------------------------
	{
	 	// Rebuilds all charts from the shown table: mSelectedChartType 0 gives one chart per node,
	 	// and 1 gives one chart per statistic. The event is not read, which lets itemStateChanged
	 	// pass null.
	 	if (mShowStatPanel != null)
		{
			// The wait cursor stays on while the charts are rebuilt and is switched off after the
			// switch.
			ViewerUtils.setWaitCursor(this, true);

			switch (mSelectedChartType)
			{
				case 0:
						CreateChartPerNode(mShowStatPanel.getTable());	
						break;

				case 1:
						CreateChartPerStatistic(mShowStatPanel.getTable());		
						break;
	
				default:
						ViewerUtils.Debug("StatisticsFrame: dataChanged() Unknown ChartType" );
						break;
			}
			ViewerUtils.setWaitCursor(this, false);
		}
	}

	/** Rebuilds the charts when an item state changes.
	  */
	//-------------------------------------------------------------------
	public void itemStateChanged(ItemEvent e) 
	//-------------------------------------------------------------------
	{
		dataChanged(null);

	}

	//-------------------------------------------------------------------
	private void AddChartCombo( JComboBox pCombo, String pName, String pNodeName, String[] pTransID )
	//-------------------------------------------------------------------
	{
		// Fills a chart's combo with an empty first entry, then a node log entry, then one entry
		// per non-empty transaction ID. pNodeName labels the entries, and pName is the node passed
		// to ShowLogWindow.
		if (pCombo != null)
		{
			String vShow = pNodeName; 
			if (vShow == null)
				vShow = pName;

			// The first entry has a null title, node and transaction, so selecting it opens
			// nothing.
			ShowLogAction vEmpty = new ShowLogAction( this, null, null, null);
			pCombo.addItem( vEmpty );

			ShowLogAction vShowNodeLog = new ShowLogAction( this, (vShow + " Log..."), pName, null);
			pCombo.addItem( vShowNodeLog );

			if (pTransID != null && pTransID.length > 0)
			{
				for (int i = 0; i < pTransID.length; i++)
				{
					if (pTransID[i] != null && pTransID[i].length() > 0)
					{
						ShowLogAction vShowTransLog = new ShowLogAction(this, (pTransID[i] + " Log..."), pName, pTransID[i]);
						pCombo.addItem(vShowTransLog);
					}
				}
			}
		}
	}

	// Handle pick events from the Chart component	
	//-------------------------------------------------------------------
	public void pick( JCPickEvent pEvent ) 
	//-------------------------------------------------------------------
	{

		final JCDataIndex vIndex = pEvent.getPickResult();
		// Picks with no result, or with a distance over 10 from the nearest point, are ignored.
		if (vIndex == null || vIndex.getDistance() > 10)
		{
			return;
		}

		ChartDataView vView = vIndex.getDataView();
		// Every view these charts are given uses a StaticDataSource, which is what the cast relies
		// on.
		StaticDataSource vDataSource = (StaticDataSource) vView.getDataSource();
		RemotePacketDAO.DataPoints vPoints = vDataSource.getDataPoints();

		String vMsg = "";
		if (vPoints != null)
		{
			String vText = vDataSource.getSeriesLabels()[0];
			// When getType returns 1, the series label is looked up with getNodeName and replaced
			// by the result if there is one.
			int vChartType = getType();
	
			if ( vChartType == 1 )
			{
				if ( mDAO != null)
				{
					String vNodeName = mDAO.getNodeName( vText );
					if (vNodeName != null)
					{
						vText = vNodeName;
					}
				}				
			}
			// The picked point's index selects the subject behind that point, which the label
			// factory turns into the detailed text.
			vMsg = mLabelFactory.createDetailedLabel( vPoints.getSubjects()[vIndex.getPoint()], vText, vChartType);
		}

		mDesktop.ShowText( vMsg );

		if (pEvent.getSource() instanceof AnalyzerChart)
		{ 
			AnalyzerChart vChart = (AnalyzerChart) pEvent.getSource(); 
			// The same text is shown in the desktop's text area and in a popup label anchored at
			// the picked point.
			vChart.setEnablePopupLabel(true, null);
			JCChartLabel vPopupLabel = vChart.getPopupLabel();
			vPopupLabel.setChanged(true, 2 );
			vPopupLabel.setDataIndex( vIndex );
			vPopupLabel.setText( vMsg );
		}
	}

	//-------------------------------------------------------------------
	public static class StaticDataSource extends BaseDataSource implements AnalyzerDataSource
	//-------------------------------------------------------------------
	{
		/**
		 * Chart data source over a DataPoints object. The X and Y arrays are passed to the chart
		 * without cloning, and one series is labelled with the given name.
		 */
		private RemotePacketDAO.DataPoints mPoints = null;
		private Object mClientData = null;
		private String mName = null;
		private double mScale;

		public StaticDataSource( RemotePacketDAO.DataPoints pPoints, String pName, boolean pGenLabels )
		{
			this( pPoints, pName, null, pGenLabels );
		}

		public StaticDataSource( RemotePacketDAO.DataPoints pPoints, String pName, Object pClientData, boolean pGenLabels )
		{
			mName = pName;
			mClientData = pClientData;
			mPoints = pPoints;
			// Starts at the points' own scale until Scale is called.
			mScale = pPoints.getScale();
			Object[] vPackets = pPoints.getSubjects();
			LabelFactory vFactory = new LabelFactory();

			// use the value arrays of the data points without copying them
			setCloneArrays( false );
			seriesLabels = new String[] { pName };
			xvalues = new double[][] { pPoints.getXValues() };
			yvalues = new double[][] { pPoints.getYValues() };

			// Point labels are time labels of each subject and are built only on request. Every
			// caller in this class passes false.
			if (pGenLabels)
			{
				pointLabels = new String[ vPackets.length ];
				for (int i = 0; i < vPackets.length; i++)
				{
					pointLabels[i] = vFactory.createTimeLabel( vPackets[i] );
				}
			}
		}

		public Object getClientData()
		{
			return mClientData;
		}

		public String getDataSourceName()
		{
			return mName;
		}

		public RemotePacketDAO.DataPoints getDataPoints()
		{
			return mPoints;
		}

		/**
		 * Scales the underlying points, then fetches their Y values again so that the series shows
		 * the scaled values.
		 */
		public void Scale( double pFactor )
		{
			mScale = pFactor;
			mPoints.Scale( mScale );
			yvalues[0] = mPoints.getYValues();
		}
	}
	
	public class StatisticLabelGenerator implements JCLabelGenerator 
	{
		public Object makeLabel(double pValue, int pPrecision) 
		{
			// Axis values are truncated to a long before formatting, so 1500.9 is labelled as
			// 1500.
			return mLabelFactory.createTimeLabel ( new Long ( new Double(pValue).longValue() ) );
		}
	}

	private class DownLoadCloser
	{
		/**
		 * Set by DownloadSnapshot before recording starts. mResult and mProgress are filled by
		 * CloseDownRecording and read afterwards to decide whether to reload.
		 */
		public Recorder mRecorder = null;
		public boolean mLongRecording = false;
		public FileStructureCreator mDAOFS = null;
		public AnalyzerConfiguration mConfiguration = null;
	
		public int mResult = 0;
		public ProgressInterface mProgress = null;

		public DownLoadCloser()
		{
		
		}

		/**
		 * Finishes a recording: closes the file-structure builder, closes the recorder's current
		 * storage, stores the structure in the configuration, compresses everything into the
		 * snapshot under a Cancel dialog, then calls Delete on the builder.
		 */
		public void CloseDownRecording()
		{
			//Compact the snapshot.
			try
			{
				if (!mLongRecording && mDAOFS != null)
					mDAOFS.Close( mDesktop.getDesktopComponent() );

				if (mRecorder != null)
					mStorage = mRecorder.getCurrentStorage();

				if (mStorage != null)
					mStorage.Close();

				mStorage = null;
			}
			catch(Exception pException)
			{
				ViewerUtils.Debug(pException);
			}

			// Add stuff to configuration
			if (!mLongRecording && mDAOFS != null)
				mConfiguration.setFileStructure( mDAOFS );			

			// CreateJarFile returns the progress shown in the dialog. mResult is CLOSED_OPTION
			// when the dialog closed itself rather than through Cancel.
			mProgress = mConfiguration.CreateJarFile(true);
			mResult = AnalyzerDialog.showOptionDialog(mDesktop.getDesktopComponent(), 
				mProgress, "Compress...", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE,
				null,  new String[] {"Cancel"}, null);

			if (!mLongRecording && mDAOFS != null)
				mDAOFS.Delete();
		}
	}
	
	/**
	 * Long task that writes every node's statistics as semicolon-separated text. For each node it
	 * writes a name line, a header of millis, time and statistic IDs, then one row per time slot.
	 */
	private class SaveStatistics extends BasicLongTask
	{
		private java.io.File mFile = null;
		private boolean mAll = false;

		public SaveStatistics( java.io.File pFile, boolean pAll )
		{
			mFile = pFile;
			mAll = pAll;
			// The task text shown while the save runs; it is updated as statistics are loaded.
			mCurrentTask = "Saving statistics";
		}
		
		//-------------------------------------------------------------------
		public Object getTask()
		//-------------------------------------------------------------------
		{
			// All the work happens inside the LongRunningTask constructor, so getTask performs the
			// save. mIsDone is set only when the save returns without an exception.
			return new LongRunningTask();
		}

		private class LongRunningTask
		{
			public LongRunningTask()
			{
				try
				{
					SaveStatisticsTask( mFile, mAll);
					mIsDone = true;
				}
				catch (Exception vIgnore)
				{
					ViewerUtils.Log( vIgnore );
				}
			}

			private void SaveStatisticsTask( File pFile, boolean pAll )
			{
				FileOutputStream vFileOutStream = null;
				PrintWriter vWriter = null;
				TreeMap[] vSaveAs = null;
				RemotePacketDAO.NodeInfo[] vSorted = null;
	
				try
				{
					vFileOutStream = new FileOutputStream( pFile );
					vWriter = new PrintWriter( vFileOutStream );
	
					mDesktop.PrintAccessInfo( vWriter );

					StatisticInfo[] vStatInfos = mDAO.getStatisticsInfo();
					StatisticInfo[] vGenerated = mDAO.getGeneratedStatisticsInfo();
					String[] vNodeNames = mDAO.getNodeNames(); 

					// With pAll, every known and generated statistic is first loaded into the DAO
					// for each node that lacks it, and the task text names each one as it loads.
					if (pAll)
					{
						MemoryRemotePacketDAO vDAO = (MemoryRemotePacketDAO) mDAO;
						if (vDAO != null)
						{
							for (int nodeIdx=0; nodeIdx < vNodeNames.length; nodeIdx++)
							{
								for (int statIdx=0; statIdx<vStatInfos.length; statIdx++)
								{
									if ( vDAO.ExistsStatistic( vNodeNames[nodeIdx], vStatInfos[statIdx].getId() ) == false)
									{
										mCurrentTask = "Loading statistic " + vStatInfos[statIdx].getDisplayName();
										vDAO.MakeStatisticAvailable( vNodeNames[nodeIdx], vStatInfos[statIdx]);
									}
								}

								if (vGenerated != null )
								{
									for (int genIdx=0; genIdx<vGenerated.length; genIdx++)
									{
										if ( vDAO.ExistsStatistic( vNodeNames[nodeIdx], vGenerated[genIdx].getId() ) == false)
										{
											mCurrentTask = "Loading statistic " + vGenerated[genIdx].getDisplayName();
											vDAO.MakeStatisticAvailable( vNodeNames[nodeIdx], vGenerated[genIdx] );
										}
									}
								}
							}
						}
					}

					vSorted = DAOUtils.getNodeNamesSortedOnRealNodeName(mDAO);
					// One time map per node, in the same real-name order used for the output.
					vSaveAs = new TreeMap[ vSorted.length ];

					mCurrentTask = "Saving statistics";
					for (int nodeIdx=0; nodeIdx < vSorted.length; nodeIdx++)
					{
						String vNodeId = vSorted[nodeIdx].getId();
						vSaveAs[ nodeIdx ] = null;

						if (vNodeId != null)
						{
							TreeMap vTimeMap = new TreeMap();

							for (int statIdx=0; statIdx<vStatInfos.length; statIdx++)
							{
								// Each time map is keyed by time, and each value is a TreeMap from
								// statistic ID to value text, as the writing code below reads it
								// back.
								ProcessStatisticToSave( vNodeId, vStatInfos[statIdx], pAll, vTimeMap );
							}
	
							if (vGenerated != null)
							{
								for (int genIdx=0; genIdx<vGenerated.length; genIdx++)
								{
									ProcessStatisticToSave( vNodeId, vGenerated[genIdx], pAll, vTimeMap );
								}
							}

							vSaveAs[ nodeIdx ] = vTimeMap;
						}
					}
				}
				catch (Exception pException)
				{
					ViewerUtils.Log( pException );
				}
				finally
				{
					// Output is written in finally, so whatever was collected before a failure is
					// still saved.
					if (vSorted != null &&  vSaveAs != null)
					{
						for (int i = 0; i < vSorted.length; i++)
						{
							String vNodeName = vSorted[i].getId();
							if (vNodeName != null)
							{
								String vRealNodeName = vSorted[i].getName();
								if (vRealNodeName == null)
								{
									vRealNodeName = vNodeName;
								}
								// Print real node name
								vWriter.print( vRealNodeName + "\n" );
		
								TreeMap vTime = vSaveAs[ i ];
								if (vTime != null)
								{
									// The column list is the union of statistic IDs over all time
									// slots, in first-seen order while walking the times in
									// ascending order. For example, IDs {a} at t1 and {a,b} at t2
									// give columns a;b.
									Vector vStatistics = new Vector();
										// First construct columns
									Set vTimeSlots = vTime.keySet();
									if (vTimeSlots != null)
									{
										Iterator vLoopTimeSlots = vTimeSlots.iterator();
										while (vLoopTimeSlots.hasNext())
										{
											Long vX = (Long) vLoopTimeSlots.next();
											if (vX != null)
											{
												TreeMap vStats = (TreeMap) vTime.get(vX);
												if (vStats != null)
												{
													Set vStatIDs = vStats.keySet();
													if (vStatIDs != null)
													{
														Iterator vLoopStatIDs = vStatIDs.iterator();
														while (vLoopStatIDs.hasNext())
														{
															String vStatID =(String)vLoopStatIDs.next();
															if (vStatistics.contains(vStatID) == false)
																vStatistics.add(vStatID);
														}
													}
												}
											}
										}
									}
	
									// Write the header
									vWriter.print( "millis;" );
									// Header row: millis;time; followed by each column ID, each
									// ending with a semicolon.
									vWriter.print( "time;" );
									for(int j=0; j<vStatistics.size(); j++)
									{
										vWriter.print( vStatistics.get(j) + ";" );
									}
									vWriter.print( "\n" );
	
	
									// Now process all the statistics
									vTimeSlots = vTime.keySet();
									if (vTimeSlots != null)
									{
										Iterator vLoopTimeSlots = vTimeSlots.iterator();
										while (vLoopTimeSlots.hasNext())
										{
											Long vMillisKey = (Long) vLoopTimeSlots.next();
											if (vMillisKey != null)
											{
												// Each row starts with the raw time key and its
												// formatted time label.
												String vMillis = vMillisKey.toString();
												String vConverted = mLabelFactory.createTimeLabel( vMillisKey ).toString();

												vWriter.print( vMillis + ";" );
												vWriter.print( vConverted + ";" );
												
												// Get the treemap with statisticids
												TreeMap vStats = (TreeMap) vTime.get(vMillisKey);
												if (vStats != null)
												{
													// Missing or null values print an empty field so
													// that the columns stay aligned. With the columns
													// a;b above, a slot holding only a=v ends with
													// "v;;".
													for(int j=0; j<vStatistics.size(); j++)
													{
														String vKey = (String)vStatistics.get(j);
														if (vStats.containsKey(vKey) == true)
														{
															String vY = (String) vStats.get(vKey);
															if (vY != null)
															{
																vWriter.print( vY + ";");
															}
															else
															{
																vWriter.print(";");
															}
														} 
														else 
														{
															vWriter.print(";");
														}
													}
												}
											
											} // key !=null
											// A row is ended even when the slot's map is null,
											// leaving only the millis and time fields.
											vWriter.print( "\n" );										
										} // while(TimeSlots)
									} // if(TimeSlots)
								} // TimeMap !=null
							}
						}
					}

					// Closing the PrintWriter also closes the stream it wraps; the second close is
					// guarded.
					if (vWriter != null)
						vWriter.close();
	
					if (vFileOutStream != null)
					{
						try { vFileOutStream.close();
						} catch (Exception vIgnore) {}
					}
				}
			}
		}
	}

	//-------------------------------------------------------------------
	public static class LoadStatisticsAction extends AbstractAction
	//-------------------------------------------------------------------
	{
		private final StatisticsFrame mFrame;
		
		public LoadStatisticsAction(StatisticsFrame pFrame, String pMenuText) 
		{
		    super(pMenuText); 
		    mFrame = pFrame;
		}
		
		/**
		 * Loads compound statistic definitions from a chosen file into the frame's DAO. A false
		 * result from DoLoadStatistics is reported as missing statistics.
		 */
		public void actionPerformed(ActionEvent pEvent) 
		{ 
			JFileChooser vChooser = ViewerUtils.getFileChooser( 1, "Select a file with statistics..." );
			vChooser.setSelectedFile( new File( "statistics.cml" ) );
			
			int vSelected = vChooser.showOpenDialog( mFrame.mDesktop.getDesktopComponent() );
			if (vSelected == JFileChooser.APPROVE_OPTION)
			{
				File vFile = vChooser.getSelectedFile();

				if ( !ViewerUtils.DoLoadStatistics( vFile, mFrame.mDAO) )
				{
					AnalyzerDialog.showMessageDialog(mFrame.mDesktop.getDesktopComponent(), "One or more necessary statistics not found", "Error loading statistics", JOptionPane.ERROR_MESSAGE, null);
				}
			}
		}
	}

	//-------------------------------------------------------------------
	public static class LoadPrecannedStatisticsAction extends AbstractAction
	//-------------------------------------------------------------------
	{
		URL mPrecannedCmpdStatFileURL = null;
		private final StatisticsFrame mFrame;

		public LoadPrecannedStatisticsAction(StatisticsFrame pFrame, String pMenuText, URL pURLToLoad)
		{
			super(pMenuText);
			mFrame = pFrame;
			mPrecannedCmpdStatFileURL = pURLToLoad;
		}

		public void actionPerformed(ActionEvent pEvent)
		{
			try
			{
				// The template URL's stream is given to DoLoadStatistics. Any exception, including
				// a failure to open the URL, ends in an error message.
				InputStream vInputStream = mPrecannedCmpdStatFileURL.openStream();

				if ( !ViewerUtils.DoLoadStatistics( vInputStream, mFrame.mDAO) )
				{
					AnalyzerDialog.showMessageDialog(mFrame.mDesktop.getDesktopComponent(), "One or more necessary statistics not found", "Error loading statistics", JOptionPane.ERROR_MESSAGE, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				AnalyzerDialog.showMessageDialog(mFrame.mDesktop.getDesktopComponent(), "Unable to load from chosen file", "Error loading statistics", JOptionPane.ERROR_MESSAGE, null);
			}
		}
	}

	//-------------------------------------------------------------------
	public static class SaveStatisticsAction extends AbstractAction
	//-------------------------------------------------------------------
	{
		private final StatisticsFrame mFrame;

		public SaveStatisticsAction( StatisticsFrame pFrame )
		{
		    super( "Save definitions...");
		    mFrame = pFrame;
		}
		
		public void actionPerformed(ActionEvent pEvent) 
		{ 
			// Saves only the generated statistic definitions, asking before replacing an existing
			// file.
			JFileChooser vChooser = ViewerUtils.getFileChooser( 2, "Select a file to save to..." );
			vChooser.setSelectedFile( new File( "statistics.cml" ) );
			
			int vSelected = vChooser.showSaveDialog( mFrame.mDesktop.getDesktopComponent() );
			if (vSelected == JFileChooser.APPROVE_OPTION)
			{
				File vFile = vChooser.getSelectedFile();
				if ( vFile.exists() )
				{
					String vMsg = "Are you sure to overwrite this file?\n" ;
					vMsg = vMsg + vFile.getAbsolutePath();
					int vAnswer = AnalyzerDialog.showConfirmDialog( mFrame.getDesktop().getDesktopComponent(), vMsg,
						"Please Confirm", JOptionPane.YES_NO_OPTION,  JOptionPane.QUESTION_MESSAGE, null);

					// Only an explicit Yes overwrites. Closing the dialog cancels like No.
					if (vAnswer != JOptionPane.YES_OPTION)
					{
						return;
					}
					vFile.delete();
				}

				ViewerUtils.DoSaveStatistics( vFile, mFrame.mDAO.getGeneratedStatisticsInfo() );
			}
		}
	}

	//-------------------------------------------------------------------
	public static class ShowLogAction extends AbstractAction
	//-------------------------------------------------------------------
	{
		String mTitle = null;
		String mNode = null;
		String mTransID = null;
		private final StatisticsFrame mFrame;

		public ShowLogAction( StatisticsFrame pFrame, String pTitle, String pNode, String pTransID)
		{
			super(pTitle);
			mFrame = pFrame;
			mTitle = pTitle;
			mNode = pNode;
			mTransID = pTransID;
		}

		public void actionPerformed(ActionEvent pEvent)
		{
			// Entries with neither a node nor a transaction, such as the empty first combo entry,
			// do nothing.
			if ((mNode != null) || (mTransID != null))
			{
				mFrame.ShowLogWindow( mNode, mTransID);
			}
		}

        /**
         * The combo box shows this title for the entry.
         */
        public String toString()
        {
        	return mTitle;
        }
	}

	//-------------------------------------------------------------------
	public static class ShowManageabilityResultAction extends AbstractAction
	//-------------------------------------------------------------------
	{
		String mTitle = null;
		File mFile = null;
		private final StatisticsFrame mFrame;

		public ShowManageabilityResultAction( StatisticsFrame pFrame, String pTitle, File pFile )
		{
			super(pTitle);
			mFrame = pFrame;
			mFile = pFile;
		}

		public void actionPerformed(ActionEvent pEvent)
		{
			// A missing file is ignored silently.
			if (mFile != null)
			{
				if (mFile.exists())
					mFrame.ShowManageabilityResult( mFile );
			}
		}

        public String toString()
        {
        	return mTitle;
        }
	}
	
	//-------------------------------------------------------------------
	public static class NewRateAction extends AbstractAction
	//-------------------------------------------------------------------
	{
		private final StatisticsFrame mFrame;

		public NewRateAction(StatisticsFrame pFrame, String pTitle) 
		{
		    super(pTitle); 
		    mFrame = pFrame;
		}
		
		public void actionPerformed(ActionEvent pEvent) 
		{ 
			// The type number is passed unchanged to mDAO.CreateNewStatistic.
			mFrame.DoCreateSingleDependencyStatistic("New Rate Statistic", 4);
		}
	}

	//-------------------------------------------------------------------
	public static class NewAverageAction extends AbstractAction
	//-------------------------------------------------------------------
	{
		private final StatisticsFrame mFrame;

		public NewAverageAction(StatisticsFrame pFrame, String pTitle) 
		{
		    super(pTitle); 
		    mFrame = pFrame;
		}
		
		public void actionPerformed(ActionEvent pEvent) 
		{ 
			mFrame.DoCreateSingleDependencyStatistic("New Average Value Statistic", 7);
		}
	}

	//-------------------------------------------------------------------
	public static class NewResetAction extends AbstractAction
	//-------------------------------------------------------------------
	{
		private final StatisticsFrame mFrame;

		public NewResetAction(StatisticsFrame pFrame, String pTitle) 
		{
		    super(pTitle); 
		    mFrame = pFrame;
		}
		
		public void actionPerformed(ActionEvent pEvent) 
		{ 
			mFrame.DoCreateSingleDependencyStatistic("New Reset (to zero) Statistic", 8);
		}
	}

	//-------------------------------------------------------------------
	public static class NewAggregationAction extends AbstractAction
	//-------------------------------------------------------------------
	{
		private final StatisticsFrame mFrame;

		public NewAggregationAction(StatisticsFrame pFrame, String pTitle) 
		{
		    super(pTitle); 
		    mFrame = pFrame;
		}
		
		public void actionPerformed(ActionEvent pEvent) 
		{ 
			mFrame.DoCreateSingleDependencyStatistic("New Aggregate Statistic", 5);
		}
	}

	/**
	 * Shows a selection dialog for one source statistic, then asks the DAO to create a statistic
	 * of type pStatType from it. Nothing is created when no statistic was chosen, and a false
	 * result leads to an error dialog.
	 */
	private void DoCreateSingleDependencyStatistic( String pPrompt, int pStatType )
	{
		String vStatistic = null;
		String vName = null;
		
		if (mAvailStatPanel != null)
		{
			// DoNewOp passes 1 here and reads a second statistic, whereas this method reads only
			// the first.
			SelectStatistic vSelection = new SelectStatistic( mAvailStatPanel.getTreeModel(), 0 );

			if (vSelection  != null)
			{
				// Blocks until the dialog is closed. The selection is then read, whichever way the
				// dialog was dismissed.
				AnalyzerDialog.showMessageDialog(mDesktop.getDesktopComponent(), 
					vSelection, pPrompt, JOptionPane.QUESTION_MESSAGE, null);

				vStatistic = vSelection.getStatistic( 0 );
				vName = vSelection.getName();
      		}
		}

		if (vStatistic != null && vStatistic.length() > 0)
		{
			if ( mDAO.CreateNewStatistic( vName, pStatType, vStatistic) == false)
			{
				AnalyzerDialog.showMessageDialog(mDesktop.getDesktopComponent(), 
					"Does the statistic " + vStatistic + " exist?\nDuplicate definition of " + vName + "?",
					"Cannot create new statistic",JOptionPane.ERROR_MESSAGE, null);
			}
		}
	}

	//-------------------------------------------------------------------
	public static class NewOpAction extends AbstractAction
	//-------------------------------------------------------------------
	{
		private final StatisticsFrame mFrame;

		public NewOpAction(StatisticsFrame pFrame, String pTitle) 
		{
		    super(pTitle); 
		    mFrame = pFrame;
		}
		
		public void actionPerformed(ActionEvent pEvent) 
		{ 
			mFrame.DoNewOp();
		}
	}

	/**
	 * Combines two chosen statistics with the chosen operation, and both names must be non-empty.
	 * They go to the DAO as one comma-joined string such as "a,b", and are shown as "a and b" if
	 * creation fails.
	 */
	private void DoNewOp()
	{
		String vStatisticOne = null;
		String vStatisticTwo = null;
		String vName = null;
		int vOperation = 0;
	
		if ( mAvailStatPanel != null )
		{
			SelectStatistic vSelection = new SelectStatistic( mAvailStatPanel.getTreeModel(), 1 );
			if (vSelection  != null)
			{
				AnalyzerDialog.showMessageDialog(mDesktop.getDesktopComponent(), vSelection, 
					"New Combination", JOptionPane.QUESTION_MESSAGE, null);

				vStatisticOne = vSelection.getStatistic( 0 );
				vStatisticTwo = vSelection.getStatistic( 1 );
				vName = vSelection.getName();
				vOperation = vSelection.getOperation();
      		}
		}

		if (vStatisticOne != null && vStatisticTwo != null)
		{
			if (vStatisticOne.length() > 0 && vStatisticTwo.length() > 0)
			{
				String vStatistics = vStatisticOne + "," + vStatisticTwo;
				if (mDAO.CreateNewStatistic(vName, vOperation, vStatistics) == false)
				{
					vStatistics = FormatUtils.ReplaceSubString( vStatistics, ",", " and ");
					AnalyzerDialog.showMessageDialog(mDesktop.getDesktopComponent(), 
						"Do the statistics " + vStatistics + " exist?\nDuplicate definition of " + vName + "?", 
						"Cannot create new statistic", JOptionPane.ERROR_MESSAGE, null);
				}
			}
		}
	}
}
