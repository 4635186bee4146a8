/*
 * A Swing panel that shows remote log packets from an IndexedCircularStorage in a table with a
 * toolbar, in postmortem, real-time or consolidated form. setLogStorage feeds the storage in, and
 * ApplyFilter wraps it in the current filter, builds the table columns and then rebuilds the entry
 * detail dialog whose fields match those columns. The filter, search and save actions change
 * shared fields such as mLogFilter, mSearchFilter and mRawTimeData and then call back into
 * ApplyFilter or the LogPanel. The filter and search dialogs only work after setLogStorage has
 * created their panels, and saving runs as a long task that reads the current data source row by
 * row.
 */
package com.garvonor.analyzer.ui;

import com.emc.centera.remote.RemotePacket;
import com.garvonor.analyzer.AnalyzerTableModel;
import com.garvonor.analyzer.BasicFieldAccessor;
import com.garvonor.analyzer.BasicLongTask;
import com.garvonor.analyzer.Filter;
import com.garvonor.analyzer.FilterLogLevels;
import com.garvonor.analyzer.SearchFilter;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.data.FilteredPacketDataSource;
import com.garvonor.analyzer.data.IndexedCircularStorage;
import com.garvonor.analyzer.data.PacketDataSource;
import com.garvonor.analyzer.data.RemotePacketAccessor;
import com.garvonor.analyzer.data.SimplePacketDataSource;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.ManageabilityClientUtils;
import com.garvonor.remote.api.NodeStatusInformation;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.JCTableCellInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.text.JTextComponent;

/**
 * The layout type is fixed at construction, so the mRealTime and mConsolidated flags decide once
 * which toolbar buttons, columns and detail fields exist.
 */
public class FilteredLogPanel extends JPanel
{
	// Some public constants
	public static final int sPOSTMORTEM = 0;
	/**
	 * Any constructor type other than sREALTIME or sCONSOLIDATED behaves as sPOSTMORTEM, because
	 * only these two values set a flag.
	 */
	public static final int sREALTIME = 1;
	public static final int sCONSOLIDATED = 2;

	// Constants
	public static final int SEARCH_START =   0;
	/**
	 * These values are passed to SearchAction and SearchLog to pick between opening the search
	 * dialog and stepping forward or back.
	 */
	public static final int SEARCH_NEXT =    1;
	public static final int SEARCH_PREV =    2;

	/**
	 * The label text shown while capture runs; PauseAction swaps it with kResume when paused.
	 */
	private static final String kPause = "   Pause   ";
	private static final String kResume = " Paused ";

	// Private class members
	private final AnalyzerDesktop mDesktop;
	/**
	 * Both flags are derived from the constructor type and at most one of them can be true.
	 */
	private final boolean mRealTime;
	private final boolean mConsolidated;
	/**
	 * When true, ApplyFilter builds the Timestamp column with no mapper, so the raw long value is
	 * shown; RawTimeDataAction toggles it.
	 */
	private boolean mRawTimeData = false;
	/**
	 * Stays null until setLogStorage, and ApplyFilter does nothing while it is null.
	 */
	private IndexedCircularStorage mStorage = null;
	private LogPanel mLogPanel = null;
	private FilterLogLevels mLogFilter = null;
	/**
	 * The filter that ApplyFilter wraps the storage with; setLogFilter points it at mLogFilter.
	 */
	private Filter mCurrFilter = null;
	private SearchFilter mSearchFilter = null;
	/**
	 * Replaced by a new SimplePacketDataSource on every ApplyFilter, and read by the save task,
	 * the search panel setup and nearest-event lookup.
	 */
	private AnalyzerTableModel mDataSource = null; // Filtered rows
	/**
	 * Created in setLogStorage, so the filter dialog is inert before a storage is set.
	 */
	private LogFilterPanel mLogFilterPanel = null;
	private SearchPanel mSearchPanel = null;
	private Action mClearAction = null;
	private Action mSearchAction = null;
	private Action mSearchNextAction = null;
	private Action mSearchPreviousAction = null;
	private Action mShowFilterDialogAction = null;
	private Action mShowColumnsDialogAction = null;
	private Action mSaveAsTextAction = null;
	private PauseAction mPauseLoggingAction = null;
	private JButton mPauseButton = null;
	private JButton mSaveAsTextButton = null;
	private LogEntryDetailDialog mDetailDialog = null;
	/**
	 * Maps an uppercase level name to the row background used by CustomCellInfo and getColor.
	 */
	private final Map mColorMap;
	/**
	 * Map from a system ID string to NodeStatusInformation, fetched once on the first ApplyFilter
	 * that succeeds and reused afterwards.
	 */
	private Map mNodeList = null;
	private static String MODULE_NAME = "LogPanel";

	// Constructor for postmortem analysis
	public FilteredLogPanel( AnalyzerDesktop pDesktop)
	{
		this( pDesktop, sPOSTMORTEM);
	}

	// Constructor for the given panel type (postmortem, real-time or consolidated)
	public FilteredLogPanel( AnalyzerDesktop pDesktop, int pType)
	{
		// The storage and data source start out null; nothing is shown until setLogStorage is
		// called.
		mDesktop = pDesktop;
		mStorage = null;
		mDataSource = null;
		mRealTime = (pType == sREALTIME);
		mConsolidated = (pType == sCONSOLIDATED);

		// The level filter starts out as the current filter, so the first ApplyFilter uses it.
		mLogFilter = new FilterLogLevels( true, true, true, true, true, true, null, null,true);
		// The index passed here lines up with the Name column (3) in the consolidated layout and
		// the Module column (6) otherwise, following the column order that ApplyFilter builds.
		mSearchFilter = new SearchFilter(false, false,
				mConsolidated ? 3 : 6,
				"", "");
		mCurrFilter = mLogFilter;

		// Keys are uppercase because CustomCellInfo uppercases the cell text before the lookup;
		// "WATCH" matches the Level text given to event type 1.
		mColorMap = new HashMap();
		mColorMap.put( "WARNING", Color.orange);
		mColorMap.put( "STATUS", Color.yellow);
		mColorMap.put( "ERROR", Color.red);
		mColorMap.put( "WATCH", new Color( 240, 10, 50));

		// InitGUI needs the flags and actions set above, since it decides from them which buttons
		// to add.
		InitGUI();
	}

