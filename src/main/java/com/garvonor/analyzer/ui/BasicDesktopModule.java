/*
 * Provides the shared base for a desktop panel that shows one command's results in a list table,
 * with Refresh, Save, Help and Automatic Refresh controls along the bottom. A subclass supplies
 * the table model, the update thread and the per-reply handler. Init has to run before the panel
 * is used: it builds the action panel, registers for connection events and installs the table.
 * Refresh calls PerformCommand, which blocks reentry through mPerforming and starts the subclass
 * thread. Replies passed to HandleCommandResults go either to a dialog or to HandleCommandResult.
 * A Timer repeats PerformCommand while automatic refresh is on, and connection events stop it and
 * resume it.
 */
package com.garvonor.analyzer.ui;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.AnalyzerTableModel;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.ConnectionManager;
import com.garvonor.analyzer.SummaryTableModel;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.ui.swing.SwingListTable;
import com.garvonor.remote.api.ConnectionListener;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.klg.jclass.table.JCTableDataListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public abstract class BasicDesktopModule extends JPanel
        implements DesktopModule, ConnectionListener {

    /**
     * Delay in milliseconds before the first automatic refresh fires after the timer starts.
     */
    private static final long sAUTO_DELAY = 1000L;
    /**
     * Period in milliseconds between automatic refreshes. It is static and not final, so each new
     * module whose preferences give a positive redraw interval overwrites it for every module.
     */
    private static long sAUTO_PERIOD = 5000L;

    /****************************************************
                        Instance fields
     ****************************************************/
    public final AnalyzerDesktop mDesktop;

    // container
    protected final JPanel mContentPane = new JPanel(new BorderLayout());

    // buttons
    protected JButton mPerformButton = null;
    /**
     * True while a command runs. It makes PerformCommand ignore repeated clicks and timer ticks,
     * and it keeps connectionEstablished from re-enabling Refresh during a run.
     */
    private boolean mPerforming = false;
    protected JButton mSaveButton = null;
    private JButton mHelpButton = null;
    protected JCheckBox mAutomatic = null;

    // strings
    private String mTitle = "untitled";
    /**
     * When null, getDescription falls back to the title.
     */
    private String mDescription = null;
    /**
     * Help text with its escaped newline and tab sequences already expanded; null keeps the Help
     * button hidden.
     */
    private String mHelp = null;

    private DesktopFrame mDesktopFrame = null;

    /**
     * Popup shown on a right-button press over this panel; null disables the popup handling.
     */
    BasicPopupMenu mPopupMenu = null;
    protected JPanel mActionPanel = null;

    /**
     * Non-null while automatic refresh is scheduled. Automatic decides between starting and
     * stopping by this field, not by the checkbox.
     */
    private Timer mAutomaticTimer = null;
    /**
     * Records at connection loss whether automatic refresh was checked, so connectionEstablished
     * can restart it.
     */
    private boolean mWasAutoRefresh = false;

    // table stuff
    private JPanel mScrolledPane = new JPanel(new BorderLayout());
    /**
     * Bold, disabled one-row table that shares the main table's column model; non-null only while
     * the summary row is shown.
     */
    private JTable mSummaryTable = null;
    public BasicListTable mTable = null;
    /**
     * Set by setDataSource and cleared by ClearDataSource, so a second model cannot be attached
     * until the first is cleared.
     */
    protected boolean mHasDataSource = false;

    /****************************************************
                        Constructor
     ****************************************************/
    public BasicDesktopModule(final AnalyzerDesktop pDesktop) {
        super();

        mDesktop = pDesktop;

        // init the table
        mTable = new ObneroListTable(mDesktop);
        // The default title is the fully qualified class name until setTitle replaces it.
        mTitle = getClass().getName();
        final PrefsPanel vPrefs = mDesktop.getPrefsPanel();
        final long vRedrawInterval = vPrefs.getRedrawInterval();
        // The redraw interval is in seconds, e.g. 3 gives a 3000 ms period; zero or a negative
        // value keeps the current period.
        if (vRedrawInterval > 0) {
            sAUTO_PERIOD = vRedrawInterval * 1000;
        }
    }

    // getters/setters
    public AnalyzerDesktop getDesktop() {
        return mDesktop;
    }

    public String getTitle() {
        return (mTitle);
    }

    public void setTitle(final String pTitle) {
        mTitle = pTitle;
    }

    public String getDescription() {
        return (mDescription == null ? mTitle : mDescription);
    }

    public void setDescription(final String pDescription) {
        mDescription = pDescription;
    }

    /**
     * Must be called after Init, because mHelpButton is created in InitActionPanel. The input
     * holds two-character backslash-n and backslash-t sequences, which become a real newline and
     * tab.
     */
    public void setHelp(final String pHelp) {
        mHelp = pHelp;
        if (mHelp != null) {
            // expand escaped newlines and tabs
            mHelp = FormatUtils.ReplaceSubString(mHelp, "\\n", "\n");
            mHelp = FormatUtils.ReplaceSubString(mHelp, "\\t", "\t");
        }
        // show help button only if help given
        mHelpButton.setVisible(mHelp != null);
    }

    public String getHelp() {
        return mHelp;
    }

    public Component getComponent() {
        return this;
    }

    /**
     * Chooses the component to print by the table's type code: an Obnero type is cast to
     * ObneroListTable, any other type to SwingListTable, and this whole panel is the fallback.
     */
    public Component getPrintableComponent() {
        final BasicListTable vTable = getTable();
        Component vComp;

        if (vTable.getType() == BasicListTable.sOBNERO) {
            final ObneroListTable vObnero = (ObneroListTable) vTable;
            if (vObnero != null) {
                vComp = vObnero;
                return (vComp);
            }
        } else {
            final SwingListTable vSwing = (SwingListTable) vTable;
            if (vSwing != null) {
                vComp = vSwing;
                return (vComp);
            }
        }
        vComp = this;
        return (vComp);
    }

    public void setFrame(final DesktopFrame pFrame) {
        mDesktopFrame = pFrame;
    }

    public DesktopFrame getFrame() {
        return (mDesktopFrame);
    }

    /**
     * The action panel must exist before it is added to the south region. InitTable runs last and
     * fills mContentPane, which by then is already in the center region.
     */
    protected void Init() {
        /*********************
         * COMMON PART
         *********************/
        InitActionPanel();

        addMouseListener(new MouseAdapter() {
            public void mousePressed(final MouseEvent pEvent) {
                if (mPopupMenu != null) {
                    // A right-button press shows the popup at the press point; any other button
                    // hides it.
                    if ((pEvent.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
                        mPopupMenu.setLocation(pEvent.getPoint());
                        mPopupMenu.show(BasicDesktopModule.this, pEvent.getX(), pEvent.getY());
                    } else {
                        mPopupMenu.setVisible(false);
                    }
                }
            }
        });

        final ConnectionManager vConnection = mDesktop.getConnectionManager();

        // This registration is what triggers connectionLost and connectionEstablished below;
        // without a connection manager the module does not react to connection changes.
        if (vConnection != null) {
            vConnection.addConnectionListener(this);
        }

        setLayout(new BorderLayout());
        add(mActionPanel, BorderLayout.SOUTH);
        add(mContentPane, BorderLayout.CENTER);

        InitTable();
        setPreferredSize(new Dimension(500, 300));
    }

    /**
     * Saves the checkbox state before Stop clears it, then disables Refresh until the connection
     * returns.
     */
    public void connectionLost() {
        ViewerUtils.Debug("BasicDesktopModule connectionLost()");
        mWasAutoRefresh = mAutomatic.isSelected();
        mPerformButton.setEnabled(false);
        Stop();
    }

    public void connectionEstablished(final String pHost) {
        ViewerUtils.Debug("BasicDesktopModule connectionEstablished() [" + mPerforming + "] " + pHost);
        // Automatic toggles, so this call starts a new timer because Stop already cleared
        // mAutomaticTimer when the connection was lost.
        if (mWasAutoRefresh) {
            mAutomatic.setSelected(true);
            Automatic();
        }
        // Leaves Refresh disabled while a command is still in progress.
        if (!mPerforming) {
            mPerformButton.setEnabled(true);
        }
    }

    public void connectionRetry(final String pHost, final String pMessage) {
        ViewerUtils.Debug("BasicDesktopModule connectionRetry() " + pHost + " " + pMessage);
    }

    protected void InitActionPanel() {
        mPerformButton = new JButton("Refresh");
        mPerformButton.setMnemonic('R');
        mPerformButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent pEvent) {
                PerformCommand();
            }
        });

        mSaveButton = new JButton("Save...");
        mSaveButton.setMnemonic('S');
        mSaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent pEvent) {
                Save();
            }
        });

        mHelpButton = new JButton("Help");
        mHelpButton.setMnemonic('H');
        // Stays hidden until setHelp supplies text.
        mHelpButton.setVisible(false);
        mHelpButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent pEvent) {
                Help();
            }
        });

        mAutomatic = new JCheckBox("Automatic Refresh", false);
        // Each click toggles the timer whether the box is being checked or unchecked, so the box
        // and the timer stay in step only while every change goes through this listener or Stop.
        mAutomatic.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent pEvent) {
                Automatic();
            }
        });

        mActionPanel = new JPanel();
        mActionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        final BoxLayout vActionLayout = new BoxLayout(mActionPanel, BoxLayout.X_AXIS);
        if (vActionLayout != null) {
            mActionPanel.setLayout(vActionLayout);
        }
        mActionPanel.add(mPerformButton);
        mActionPanel.add(Box.createHorizontalStrut(5));
        mActionPanel.add(mSaveButton);
        mActionPanel.add(Box.createHorizontalStrut(5));
        mActionPanel.add(mHelpButton);
        mActionPanel.add(Box.createHorizontalStrut(5));
        mActionPanel.add(mAutomatic);

    }

    /**
     * Configures the table by kind, attaches the subclass model, applies each column's width and
     * hidden flag, and places the table in the content pane.
     */
    protected void InitTable() {

        /*********************
         * TABLE PART
         *********************/
        if (mTable != null) {
            JScrollPane vScrollPane = null;

            if (mTable.getType() == BasicListTable.sOBNERO) {
                final ObneroListTable vTable = (ObneroListTable) mTable;
                vTable.setSelectionPolicy(3);
                vTable.setAllowResizeBy(2);
                vTable.setAllowCellResize(2);

                // disable editing in the table
                vTable.setAutoEdit(false);
            } else if (mTable.getType() == BasicListTable.sSWING) {
                // The table goes at the top of mScrolledPane, leaving the center free for the
                // summary row. That pane is placed west, so the columns keep their preferred
                // width. The header is set as the scroll pane's column header, so it stays visible
                // while the rows scroll.
                final JPanel panel = new JPanel(new BorderLayout());
                mScrolledPane.add(mTable.getComponent(), BorderLayout.NORTH);
                panel.add(mScrolledPane, BorderLayout.WEST);
                vScrollPane = new JScrollPane(panel);
                vScrollPane.setColumnHeaderView(((JTable) mTable.getComponent()).getTableHeader());
            }
            // convert to real data source
            final BasicTableModel vModel = getTableModel();
            // If the subclass returns no model, the table gets no data source and the column setup
            // is skipped.
            if (vModel != null) {
                // tell the list table to use the provided data source
                mTable.setDataSource(vModel);

                // get column config
                final BasicTableModel vBM = vModel;
                final int vNumColumns = vBM.getNumColumns();
                TableColumn vColumn;
                // Column i of the model configures column i of the table, so both must use the
                // same column order.
                for (int i = 0; i < vNumColumns; i++) {
                    vColumn = vBM.getTableColumn(i);
                    mTable.setColumnWidth(i, vColumn.GetWidth());
                    mTable.SetColumnHidden(i, vColumn.IsHidden());
                }

                // disable auto resize
                final SwingResizeHandler vResizeHandler = mTable.getResizeHandler();
                // Auto resize is turned off so the widths just applied are kept.
                vResizeHandler.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            }

            // A Obnero table goes in as-is; a Swing table only goes in through the scroll pane
            // built above.
            if (mTable.getType() == BasicListTable.sOBNERO) {
                mContentPane.add(mTable.getComponent(), BorderLayout.CENTER);
            } else if (mTable.getType() == BasicListTable.sSWING && vScrollPane != null) {
                mContentPane.add(vScrollPane, BorderLayout.CENTER);
            }
        }
    }

    /**
     * Adds or removes the summary row under the Swing table; a repeated call with the same flag
     * changes nothing. Adding it casts mTable to JTable, so mTable must be a JTable.
     */
    public void showSummaryRow(final boolean show) {
        JTable vTable;
        if (mSummaryTable == null && show) {
            final SummaryTableModel stm = new SummaryTableModel(this);
            vTable = (JTable) mTable;
            // Sharing the column model keeps the summary columns aligned with the table's columns
            // when those are resized or moved.
            mSummaryTable = new JTable(stm, vTable.getColumnModel());
            mSummaryTable.setBackground(getBackground());
            mSummaryTable.setEnabled(false);
            mSummaryTable.setFont(mSummaryTable.getFont().deriveFont(Font.BOLD));
            // Placed in the center of mScrolledPane, directly under the table in the north.
            mScrolledPane.add(mSummaryTable, BorderLayout.CENTER);
        } else if (mSummaryTable != null && !show) {
            mScrolledPane.remove(mSummaryTable);
            // Detaches the summary model from the table model's data listeners, so it gets no
            // further updates once removed.
            getTableModel().removeTableDataListener((JCTableDataListener) mSummaryTable.getModel());
            mSummaryTable = null;
        }
    }

    public boolean isSummaryRowShowing() {
        return (mSummaryTable != null);
    }

    public Container getContentPane() {
        return (mContentPane);
    }

    public BasicListTable getTable() {
        return (mTable);
    }

    /**
     * Attaches an external model once. It returns false when there is no table or a model is
     * already attached.
     */
    public boolean setDataSource(final AnalyzerTableModel pModel) {
        if (mTable == null || mHasDataSource) {
            return (false);
        }

        if (mTable.getType() == BasicListTable.sOBNERO) {
            final ObneroListTable vTable = (ObneroListTable) mTable;
            if (vTable == null) {
                return (false);
            }

            // A Obnero table takes the model through its data view rather than through the table
            // itself.
            vTable.getDataView().setDataSource(pModel);
        } else {
            mTable.setDataSource(pModel);
        }
        mHasDataSource = true;
        return (true);
    }

    /**
     * Reverses setDataSource, and does nothing unless setDataSource succeeded earlier.
     */
    public void ClearDataSource() {
        if (mTable == null || !mHasDataSource) {
            return;
        }

        if (mTable.getType() == BasicListTable.sOBNERO) {
            final ObneroListTable vTable = (ObneroListTable) mTable;
            if (vTable == null) {
                return;
            }

            vTable.getDataView().setDataSource(null);
        } else {
            mTable.setDataSource(null);
        }

        mHasDataSource = false;
    }

    public boolean HasDataSource() {
        return (mHasDataSource);
    }

    protected JPanel getActionPanel() {
        return (mActionPanel);
    }

    protected void setPopupMenu(final BasicPopupMenu pMenu) {
        mPopupMenu = pMenu;
    }

    protected BasicPopupMenu getPopupMenu() {
        return (mPopupMenu);
    }

    protected void Automatic() {
        Automatic(sAUTO_PERIOD);
    }

    /**
     * Works as a toggle. A running timer is cancelled; otherwise a positive period starts a timer
     * that calls PerformCommand after sAUTO_DELAY and then at the fixed period, e.g. at 1000 ms,
     * then every 5000 ms. With no timer running, a zero or negative period does nothing. The ticks
     * run on the Timer's own thread, not the event thread.
     */
    protected void Automatic(final long pPeriod) {
        if (mAutomaticTimer != null) {
            mAutomaticTimer.cancel();
            mAutomaticTimer = null;
        } else if (pPeriod > 0) {
            mAutomaticTimer = new Timer();
            if (mAutomaticTimer != null) {
                mAutomaticTimer.scheduleAtFixedRate(new AutomaticUpdateTask(this), sAUTO_DELAY, pPeriod);
            }
        }
    }

    private void Help() {
        if (mHelp == null) {
            return;
        }

        // create text area
        final JTextArea vText = new JTextArea(mHelp);
        // configure
        vText.setLineWrap(true);
        vText.setEditable(false);
        vText.setWrapStyleWord(true);
        vText.setBackground(getBackground());
        // A caret at position 0 makes the scroller open at the top of the text.
        vText.setCaretPosition(0);

        vText.setVisible(true);

        // create scroller and add text area to it
        final JScrollPane vScroller = new JScrollPane(vText);
        vScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        vScroller.setVisible(true);

        // now build the internal frame that holds the scroller
        final JInternalFrame vFrame = new JInternalFrame("Help: " + getTitle());
        vFrame.getContentPane().setLayout(new BorderLayout());
        vFrame.getContentPane().add(vScroller, BorderLayout.CENTER);
        vFrame.setResizable(true);
        vFrame.setClosable(true);

        // The frame is half the desktop's width and height, centred across and placed a third of
        // the way down. For example, a 1000 by 800 desktop gives a 500 by 400 frame at (250, 133).
        final Dimension vEnclosingFrameSize = mDesktop.getDesktopComponent().getSize();
        final Dimension vChangesSize = new Dimension((int) (vEnclosingFrameSize.getWidth() / 2.0),
                (int) (vEnclosingFrameSize.getHeight() / 2.0));
        vFrame.setPreferredSize(vChangesSize);
        vFrame.setLocation((vEnclosingFrameSize.width - vChangesSize.width) / 2,
                (vEnclosingFrameSize.height - vChangesSize.height) / 3);

        // and add it to the desktop
        mDesktop.getFrameManager().InstallFrame(vFrame, false);
    }

    /**
     * Sets the running state and disables Refresh through setAllowPerform before starting the
     * subclass thread. The flag stays set until setAllowPerform(true) or setAllowPerformNoUi(true)
     * is called, including when getUpdateThread returns null.
     */
    public void PerformCommand() {
        if (mPerforming) {
            return;
        }

        setAllowPerform(false);
        final Thread vUpdater = getUpdateThread();
        if (vUpdater != null) {
            vUpdater.start();
        }
    }

    /**
     * Drops userData and forwards to the four-argument handler; a subclass that needs userData
     * overrides this method.
     */
    public void HandleCommandResult(final String pSystemID, final String pXml, final String pStatus,
                                    final String pException, final Object userData) {
        HandleCommandResult(pSystemID, pXml, pStatus, pException);
    }

    public abstract void HandleCommandResult(String pSystemID,
                                             String pXml, String pStatus, String pException);

    public abstract BasicTableModel getTableModel();

    public abstract Thread getUpdateThread();

    /**
     * Defaults to keeping the replies and passing no userData.
     */
    public void HandleCommandResults(final ManageabilityCommandResult pResult) {
        HandleCommandResults(pResult, false);
    }

    public void HandleCommandResults(final ManageabilityCommandResult pResult, final boolean pClear) {
        HandleCommandResults(pResult, pClear, null);
    }

    /**
     * Handles the replies in index order. A stack trace shows a warning naming the status and
     * node, and a "command not authorized" status shows a refusal. Any other non-null status goes
     * to HandleCommandResult and then reapplies the last sort on a Swing table. A reply with
     * neither a stack trace nor a status is skipped. Dialogs go through invokeLater, so they run
     * on the event thread whichever thread calls this.
     */
    public void HandleCommandResults(final ManageabilityCommandResult pResult, final boolean pClear, final Object userData) {
        final int vReplyCount = pResult.getNumberOfReplies();
        for (int i = 0; i < vReplyCount; i++) {
            final ManageabilityCommandReply vReply = pResult.getReply(i);

            final String vStatus = vReply.getCommandStatus();
            final String vStackTrace = vReply.getStackTrace();
            final String vSystemID = vReply.getSystemID();
            final String vXml = vReply.getXML();

            if (vStackTrace != null) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        AnalyzerDialog.showMessageDialog(getDesktop().getDesktopComponent(),
                                "Remote query returned status: " + vStatus + " for node " + vSystemID + "\n\n" +
                                        "Exception thrown: \n" + vStackTrace,
                                "Remote Error", JOptionPane.WARNING_MESSAGE, null);
                    }
                });
            } else if (vStatus != null) {
                // The comparison ignores case.
                if (vStatus.equalsIgnoreCase("command not authorized")) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            AnalyzerDialog.showMessageDialog(getDesktop().getDesktopComponent(),
                                    "You are not authorized to run this command",
                                    "Remote Error", JOptionPane.WARNING_MESSAGE, null);

                        }
                    });
                } else {
                    // vStackTrace is null on this path, because a non-null trace takes the first
                    // branch.
                    HandleCommandResult(vSystemID, vXml, vStatus, vStackTrace, userData);

                    // maintain sorting of data
                    if (mTable != null && mTable.getType() == BasicListTable.sSWING) {
                        ((SwingListTable) mTable).repeatLastSort();
                    }
                }
            }
            // With pClear set, each reply is cleared right after it is handled, whatever branch it
            // took.
            if (pClear) {
                pResult.ClearReply(i);
            }
        }
    }

    /**
     * Cancels any timer and unchecks the box so the UI matches. It changes nothing when automatic
     * refresh is already off.
     */
    public void Stop() {
        if (mAutomaticTimer != null) {
            mAutomaticTimer.cancel();
            mAutomaticTimer = null;
        }

        if (mAutomatic.isSelected()) {
            mAutomatic.setSelected(false);
        }
    }

    public void Close() {
        Stop();
    }

    /**
     * Returns null on cancel, when an overwrite is declined, or when an exception is logged. An
     * existing file is deleted after confirmation, so the caller writes a fresh file named by
     * default export.txt.
     */
    public File getFileToSave() {
        final JFileChooser vChooser = ViewerUtils.getFileChooser(6,
                "Select a file to save to...");
        vChooser.setSelectedFile(new File("export.txt"));
        final int vSelection = vChooser.showSaveDialog(this);
        if (vSelection != JFileChooser.APPROVE_OPTION) {
            return (null);
        }
        try {
            final File vFile = vChooser.getSelectedFile();

            // delete the file (confirm overwrite)
            if (!vFile.exists()) {
                return (vFile);
            }
            final int vResult = AnalyzerDialog.showConfirmDialog(getDesktop().getDesktopComponent(),
                    "Are you sure to overwrite this file?\n" + vFile.getAbsolutePath(),
                    "Please Confirm",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null);
            if (vResult == JOptionPane.YES_OPTION) {
                vFile.delete();
                return (vFile);
            }
        } catch (Exception ignore) {
            ViewerUtils.Log(ignore);
        }
        return (null);
    }

    /**
     * Does nothing without a table or when getFileToSave returns null; otherwise the table writes
     * its contents as text to the chosen file.
     */
    public void Save() {
        if (mTable == null) {
            return;
        }

        final File vFile = getFileToSave();
        if (vFile == null) {
            return;
        }

        mTable.SaveAsText(vFile);
    }

    /**
     * Synchronized, so the button state and the running flag change together. True enables Refresh
     * and clears the running state; false does the reverse.
     */
    public synchronized void setAllowPerform(final boolean pFlag) {
        ViewerUtils.Debug("BasicDesktopModule setAllowPerform() " + pFlag);
        mPerformButton.setEnabled(pFlag);
        mPerforming = !pFlag;
    }

    /**
     * Changes only the running flag and leaves the Refresh button as it is.
     */
    public synchronized void setAllowPerformNoUi(final boolean pFlag) {
        ViewerUtils.Debug("BasicDesktopModule setAllowPerformNoUi() " + pFlag);
        mPerforming = !pFlag;
    }

    public void FatalCommand() {
        FatalCommand(getDesktop(), getFrame());
    }

    /**
     * Static, so it can serve a frame without a module instance. It returns without a dialog when
     * the desktop is null or the connection manager reports no connection. Otherwise it shows an
     * error naming the cluster, then unregisters and closes the frame on the event thread.
     */
    public static void FatalCommand(final AnalyzerDesktop pDesktop, final JInternalFrame pFrame) {
        if (pDesktop == null) {
            return;
        }

        final ConnectionManager vConnectionMgr = pDesktop.getConnectionManager();
        if (!vConnectionMgr.IsConnected()) {
            return;
        }
        AnalyzerDialog.showMessageDialog(pDesktop.getDesktopComponent(),
                "Could not issue a command to the cluster '" +
                        vConnectionMgr.getClusterName() + "'.\n" +
                        "Please check if the cluster is still running.\n\n" +
                        "Close the Centera Viewer and retry again.",
                "Connect Error",
                JOptionPane.ERROR_MESSAGE,
                null);
        // The frame is removed from the frame manager before its default close action runs; a null
        // frame gets only the dialog.
        if (pFrame != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    final FrameManager vFrameMgr = pDesktop.getFrameManager();
                    if (vFrameMgr != null) {
                        vFrameMgr.RemoveFrame(pFrame);
                    }
                    pFrame.doDefaultCloseAction();
                }
            });
        }
    }

    public void InvalidCommand() {
        InvalidCommand(getDesktop(), getFrame());
    }

    /**
     * Same sequence as FatalCommand, but without the connection check, so the dialog shows even
     * when disconnected.
     */
    public static void InvalidCommand(final AnalyzerDesktop pDesktop, final JInternalFrame pFrame) {
        if (pDesktop == null) {
            return;
        }

        AnalyzerDialog.showMessageDialog(pDesktop.getDesktopComponent(),
                "Invalid command.\n" +
                        "Please check if the cluster has the correct version.\n\n" +
                        "Close the Centera Viewer and retry again.",
                "Invalid command",
                JOptionPane.ERROR_MESSAGE,
                null);
        if (pFrame != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    final FrameManager vMgr = pDesktop.getFrameManager();
                    if (vMgr != null) {
                        vMgr.RemoveFrame(pFrame);
                    }
                    pFrame.doDefaultCloseAction();
                }
            });
        }
    }

    /**
     * Timer task that holds its module and starts a refresh on each tick, on the Timer's
     * background thread.
     */
    private static class AutomaticUpdateTask extends TimerTask {
        private final BasicDesktopModule mModule;

        private AutomaticUpdateTask(final BasicDesktopModule pModule) {
            mModule = pModule;
        }

        public void run() {
            // The mPerforming check in PerformCommand turns a tick that arrives during a running
            // command into a no-op.
            mModule.PerformCommand();
        }
    }
}