	// Initialization and GUI setup
	private void CreateActions()
	{
		// Each action keeps a reference back to this panel and calls one of its methods when
		// fired.
		mClearAction = new ClearAction(this);
		mSearchAction = new SearchAction(this, SEARCH_START);
		mSearchNextAction = new SearchAction(this, SEARCH_NEXT);
		mSearchPreviousAction = new SearchAction(this, SEARCH_PREV);
		mShowFilterDialogAction = new ShowFilterDialogAction(this);
		mShowColumnsDialogAction = new ShowColumnsDialogAction(this);
		mPauseLoggingAction = new PauseAction(this);
		mSaveAsTextAction = new SaveAsTextAction(this);
	}

	/**
	 * Actions must exist before the toolbar buttons are built from them, which is why
	 * CreateActions runs first.
	 */
	private void InitGUI()
	{
		CreateActions();

		mLogPanel = new LogPanel( mDesktop);
		mLogPanel.setTableCellInfoModel(new CustomCellInfo());
		setLayout( new BorderLayout());
		add( mLogPanel, BorderLayout.CENTER);
		// Mouse clicks on the table go to a listener that gets this panel, which leads to
		// ShowDetailFrame.
		getTable().addMouseListener(new FilteredLogPanelDetailClickListener(this));

		// Toolbar stuff
		JToolBar vToolbar = new JToolBar();
		vToolbar.setFloatable( false);
		// The consolidated view has no Filter button, so its level filter stays at the default set
		// in the constructor.
		if (!mConsolidated)
			vToolbar.add( new JButton( mShowFilterDialogAction));

		vToolbar.add( new JButton( mShowColumnsDialogAction));
		vToolbar.addSeparator();
		vToolbar.add( new JButton( mSearchAction));
		vToolbar.add( new JButton( mSearchPreviousAction));
		vToolbar.add( new JButton( mSearchNextAction));
		vToolbar.addSeparator();
		// Pause and Clear only exist in real-time mode, so mPauseButton stays null in the other
		// modes.
		if ( mRealTime)	{
			mPauseButton = new JButton( mPauseLoggingAction);
			vToolbar.add( mPauseButton);
		}
		mSaveAsTextButton = new JButton( mSaveAsTextAction);
		// In real-time mode saving starts disabled and is only enabled by PauseLogging while
		// paused; in the other modes it is enabled from the start.
		mSaveAsTextButton.setEnabled( !mRealTime);
		vToolbar.add( mSaveAsTextButton);
		if ( mRealTime)	vToolbar.add( new JButton( mClearAction));
		vToolbar.addSeparator();
		// The raw time toggle is a checkbox menu item placed in the toolbar; each click flips
		// mRawTimeData and rebuilds the columns.
		vToolbar.add( new JCheckBoxMenuItem( new RawTimeDataAction(this)));
		add( vToolbar, BorderLayout.NORTH);
	}

	/**
	 * Relies on mDetailDialog, which updateDetailDialog creates during the first ApplyFilter.
	 */
	final void ShowDetailFrame(int row){
		mDetailDialog.showLogEntry(row, true);
	}

	/**
	 * Does nothing until setLogStorage has created mLogFilterPanel.
	 */
	public void ShowLogFilterDialog() {
		if ( mLogFilterPanel == null) return;

		// The panel is loaded from the current filter each time, so Cancel leaves mLogFilter as it
		// was.
		mLogFilterPanel.setLogFilter( mLogFilter);
		mLogFilterPanel.loadLogSettings();
		final int vSelection =
			JOptionPane.showInternalConfirmDialog(
				mDesktop.getDesktopComponent(),
				mLogFilterPanel,
				"Log Events Filter",
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);

		// On OK the panel's filter becomes the current one and the table is rebuilt with it.
		if ( vSelection == JOptionPane.OK_OPTION) {
			mLogFilterPanel.saveLogSettings();
			mLogFilter = mLogFilterPanel.getLogFilter();
			setLogFilter( mLogFilter);
			ApplyFilter();
		}
	}

	/**
	 * Does nothing until setLogStorage has created mSearchPanel, even for the next and previous
	 * steps.
	 */
	public void SearchLog( final int pDirection) {
		if ( mSearchPanel == null) return;

		// Next and previous reuse the last accepted search filter and do nothing while it is not
		// valid; a direction outside the three constants is ignored.
		switch ( pDirection) {
			case SEARCH_START:
				ShowSearchDialog();
				break;
			case SEARCH_NEXT:
				if ( mSearchFilter.IsValid())
					mLogPanel.ShowNextLineMatching( mSearchFilter);
				break;
			case SEARCH_PREV:
				if ( mSearchFilter.IsValid())
					mLogPanel.ShowPreviousLineMatching( mSearchFilter);
				break;
		}
	}

	/**
	 * The dialog is seeded with the last search filter, so reopening it shows the previous search.
	 */
	public void ShowSearchDialog() {
		if ( mSearchPanel == null) return;

		mSearchPanel.SetSearchFilter( mSearchFilter);
		final int vSelection =
			JOptionPane.showInternalConfirmDialog(
				mDesktop.getDesktopComponent(),
				mSearchPanel,
				"Search log events...",
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);

		// The new filter is kept even when not valid, which then makes the next and previous
		// buttons do nothing.
		if ( vSelection == JOptionPane.OK_OPTION) {
			mSearchFilter = mSearchPanel.GetSearchFilter();
			if ( mSearchFilter.IsValid())
				mLogPanel.ShowLineMatching( mSearchFilter);
		}
	}

	/**
	 * Column choices are saved under MODULE_NAME right after the dialog, and setLogStorage loads
	 * them back under the same key.
	 */
	public void ShowColumnDialog() {
		mLogPanel.ShowColumnDialog();
		((ObneroListTable)mLogPanel.getTable()).saveColumnSettings(MODULE_NAME);
	}

	/**
	 * Flips the LogPanel's auto-show setting for newly added rows.
	 */
	protected void ToggleAutoScroll() {
		mLogPanel.SetAutoShowAddedRows( !mLogPanel.IsAutoShowAddedRows());
	}

	/**
	 * Builds the file chooser with a preset file name, asks before overwriting, and then hands the
	 * writing to SaveAsTextTask behind a wait dialog.
	 */
	private void SaveAsText() {
		final JFileChooser vChooser =
			ViewerUtils.getFileChooser(
				6,
				"Select a file to save to...");

		// The chooser starts on a file named "logging.txt".
		vChooser.setSelectedFile( new File( "logging.txt"));
		final int vSelection = vChooser.showSaveDialog( this);
		if ( vSelection != JFileChooser.APPROVE_OPTION)
			return;

		// An existing file is deleted only after an explicit Yes; any other answer returns before
		// the delete.
		final File vFile = vChooser.getSelectedFile();
		if ( vFile != null && vFile.exists()) {
			final int vDeleteIt =
				AnalyzerDialog.showConfirmDialog(
					mDesktop.getDesktopComponent(),
					"Are you sure to overwrite this file?\n" + vFile.getAbsolutePath(),
					"Please Confirm",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null);

			// Only an explicit Yes overwrites. Closing the confirm dialog cancels like No.
			if ( vDeleteIt != JOptionPane.YES_OPTION) return;
			vFile.delete();
		}
		// The save task runs through AnalyzerDialog.PleaseWait; it deletes an existing file again
		// before writing.
		if ( vFile != null)
			AnalyzerDialog.PleaseWait( mDesktop.getDesktopComponent(), new SaveAsTextTask(vFile), 0, false);
	}

	// Apply filter and refresh log table
	protected void ApplyFilter() {
		// Without a storage there is nothing to wrap, so the current table stays as it is.
		if ( mStorage == null) return;

		// The node list is fetched from the connection manager's client once; if the fetch throws,
		// the error is logged, the map stays null and the next ApplyFilter tries again.
		if (mNodeList == null) {
			try { mNodeList = ManageabilityClientUtils.retrieveNodeList(mDesktop.getConnectionManager().getClient());
			} catch (Exception e) { ViewerUtils.Log(e); }
		}

		// Rows pass through the current filter first, and SimplePacketDataSource then adds the
		// columns defined below in a fixed order.
		final FilteredPacketDataSource vStorageWrapper = new FilteredPacketDataSource( mStorage, mCurrFilter);
		final SimplePacketDataSource vSimpleSource = new SimplePacketDataSource( vStorageWrapper);
		try {
			// Every column's hidden state is carried over from the previous data source by name,
			// so a rebuild keeps the user's choices. Timestamp reads long field 110 by reflection,
			// and the mapper is left out when raw time data is requested.
			vSimpleSource.AddColumn(new TableColumn( "Timestamp",
					(mConsolidated ? 12 : 7),
					currentColumnVisibility( "Timestamp", false),
					new RemotePacketAccessor(110, RemotePacket.class.getMethod( "getLongValue", new Class[] { Integer.TYPE }),
								(mRawTimeData ? null : new MapTimestamps(mConsolidated)))));
			// The column order is Timestamp, Level, Node, Source, Thread, ThreadGroup, Module,
			// Transaction Origin, Transaction Type, Transaction ID and Message, or Timestamp,
			// Node, Source, Name and Message when consolidated. updateDetailDialog builds its
			// fields in the same order.
			if (!mConsolidated)
				vSimpleSource.AddColumn(new TableColumn( "Level", 6,
					currentColumnVisibility( "Level", false),
					new BasicFieldAccessor() {
						public Object getValue( final Object pObj) {
							try {
								if ( !(pObj instanceof RemotePacket)) return null;
								final RemotePacket vRemote = (RemotePacket) pObj;
								// Event type 0 maps int field 203, read with -1 as its default,
								// through ApiUtils.getTypeName; type 1 is shown as "WATCH" so it
								// picks up that entry in mColorMap; any other type gives null.
								final int vType = vRemote.getEventType();
								if ( vType == 0) {
									final int vLevel = vRemote.getIntValue( 203, -1);
									return ApiUtils.getTypeName(vLevel);
								} else if ( vType == 1) {
									return "WATCH";
								} else {
									return null;
								}
							} catch ( final Exception exc) {
								ViewerUtils.Log( exc);
								return null;
							}
						}
					}
				));
			// The Node and Source columns both read string field 108. Node replaces the value with
			// the node name when mNodeList knows that ID and shows the raw ID otherwise.
			vSimpleSource.AddColumn(new TableColumn("Node", 6,
					currentColumnVisibility( "Node", mConsolidated ),
					new BasicFieldAccessor() {
						public Object getValue( final Object pObj) {
							try {
								if ( !(pObj instanceof RemotePacket)) return "--";
								final RemotePacket vRemote = (RemotePacket) pObj;
								final String vSystemID = vRemote.getStringValue( 108);
								// If the node list was never fetched, mNodeList is null, the get
								// throws, and the catch below logs it and shows "--".
								final NodeStatusInformation vInfo = (NodeStatusInformation)mNodeList.get(vSystemID);
								if (vInfo == null)
									return vSystemID;
								return vInfo.getNodeName();
							} catch (Exception e) {
								ViewerUtils.Log(e);
								return "--";
							}
						}
				}
			));
			// Source shows field 108 as it is, with no mapper.
			vSimpleSource.AddColumn(
				new TableColumn( "Source", 6,
				currentColumnVisibility( "Source", mConsolidated ),
				new RemotePacketAccessor(108,
									RemotePacket.class.getMethod( "getStringValue", new Class[] { Integer.TYPE }),
									null
									) ));
			// The consolidated-only Name column reads string field 206 for event type 0 and is
			// empty for other types. Field 206 is the same field the Module column reads in the
			// other layout.
			if ( mConsolidated)
				vSimpleSource.AddColumn( new TableColumn( "Name", 6,
													currentColumnVisibility( "Name", false),
													new BasicFieldAccessor() {
														public Object getValue( final Object pObj) {
															try {
																if ( !(pObj instanceof RemotePacket)) return "";
																final RemotePacket vRemote = (RemotePacket) pObj;
																if ( vRemote == null) return "";
																final int vType = vRemote.getEventType();
																if ( vType != 0) return "";
																return vRemote.getStringValue(206);
															} catch ( final Exception ignore) {
																ViewerUtils.Log( ignore);
																return "";
															}
														}
													}
												));
			// Thread, ThreadGroup, Module, Transaction Origin, Transaction Type and Transaction ID
			// all follow one rule: event type 0 reads its own string field, type 1 shows "N/A",
			// and other types give null.
			if ( !mConsolidated)
				vSimpleSource.AddColumn( new TableColumn( "Thread", 8,
					currentColumnVisibility( "Thread", true),
					new BasicFieldAccessor() {
						public Object getValue( final Object pObj) {
							try {
								if ( !(pObj instanceof RemotePacket)) return null;
								final RemotePacket vRemote = (RemotePacket) pObj;
								final int vType = vRemote.getEventType();
								if ( vType == 0) {
									return vRemote.getStringValue( 205);
								} else if ( vType == 1) {
									return "N/A";
								} else {
									return null;
								}
							} catch ( final Exception exc) {
								ViewerUtils.Log( exc);
								return null;
							}
						}
					}
				));
			if ( !mConsolidated)
				vSimpleSource.AddColumn( new TableColumn( "ThreadGroup", 12,
								currentColumnVisibility( "ThreadGroup", true),
								new BasicFieldAccessor() {
									public Object getValue( final Object pObj) {
										try {
											if ( !(pObj instanceof RemotePacket)) return null;
											final RemotePacket vRemote = (RemotePacket) pObj;
											final int vType = vRemote.getEventType();
											if ( vType == 0) {
												return vRemote.getStringValue( 204);
											} else if ( vType == 1) {
												return "N/A";
											} else {
												return null;
											}
										} catch ( final Exception exc) {
											ViewerUtils.Log( exc);
											return null;
										}
									}
								}
								));
			if ( !mConsolidated)
				vSimpleSource.AddColumn( new TableColumn( "Module", 8,
					currentColumnVisibility( "Module", true),
					new BasicFieldAccessor() {
						public Object getValue( final Object pObj) {
							try {
								if ( !(pObj instanceof RemotePacket)) return null;
								final RemotePacket vRemote = (RemotePacket) pObj;
								final int vType = vRemote.getEventType();
								if ( vType == 0) {
									return vRemote.getStringValue( 206);
								} else if ( vType == 1) {
									return "N/A";
								} else {
									return null;
								}
							} catch ( final Exception exc) {
								ViewerUtils.Log( exc);
								return null;
							}
						}
					}
				));
			if ( !mConsolidated)
				vSimpleSource.AddColumn( new TableColumn( "Transaction Origin", 8,
					currentColumnVisibility( "Transaction Origin", true),
					new BasicFieldAccessor() {
						public Object getValue( final Object pObj) {
							try {
								if ( !(pObj instanceof RemotePacket)) return null;
								final RemotePacket vRemote = (RemotePacket) pObj;
								final int vType = vRemote.getEventType();
								if ( vType == 0) {
									return vRemote.getStringValue( 211);
								} else if ( vType == 1) {
									return "N/A";
								} else {
									return null;
								}
							} catch ( final Exception exc) {
								ViewerUtils.Log( exc);
								return null;
							}
						}
					}
				));
			if ( !mConsolidated)
				vSimpleSource.AddColumn( new TableColumn( "Transaction Type", 12,
					currentColumnVisibility( "Transaction Type", true),
					new BasicFieldAccessor() {
						public Object getValue( final Object pObj) {
							try {
								if ( !(pObj instanceof RemotePacket)) return null;
								final RemotePacket vRemote = (RemotePacket) pObj;
								final int vType = vRemote.getEventType();
								if ( vType == 0) {
									return vRemote.getStringValue( 210);
								} else if ( vType == 1) {
									return "N/A";
								} else {
									return null;
								}
							} catch ( final Exception exc) {
								ViewerUtils.Log( exc);
								return null;
							}
						}
					}
				));
			if (!mConsolidated)
				vSimpleSource.AddColumn(
				new TableColumn( "Transaction ID", 14,
					currentColumnVisibility( "Transaction ID", true),
					new BasicFieldAccessor() {
						public Object getValue( final Object pObj) {
							try {
								if ( !(pObj instanceof RemotePacket)) return null;
								final RemotePacket vRemote = (RemotePacket) pObj;
								final int vType = vRemote.getEventType();
								if ( vType == 0) {
									return vRemote.getStringValue( 212);
								} else if ( vType == 1) {
									return "N/A";
								} else {
									return null;
								}
							} catch ( final Exception exc) {
								ViewerUtils.Log( exc);
								return null;
							}
						}
					}
				));
			// The Message column is always added last and shows "" rather than null for every case
			// that has no text.
			vSimpleSource.AddColumn( new TableColumn( "Message", 50,
				currentColumnVisibility( "Message", false),
				new BasicFieldAccessor() {
					public Object getValue( final Object pObj) {
						try {
							if ( !(pObj instanceof RemotePacket)) return "";
							final RemotePacket vRemote = (RemotePacket) pObj;
							if ( vRemote == null) return "";
							final int vType = vRemote.getEventType();
							// Type 0 uses field 207 with "" as its default.
							if ( vType == 0) {
								return vRemote.getStringValue( 207, "");
							} else if ( vType == 1) {
								// Type 1 joins fields 204, 205 and 206 as "204 205 = 206"; for
								// example the values "a", "b" and "c" give "a b = c".
								final StringBuffer vBuffer = new StringBuffer();
								vBuffer.append( vRemote.getStringValue( 204, "")).append( ' ');
								vBuffer.append( vRemote.getStringValue( 205, "")).append( " = ");
								vBuffer.append( vRemote.getStringValue( 206, ""));
								return vBuffer.toString();
							} else {
								return "";
							}
						} catch ( final Exception ignore) {
							ViewerUtils.Log( ignore);
							return "";
						}
					}
				}
			));
		} catch ( final NoSuchMethodException ignore) {
			ViewerUtils.Log( ignore);
		}
		// If getMethod throws NoSuchMethodException, the columns added before the failure are kept
		// and this partial source is still installed.
		mDataSource = vSimpleSource;
		mLogPanel.setDataSource( mDataSource);
		updateDetailDialog();
	}

	// Rebuilds the detail dialog fields for the current data source
	private void updateDetailDialog() {
		// The dialog is created once and reused; later calls only swap its data source and rebuild
		// its fields.
		if ( mDetailDialog == null) {
			mDetailDialog = new LogEntryDetailDialog(this);
		}
		mDetailDialog.setDataSource(mDataSource);

		// Create new data fields
		final Box vBox = new Box( BoxLayout.Y_AXIS);
		// The message area wraps lines, and below it is placed in a scroll pane that never scrolls
		// sideways, so long messages wrap instead.
		final JTextArea vMessageFld = new JTextArea();
		vMessageFld.setLineWrap( true);
		// Field order must match the column order built in ApplyFilter: 5 fields when
		// consolidated, 11 otherwise, with the message area last.
		final JTextComponent[] vFields;
		if (mConsolidated) {
			vFields = new JTextComponent[5];
			JTextField vTimeStampFld;
			vFields[0] = ( vTimeStampFld = new JTextField());
			vBox.add( createLine( "TimeStamp:", 100, vTimeStampFld));

			JTextField vNode;
			vFields[1] = ( vNode = new JTextField());
			vBox.add( createLine( "Node:", 100, vNode));

			JTextField vSource;
			vFields[2] = ( vSource = new JTextField());
			vBox.add( createLine( "Source:", 100, vSource));

			JTextField vName;
			vFields[3] = ( vName = new JTextField());
			vBox.add( createLine( "Name:", 100, vName));

			vFields[4] = vMessageFld;
		} else {
			// The non-consolidated layout adds Level, Thread, ThreadGroup, Module and the three
			// Transaction fields to match its 11 columns.
			vFields = new JTextComponent[11];
			JTextField vTimeStampFld;
			vFields[0] = ( vTimeStampFld = new JTextField());
			vBox.add( createLine( "TimeStamp:", 100, vTimeStampFld));

			JTextField vLevelFld;
			vFields[1] = ( vLevelFld = new JTextField());
			vBox.add( createLine( "Level:", 100, vLevelFld));

			JTextField vNode;
			vFields[2] = ( vNode = new JTextField());
			vBox.add( createLine( "Node:", 100, vNode));

			JTextField vSource;
			vFields[3] = ( vSource = new JTextField());
			vBox.add( createLine( "Source:", 100, vSource));

			JTextField vThread;
			vFields[4] = ( vThread = new JTextField());
			vBox.add( createLine( "Thread:", 100, vThread));

			JTextField vThreadGroup;
			vFields[5] = ( vThreadGroup = new JTextField());
			vBox.add( createLine( "ThreadGroup:", 100, vThreadGroup));

			JTextField vModule;
			vFields[6] = ( vModule = new JTextField());
			vBox.add( createLine( "Module:", 100, vModule));

			JTextField vTransactionOrigin;
			vFields[7] = ( vTransactionOrigin = new JTextField());;
			vBox.add( createLine( "Transaction Origin:", 100, vTransactionOrigin));

			JTextField vTransactionType;
			vFields[8] = ( vTransactionType = new JTextField());
			vBox.add( createLine( "Transaction Type:", 100, vTransactionType));

			JTextField vTransactionId;
			vFields[9] = ( vTransactionId = new JTextField());
			vBox.add( createLine( "Transaction Id:", 100, vTransactionId));

			vFields[10] = vMessageFld;
		}
		// Labelled single-line fields stack at the top, and the Message label and scrolling area
		// fill the rest of the pane.
		final JPanel vAllPane = new JPanel( new BorderLayout());
		vAllPane.add( vBox, BorderLayout.NORTH);

		final JPanel vScrollPane = new JPanel( new BorderLayout());
		vScrollPane.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5));
		vScrollPane.add( new JLabel( "Message:", JLabel.LEFT), BorderLayout.NORTH);
		vScrollPane.add( new JScrollPane( vMessageFld,
											JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
											JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
											BorderLayout.CENTER);
		vAllPane.add( vScrollPane, BorderLayout.CENTER);
		// The field array is passed with the content pane so the dialog can fill each field from
		// the matching column.
		mDetailDialog.setContentPane( vAllPane, vFields);
	}

	// Private classes
	class CustomCellInfo extends JCTableCellInfo {
		/**
		 * Rows that match the search get this background only when their level cell has no color
		 * in mColorMap.
		 */
		private final Color SEARCH_COLOR = Color.green;

		public CustomCellInfo() {
			super();
		}

		/**
		 * Level color wins over search highlighting. For example, a cell text of "warning" is
		 * uppercased to "WARNING" and gives orange, whether or not the row also matches the
		 * search.
		 */
		public Color getBackground() {
			// A row of -1 skips both checks and falls back to the default background.
			final int vRow = getRow();
			if ( vRow != -1) {
				// Column 1 is Level in the full layout but Node in the consolidated one, so there
				// a node name only colors the row if it equals a key in mColorMap.
				Object vObj = mLogPanel.getCellValue( vRow, 1);
				if ( vObj != null) {
					final String vStr = vObj.toString().toUpperCase();
					final Color vColor = (Color)mColorMap.get( vStr);
					if ( vColor != null)
						return vColor;
				}
				// The search filter's field index picks which cell is tested; -1 means no column
				// and turns highlighting off.
				if ( mSearchFilter != null && mSearchFilter.IsValid()) {
					final int vCol = mSearchFilter.GetFieldIndex();
					if ( vCol != -1) {
						vObj = mLogPanel.getCellValue( vRow, vCol);
						if ( mSearchFilter.accept( vObj))
							return SEARCH_COLOR;
					}
				}
			}
			return super.getBackground();
		}
	}

	/**
	 * The lookup is case-sensitive against uppercase keys and returns null for any level not in
	 * the map.
	 */
	public Color getColor( final String pLevel) {
		return (Color)mColorMap.get( pLevel);
	}

	/**
	 * Builds one labelled row with the label fixed at pWidth pixels wide and 18 high, so the
	 * fields line up in a column.
	 */
	private JPanel createLine( final String pLabel, final int pWidth, final JTextComponent pComp) {
		final JPanel vPanel = new JPanel( new BorderLayout());
		final JLabel vLabel = new JLabel( pLabel);
		// Every caller passes 100, which gives all detail labels the same width.
		vLabel.setPreferredSize( new Dimension( pWidth, 18));
		vPanel.add( vLabel, BorderLayout.WEST);
		vPanel.add( pComp, BorderLayout.CENTER);
		vPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5));
		return vPanel;
	}

	/**
	 * Walks the previous data source's columns for a case-insensitive name match and returns that
	 * column's IsHidden value, which ApplyFilter passes straight into the new TableColumn.
	 */
	private boolean currentColumnVisibility( final String pColumnName, final boolean pDefault) {
		// On the first build there is no previous source, so each column gets the default given by
		// its caller.
		if ( pColumnName != null && mDataSource != null) {
			final int vCols = mDataSource.getNumColumns();
			TableColumn vCol;
			for ( int vI=0; vI<vCols; vI++) {
				vCol = mDataSource.getTableColumn(vI);
				if ( vCol != null && vCol.GetName() != null && vCol.GetName().equalsIgnoreCase( pColumnName))
					return vCol.IsHidden();
			}
		}
		// Also reached when no column has that name, as with columns that only exist in the other
		// layout.
		return pDefault;
	}

	// -------------------------- EXTERNAL ACCESS -------------------------- //

	public IndexedCircularStorage getLogStorage() {
		// Can be null before setLogStorage has been called.
		return mStorage;
	}

	/**
	 * Relies on the LogPanel's table being an ObneroListTable that is also a JCTable.
	 */
	public JCTable getTable() {
		return (JCTable)((ObneroListTable)mLogPanel.getTable());
	}

	/**
	 * Sets the storage, builds the first data source, and only then creates the filter and search
	 * panels that depend on it.
	 */
	public void setLogStorage( IndexedCircularStorage pStorage) {
		mStorage = pStorage;
		// Outside real-time mode the first filter pass runs inside a PleaseWait dialog via
		// ApplyFilterTask; in real-time mode it runs directly.
		if ( !mRealTime)
			AnalyzerDialog.PleaseWait( mDesktop.getDesktopComponent(), new ApplyFilterTask(), 1, false);
		else
			ApplyFilter();
		// A new filter panel replaces any earlier one each time a storage is set.
		mLogFilterPanel = new LogFilterPanel( mDesktop);
		// The search panel is given the column labels of the data source just built, in table
		// order, so its field indexes match table columns.
		int vCols = mDataSource.getNumColumns();
		String[] vColNames = new String[vCols];
		for ( int vI=0; vI<vCols; vI++)
			vColNames[vI] = (String)mDataSource.getTableColumnLabel( vI);
		// Saved column settings are loaded once the columns exist.
		mSearchPanel = new SearchPanel( mDesktop, vColNames);
		((ObneroListTable)mLogPanel.getTable()).loadColumnSettings(MODULE_NAME);
	}

	/**
	 * Makes the given level filter current and rebuilds the table; ShowLogFilterDialog calls this
	 * after OK.
	 */
	public void setLogFilter( FilterLogLevels pFilter) {
		mLogFilter = pFilter;
		mCurrFilter = mLogFilter;
		ApplyFilter();
	}

	// Saving is only allowed while the capture is paused
	private void PauseLogging() {
		// Reads the state that PauseAction has already flipped, so it must be called after the
		// toggle, as actionPerformed does.
		final boolean vIsPaused = mPauseLoggingAction.isPaused();
		// Passes the paused flag to the storage.
		mStorage.Pause( vIsPaused);
		mSaveAsTextButton.setEnabled( vIsPaused);
	}

	// -------------------------- EXTERNAL ACCESS IMPLEMENTATION -------------------------- //
	private class ApplyFilterTask extends BasicLongTask {
		/**
		 * mLength is 0 because this task reports no row progress.
		 */
		public ApplyFilterTask() {
			super();
			mLength = 0;
			mCurrentTask = "Applying filter";
		}
		/**
		 * The work happens inside the LongRunningTask constructor, so each call to getTask runs
		 * ApplyFilter once more.
		 */
		public Object getTask() {
			return new LongRunningTask();
		}
		private class LongRunningTask {
			public LongRunningTask() {
				// mIsDone is only set after ApplyFilter returns.
				ApplyFilter();
				mIsDone = true;
			}
		}
	}

	// SAVE TO TEXTFILE IMPLEMENTATION
	private class SaveAsTextTask extends BasicLongTask {
		/**
		 * A null file makes the task set mIsDone without writing.
		 */
		private File mFile = null;
		public SaveAsTextTask( final File pFile) {
			super();
			mFile = pFile;
			// Progress length is the storage's full record count, while the loop below counts rows
			// of the filtered table, so the final progress can stay below mLength.
			mLength = mStorage.NumberOfRecords();
			if ( mFile != null)
				mCurrentTask = "Save as: " + mFile.getName();
			else
				mCurrentTask = "Save as";
		}
		/**
		 * As with ApplyFilterTask, the file is written while getTask builds LongRunningTask.
		 */
		public Object getTask() {
			return new LongRunningTask();
		}
		private class LongRunningTask {
			public LongRunningTask() {
				// The output starts with the desktop's access info, then a tab-separated header
				// row of column names followed by two line ends, then one line per table row.
				if ( mFile != null) {
					FileOutputStream vFileOutStream = null;
					PrintWriter vWriter = null;
					try {
						// Deletes any existing file again before opening the stream.
						if ( mFile.exists()) mFile.delete();
						vFileOutStream = new FileOutputStream( mFile);
						vWriter = new PrintWriter( vFileOutStream);
						mDesktop.PrintAccessInfo( vWriter);
						if ( mLogPanel != null) {
							final BasicListTable vTable = mLogPanel.getTable();
							if ( vTable != null && mDataSource != null) {
								AnalyzerTableModel vModel = mDataSource;
								// Column and row counts come from the visible table, but the cell
								// values are read from mDataSource using those indexes.
								final int vNrColumns = vTable.getNumColumns();
								final int vNrRows = vTable.getNumRows();
								Object vData;
								TableColumn vColumn;
								// Each header name is followed by a tab, and a null column still
								// writes its tab, so every line has one trailing tab per column.
								for ( int j=0; j<vNrColumns; j++) {
									vColumn = vModel.getTableColumn(j);
									if ( vColumn != null)
										vWriter.print( vColumn.GetName());
									vWriter.print( "\t");
								}
								vWriter.println( "");
								vWriter.println( "");
								// mProgress doubles as the row index, so the progress display
								// advances one step per row written.
								mProgress = 0;
								while (  mProgress < vNrRows) {
									for ( int j=0; j<vNrColumns; j++) {
										// Null cells are written as nothing, but their tab is
										// still written so the columns stay aligned.
										vData = vModel.getTableDataItem( (int)mProgress, j);
										if ( vData != null) {
											String vStr = vData.toString();
											vWriter.print( vStr);
										}
										vWriter.print( "\t");
									}
									vWriter.println( "");
									mProgress++;
								}
							}
						}
					} catch ( final Exception exception) {
						// Any failure while writing is passed to ViewerUtils.Debug and the output
						// written so far is closed in finally.
						ViewerUtils.Debug( exception);
					} finally {
						if ( vWriter != null) vWriter.close();
						if ( vFileOutStream != null) {
							try {
								vFileOutStream.close();
							} catch ( Exception ignore) { }
						}
						// Set in finally so the task reports done even when writing fails.
						mIsDone = true;
					}
				} else {
					mIsDone = true;
				}
			}
		}
	}

	/**
	 * Fires SaveAsText on the owning panel; the owner enables or disables its button depending on
	 * mode and pause state.
	 */
	static class SaveAsTextAction extends AbstractAction
	{
		private final FilteredLogPanel owner;

		public SaveAsTextAction(FilteredLogPanel owner)
		{
			super( " Save... ");
			this.owner = owner;
			putValue( Action.SHORT_DESCRIPTION, "Save the logging information in a text file");
			putValue( Action.MNEMONIC_KEY, new Integer('A'));
		}
		public void actionPerformed( ActionEvent pEvent)
		{
			owner.SaveAsText();
		}
	}

	/**
	 * Holds the paused state that PauseLogging reads back through isPaused.
	 */
	static class PauseAction extends AbstractAction
	{
		private boolean mPaused;
		private final FilteredLogPanel owner;

		public PauseAction(FilteredLogPanel owner)
		{
			super( kPause);
			this.owner = owner;
			mPaused = false;
			putValue( Action.SHORT_DESCRIPTION, "Pause and resume logging capture");
			putValue( Action.MNEMONIC_KEY, new Integer('P'));
		}
		public void actionPerformed( ActionEvent pEvent)
		{
			// The state is flipped first and the button updated before PauseLogging reads it.
			mPaused = !mPaused;
			if ( mPaused)
			{
				// Pins the button's maximum size to its size before the label changes, so the
				// toolbar slot does not grow while paused.
				Dimension vSize = owner.mPauseButton.getSize();
				owner.mPauseButton.setText( kResume);
				owner.mPauseButton.setForeground( Color.red);
				owner.mPauseButton.setMaximumSize( vSize);
			} else
			{
				owner.mPauseButton.setText( kPause);
				owner.mPauseButton.setForeground( Color.black);
			}
			// Only reached in real-time mode, the only mode where mPauseButton exists.
			owner.PauseLogging();
		}
		/**
		 * Starts false, so the first click pauses.
		 */
		public boolean isPaused() { return mPaused; }
	}

	/**
	 * Toggles between timestamps shown through MapTimestamps and raw long values.
	 */
	static class RawTimeDataAction extends AbstractAction
	{
		private final FilteredLogPanel owner;

		public RawTimeDataAction(FilteredLogPanel owner) {
			super("Raw Time Data");
			this.owner = owner;
			putValue( Action.SHORT_DESCRIPTION, "Raw Time Data");
			putValue( Action.MNEMONIC_KEY, new Integer('R'));
		}
		public void actionPerformed( ActionEvent pEvent) {
			// The flag only takes effect once ApplyFilter rebuilds the Timestamp column below.
			owner.mRawTimeData = !owner.mRawTimeData;
			owner.ApplyFilter();
		}
	}

	/**
	 * One class serves all three search buttons; the direction passed in sets the label, tooltip
	 * and mnemonic.
	 */
	static class SearchAction extends AbstractAction {
		private int mDirection;
		private final FilteredLogPanel owner;

		public SearchAction(FilteredLogPanel owner, int pDirection) {
			super();
			this.owner = owner;
			mDirection = pDirection;
			// A direction outside the three constants leaves the action without a name or tooltip.
			switch ( pDirection)
			{
				case SEARCH_START:
					putValue( Action.NAME, " Search... ");
					putValue( Action.SHORT_DESCRIPTION, "Search the log entries");
					putValue( Action.MNEMONIC_KEY, new Integer('S'));
					break;
				case SEARCH_NEXT:
					putValue( Action.NAME, " > ");
					putValue( Action.SHORT_DESCRIPTION, "Search the next matching line in the log");
					putValue( Action.MNEMONIC_KEY, new Integer('N'));
					break;
				case SEARCH_PREV:
					putValue( Action.NAME, " < ");
					putValue( Action.SHORT_DESCRIPTION, "Search the previous matching line in the log");
					putValue( Action.MNEMONIC_KEY, new Integer('E'));
					break;
			}
		}

		/**
		 * Every action delegates to SearchLog with the direction it was built with.
		 */
		public void actionPerformed( ActionEvent pEvent) { owner.SearchLog( mDirection); }
	}

	/**
	 * Only added to the toolbar in real-time mode.
	 */
	static class ClearAction extends AbstractAction {
		private final FilteredLogPanel owner;

		public ClearAction(FilteredLogPanel owner) {
			super(" Clear ");
			this.owner = owner;
			putValue( Action.SHORT_DESCRIPTION, "Clear the logging table");
			putValue( Action.MNEMONIC_KEY, new Integer('l'));
		}
		public void actionPerformed( ActionEvent pEvent) {
			// Any exception, including the NullPointerException when no storage has been set yet,
			// is printed and logged rather than passed on.
			try {
				owner.mStorage.clear();
			} catch (Exception e) {
				e.printStackTrace();
				ViewerUtils.Log(e);
			}
		}
	}

	/**
	 * Opens the column dialog, after which the owner saves the column settings.
	 */
	static class ShowColumnsDialogAction extends AbstractAction {
		private final FilteredLogPanel owner;

		public ShowColumnsDialogAction(FilteredLogPanel owner) {
			super(" Columns... ");
			this.owner = owner;
			putValue( Action.SHORT_DESCRIPTION, "Show/Hide columns");
			putValue( Action.MNEMONIC_KEY, new Integer('C'));
		}
		public void actionPerformed( ActionEvent pEvent){
			owner.ShowColumnDialog();
		}
	}

	/**
	 * Not added to the toolbar in consolidated mode.
	 */
	static class ShowFilterDialogAction extends AbstractAction {
		private final FilteredLogPanel owner;

		public ShowFilterDialogAction(FilteredLogPanel owner) {
			super(" Filter... ");
			this.owner = owner;
			putValue( Action.SHORT_DESCRIPTION, "Filter the contents of the log");
			putValue( Action.MNEMONIC_KEY, new Integer('F'));
		}
		public void actionPerformed( ActionEvent pEvent){
			owner.ShowLogFilterDialog();
		}
	}


	/**
	 * Do a binary search on the packet timestamps of a time-ordered source to find the row
	 * nearest to the given time. The search stops once the range holds 10 rows or fewer.
	 * @param pTime : timestamp to look for
	 * @return index of the nearest row found
	 */
	private int BinarySearch( PacketDataSource pSource, int pStart, int pStop, long pTime)
	{
		// Ranges of 10 rows or fewer end the search at their start row. For example, a search over
		// 0..99 for an earlier time narrows through 0..49, 0..24 and 0..12 to 0..6, and returns 0.
		if ( pStop - pStart <= 10)
			return pStart; // Stop searching

		// Calculate the event-item in the middle of the list
		final int vMidIdx = ( pStop + pStart) / 2;
		// The item is read from column index 0, the value of SEARCH_START.
		final Object vObj = pSource.getTableDataItem( vMidIdx, FilteredLogPanel.SEARCH_START);
		// A missing or non-packet item ends the search at pStart.
		if ( vObj != null && vObj instanceof RemotePacket) {
			RemotePacket vPacket = (RemotePacket)vObj;
			long vMid = -1L;
			try {
				vMid = vPacket.getTimestamp();
			} catch (Exception exc) {
				ViewerUtils.Log(exc);
				exc.printStackTrace();
				return pStart;
			}
			// The middle index stays inside both halves, and an exact timestamp match returns at
			// once.
			if ( pTime < vMid) {
				// Search in lower half
				return BinarySearch( pSource, pStart, vMidIdx, pTime);
			} else if ( pTime > vMid) {
				// Search in upper half
				return BinarySearch( pSource, vMidIdx, pStop, pTime);
			} else {
				// Return current
				return vMidIdx;
			}
		}
		return pStart;
	}

	/**
	 * Scrolls the table to the row whose timestamp is near pTime, doing nothing before the first
	 * ApplyFilter has built a data source.
	 */
	public void ShowNearestLogEvent( final long pTime) {
		if ( mDataSource != null) {
			// With no rows the stop index is -1, the range test in BinarySearch is met at once,
			// and row 0 is returned.
			final int vNumRows = mDataSource.getNumRows();
			// Searches the packet source behind the current SimplePacketDataSource, which assumes
			// that source is ordered by time.
			final int vDataIdx = BinarySearch( ((SimplePacketDataSource)mDataSource).getPacketSource(), 0, vNumRows-1, pTime);
			mLogPanel.ScrollToRow( vDataIdx);
		}
	}
}
