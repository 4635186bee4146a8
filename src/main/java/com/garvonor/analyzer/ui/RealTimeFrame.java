/*
 * Shows live cluster statistics and transactions as per-node charts while a Recorder polls the
 * cluster and, when a file is given, records to storage. Start builds the configuration and
 * recorder, wires a packet dispatcher to the real-time DAO and, when storage is open, to a
 * file-structure writer, then schedules a timer task. Each period that task posts either a full
 * Redraw or a lighter Update to the Swing event thread. Table, item and DAO events only set
 * mRedrawNeeded, which the next tick acts on. Stop ends recording and packs the results into a
 * jar; dispose deletes the temporary files that Stop gathered.
 */
package com.garvonor.analyzer.ui;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.AnalyzerConfiguration;
import com.garvonor.analyzer.AnalyzerDataSource;
import com.garvonor.analyzer.ConnectionManager;
import com.garvonor.analyzer.Filter;
import com.garvonor.analyzer.RealTimeRemotePacketHandler;
import com.garvonor.analyzer.Recorder;
import com.garvonor.analyzer.StatisticInfo;
import com.garvonor.analyzer.TemplateLocator;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.data.DAOUtils;
import com.garvonor.analyzer.data.FileStructureCreator;
import com.garvonor.analyzer.data.RealTimeRemotePacketDAO;
import com.garvonor.analyzer.data.RemotePacketDAO;
import com.garvonor.remote.api.ManageabilityClient;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCLabelGenerator;
import com.klg.jclass.chart.JCLineStyle;
import com.klg.jclass.chart.data.BaseDataSource;
import com.klg.jclass.table.JCTableDataEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class RealTimeFrame extends GraphsFrame implements RemotePacketDAO.DAOListener
{
    /**
     * Delay in milliseconds before the first UIUpdater tick after a timer is scheduled.
     */
    private static          long                                    sREALTIME_DELAY   = 1000;
    /**
     * Milliseconds between UIUpdater ticks. The field is static, so each Start overwrites it for
     * every frame from the redraw-interval preference. A timer scheduled later by Pause in any
     * frame uses whatever value the most recent Start set.
     */
    private static          long                                    sREALTIME_PERIOD  = 5000;

    /**
     * Writer for the on-disk file structure. Start creates it only when a storage is open; Stop
     * closes it, hands it to the configuration for the jar and then deletes it.
     */
    private                 FileStructureCreator                    mDAOFS            = null;

    /**
     * Raised by table, item and node-count events and read by UIUpdater to choose Redraw over
     * Update. Only a Redraw whose statistics loop finished without an exception clears it, so a
     * failed pass is retried on the next tick.
     */
    private                 boolean                                 mRedrawNeeded     = false;
    /**
     * Both flags start true, so Pause and Stop do nothing until Start has completed every step and
     * cleared them.
     */
    private                 boolean                                 mStopped          = true;
    private                 boolean                                 mPaused           = true;

    /**
     * Active recorder, set in Start and cleared at the end of Stop.
     */
    private                 Recorder                                mRecorder         = null;

    private                 String                                  mFile             = null; // null for no storage

    /**
     * Per-node chart state keyed by system ID and filled lazily by getRealTimeNode. A TreeMap with
     * natural ordering throws NullPointerException on a null key. Its size is compared with the
     * DAO's node count in changePerformed.
     */
    private                 Map                                     mRealTimeNodes    = new TreeMap();

    /**
     * Recording configuration built in Start. Stop reads its temporary files, stores nodes.cml in
     * it and creates the jar through it, then clears it.
     */
    private                 AnalyzerConfiguration                   mConfiguration    = null;

    /**
     * Toolbar buttons created in InitGUI only when the chart panel supplies a button bar.
     */
    private                 JButton                                 mPause            = null;
    private                 JButton                                 mStop             = null;

    /**
     * Static locks, so the Redraw calls of all real-time frames exclude one another, and so do
     * their Update calls. The two locks are separate, so they do not keep a Redraw and an Update
     * apart.
     */
    private            static Object                                sRedraw           = new Object();
    private            static Object                                sUpdate           = new Object();

    /**
     * Timer that drives UIUpdater; null while paused or stopped. A cancelled java.util.Timer
     * cannot take new tasks, so every resume creates a new one.
     */
    private                 Timer                                   mUiUpdater        = null;

    /**
     * Replaces the inherited DAO with a real-time DAO, sized by the real-time buffer preference,
     * before InitGUI runs, because the panels built there are handed mDAO at construction. A
     * non-null file is kept as a path string, which makes Start record to storage; a null file
     * means live display only.
     */
    public RealTimeFrame(AnalyzerDesktop pDesktop, String pName, File pFile)
    {
        super(pDesktop, pName);
        mMode = 1;

        if (pFile != null)
            mFile = pFile.toString();

        PrefsPanel vPrefs = mDesktop.getPrefsPanel();

        int vRealTimeBuffer = vPrefs.getRealTimeBuffer();

        // VerifyRealTimeData casts mDAO to this type, so the DAO must stay a
        // RealTimeRemotePacketDAO for the life of the frame.
        mDAO = new RealTimeRemotePacketDAO(vRealTimeBuffer);

        setSize(640, 400);

        InitGUI();
    }

    /**
     * Lays out the frame. The available-statistics tree sits over the shown-statistics table, that
     * pair sits over the transaction panel, and this left column sits beside the chart panel. Then
     * the Stop and Pause buttons are inserted, the menu bar is installed and the frame is
     * registered as DAO listener.
     */
    protected void InitGUI()
    {
        Container vContainer = getContentPane();

        vContainer.setLayout(new BorderLayout());

        JPanel vStatistics  = new JPanel(new BorderLayout());

        // west side panel: actual 'available statistics', 'shown statistics' and 'transactions' panel

        mAvailStatPanel     = new StatisticTreePanel(mDesktop,     mDAO);
        mShowStatPanel      = new StatisticShowPanel(mDesktop);
        mTransactionPanel   = new StatisticTransactionPanel(mDesktop, mDAO, this, true, false);

        // center panel: chart panel

        mStatisticsPanel    = new StatisticsPanel(mDesktop, mDAO, this);

        vStatistics.add(mStatisticsPanel, BorderLayout.CENTER);

        // Each panel names the other as its drop destination, so statistics can be dragged both
        // ways between the tree and the shown table.
        mAvailStatPanel.setDropDestination(mShowStatPanel);
        mShowStatPanel.setDropDestination(mAvailStatPanel);

        // Edits to the shown-statistics table arrive in dataChanged, which only flags a redraw for
        // the next timer tick.
        mShowStatPanel.getTable().getDataSource().addTableDataListener(this);

        JSplitPane vStatSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

        vStatSplitPane.setTopComponent(mAvailStatPanel);
        vStatSplitPane.setBottomComponent(mShowStatPanel);
        vStatSplitPane.setDividerSize(8);

        JSplitPane vTransSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

        vTransSplitPane.setTopComponent(vStatSplitPane);
        vTransSplitPane.setBottomComponent(mTransactionPanel);
        vTransSplitPane.setDividerSize(8);

        JSplitPane vSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        vSplitPane.setLeftComponent(vTransSplitPane);
        vSplitPane.setRightComponent(vStatistics);
        vSplitPane.setDividerSize(8);

        vContainer.add(vSplitPane, BorderLayout.CENTER);

        JToolBar vButtons = mStatisticsPanel.getButtonPanel();

        if (vButtons != null)
        {
            mPause = new JButton(new PauseAction(this));
            mStop  = new JButton(new StopAction(this));

            mPause.setMargin(new Insets(0,0,0,0));
            mStop.setMargin(new Insets(0,0,0,0));

            // Both buttons are inserted at index 0. Stop goes in first and Pause is then placed
            // ahead of it, so the toolbar begins with Pause, then Stop, then the panel's own
            // buttons.
            vButtons.add(mStop,  0);
            vButtons.add(mPause, 0);
        }

        // Called before CreateMenu, so a subclass overriding this hook can prepare actions that
        // its menu will use.
        CreateActions();

        JMenuBar vBar = CreateMenu();

        if (vBar != null)
            setJMenuBar(vBar);

        // Registered last, so no DAO change callback reaches changePerformed before the panels and
        // buttons exist.
        mDAO.addDAOListener(this);
    }

    /**
     * Empty hook; subclasses can override it.
     */
    protected void CreateActions()
    {
    }

    /**
     * Builds the Compound menu. With null template choices, a single entry opens a file chooser.
     * Otherwise Load definitions becomes a submenu with one entry per template, each loading from
     * that template's URL, followed by a separator and a "..." chooser entry. An empty array still
     * yields the submenu, holding only the separator and the chooser entry. Save and the Create
     * submenu follow in both cases.
     */
    protected JMenuBar CreateMenu()
    {
        JMenuBar vBar = new JMenuBar();

        JMenu vNewStatMenu = new JMenu("Compound");

        vNewStatMenu.setMnemonic('C');

        TemplateLocator[] vPrecannedTemplates = TemplateLocator.getCmpdStatChoices();

        JMenuItem vItem;

        if (vPrecannedTemplates==null) {
            // load specific statistics definitions
            vItem = new JMenuItem(new LoadStatisticsAction(this, "Load definitions..."));
            vNewStatMenu.add(vItem);
        } else {

            // submenu for loading purposes only
            JMenu vLoadMenu = new JMenu("Load definitions");

            vNewStatMenu.add(vLoadMenu);

            for(int i=0; i<vPrecannedTemplates.length; i++) {
                vItem = new JMenuItem(new LoadPrecannedStatisticsAction(this, vPrecannedTemplates[i].getName(), vPrecannedTemplates[i].getURL()));
                vLoadMenu.add(vItem);
            }

            // separator
            vLoadMenu.add(new JSeparator());

            vItem = new JMenuItem(new LoadStatisticsAction(this, "..."));
            vLoadMenu.add(vItem);

        }

        // save statistics definitions
        vItem = new JMenuItem(new SaveStatisticsAction(this));
        vNewStatMenu.add(vItem);

        // separator
        vNewStatMenu.add(new JSeparator());

        // create statistics definitions submenu
        JMenu vCreate = new JMenu("Create");

        // add aggregation
        vItem = new JMenuItem(new NewAggregationAction(this, "Aggregation..."));
        vCreate.add(vItem);

        // add average
        vItem = new JMenuItem(new NewAverageAction(this, "Average..."));
        vCreate.add(vItem);

        // add rate
        vItem = new JMenuItem(new NewRateAction(this, "Rate..."));
        vCreate.add(vItem);

        // add reset
        vItem = new JMenuItem(new NewResetAction(this, "Reset..."));
        vCreate.add(vItem);

        // add combination
        vItem = new JMenuItem(new NewOpAction(this, "Combination..."));
        vCreate.add(vItem);

        vNewStatMenu.add(vCreate);

        vBar.add(vNewStatMenu);

        return vBar;
    }

    /**
     * Asks for two statistics, a name and an operation, then asks the DAO to define the combined
     * statistic from the two IDs joined by a comma. For example, picking "reads" and "writes"
     * sends "reads,writes". Nothing is created when either choice is null or empty. A false result
     * from CreateNewStatistic is reported as a missing input or a duplicate name.
     */
    private void DoNewOp()
    {
        String vStatisticOne = null;
        String vStatisticTwo = null;
        String vName = null;
        int    vOperation = 0;

        if (mAvailStatPanel != null)
        {
            // This form passes 1 and reads two statistics back at indexes 0 and 1. The
            // single-dependency path passes 0 and reads only index 0.
            SelectStatistic vSelection = new SelectStatistic(mAvailStatPanel.getTreeModel(), 1);

            if (vSelection != null)
            {
                AnalyzerDialog.showMessageDialog(mDesktop.getDesktopComponent(), vSelection, "New Combination", JOptionPane.QUESTION_MESSAGE, null);

                // The selection is read only after the dialog call above returns.
                vStatisticOne   = vSelection.getStatistic(0);
                vStatisticTwo   = vSelection.getStatistic(1);
                vName           = vSelection.getName();
                vOperation      = vSelection.getOperation();
            }
        }

        if (vStatisticOne != null && vStatisticTwo != null && vStatisticOne.length() > 0 && vStatisticTwo.length() > 0)
        {
            String vStatistics  = new StringBuffer().append(vStatisticOne)
                                                    .append(",")
                                                    .append(vStatisticTwo)
                                                    .toString()
                                                    ;

            if (!mDAO.CreateNewStatistic(vName, vOperation, vStatistics))
            {
                FormatUtils.ReplaceSubString(vStatistics, ",", " and ");

                AnalyzerDialog.showMessageDialog(mDesktop.getDesktopComponent(), new StringBuffer()
                                                                                    .append("Do the statistics ")
                                                                                    .append(vStatistics)
                                                                                    .append(" exist?\nDuplicate definition of ")
                                                                                    .append(vName)
                                                                                    .append("?")
                                                                                    .toString()
                                                                                    , "Cannot create new statistic"
                                                                                    , JOptionPane.ERROR_MESSAGE
                                                                                    , null
                                                                                    );
            }
        }
    }

    /**
     * Shared by the rate, aggregate, average and reset menu actions. Asks for one statistic and a
     * name, then asks the DAO to create a statistic of the given type code that depends on the
     * chosen one. A null or empty choice creates nothing. A false result is shown as a missing
     * source or a duplicate name.
     */
    private void DoCreateSingleDependencyStatistic(String pPrompt, int pStatType)
    {
        String vStatistic   = null;
        String vName        = null;

        if (mAvailStatPanel != null)
        {
            SelectStatistic vSelection = new SelectStatistic(mAvailStatPanel.getTreeModel(), 0);

            if (vSelection != null)
            {
                AnalyzerDialog.showMessageDialog(mDesktop.getDesktopComponent(), vSelection, pPrompt, JOptionPane.QUESTION_MESSAGE, null);

                vStatistic  = vSelection.getStatistic(0);
                vName       = vSelection.getName();
            }
        }

        if (vStatistic != null && vStatistic.length() > 0)
        {
            if (!mDAO.CreateNewStatistic(vName, pStatType, vStatistic))
            {
                AnalyzerDialog.showMessageDialog(mDesktop.getDesktopComponent(), new StringBuffer()
                                                                                    .append("Does the statistic ")
                                                                                    .append(vStatistic)
                                                                                    .append(" exist?\nDuplicate definition of ")
                                                                                    .append(vName)
                                                                                    .append("?")
                                                                                    .toString()
                                                                                    , "Cannot create new statistic"
                                                                                    , JOptionPane.ERROR_MESSAGE
                                                                                    , null
                                                                                    );
            }
        }
    }

    /**
     * Starts a recording session, and the order matters. The target file is confirmed and deleted
     * first. The pre-recording task then runs under a wait dialog, and the DAO is seeded from the
     * initial node list before the recorder is attached as its notifier. The dispatcher receives
     * the transaction IDs only after Record is called. The state flags are cleared last, so any
     * exception leaves the frame counted as stopped.
     */
    public void     Start()
    {
        PrefsPanel vPrefs = mDesktop.getPrefsPanel();

        long vMaxPackets        = vPrefs.getNumberOfPackets();
        long vPollingInterval   = vPrefs.getPollingInterval();
        long vRedrawInterval    = vPrefs.getRedrawInterval();

        int  vRealTimeBuffer    = vPrefs.getRealTimeBuffer();

        URL vTemplates          = vPrefs.getTemplatesUrl();

        boolean vLongRecording  = vPrefs.getLongRecordingSupportState();

        String vTransactions    = vPrefs.getTransactions();

ViewerUtils.Debug("RealTimeFrame: Start()");

        // The preference is in seconds; for example, 5 becomes a 5000 ms period. Only timers
        // scheduled after this assignment use it.
        sREALTIME_PERIOD = vRedrawInterval*1000;

        // With a target file, an existing file must be confirmed and then deleted. Declining, or a
        // failed delete, returns before any configuration or recorder is created.
        if (mFile != null)
        {
            File vFile = new File(mFile);

            if (vFile.exists())
            {
                if (AnalyzerDialog.showConfirmDialog(getDesktop().getDesktopComponent(), new StringBuffer()
                                                                                .append("Are you sure to overwrite this file?\n")
                                                                                .append(ViewerUtils.getStringOfLength(vFile.getAbsolutePath(), 20))
                                                                                .toString()
                                                                                , "Please Confirm"
                                                                                , JOptionPane.YES_NO_OPTION
                                                                                , JOptionPane.QUESTION_MESSAGE
                                                                                , null
                                                                                ) != JOptionPane.YES_OPTION
                   )
                    return;

                if (!vFile.delete())
                {
                    mDesktop.ShowError(this, new StringBuffer().append("Cannot overwrite file: ").append(mFile).toString());
                    return;
                }
            }
        }

        // Target path, packet limit, polling interval, buffer size, long-recording flag, templates
        // URL and transaction list all come from the preferences read above. The path is null when
        // nothing is stored.
        mConfiguration = new AnalyzerConfiguration(mFile, vMaxPackets, vPollingInterval, vRealTimeBuffer, vLongRecording, vTemplates, vTransactions);

        if (mConfiguration != null)
        {
            ConnectionManager vConnectionMgr = mDesktop.getConnectionManager();
            ManageabilityClient vClient = vConnectionMgr.getClient();

            // The pre-recording task gets the configuration and client before the recorder exists;
            // its outcome is not inspected here.
            AnalyzerDialog.PleaseWait(    mDesktop.getDesktopComponent()
                                       ,  new Recorder.PreRecordingTask(mConfiguration, vClient)
                                       ,  1
                                       );

            try
            {
                // A storage exists only when recording to a file. Its name is kept in the
                // inherited mStorageName.
                if (mFile != null)
                {
                    mStorage        = mConfiguration.getRecording();
                    mStorageName    = mStorage.getName();
                }

                mRecorder = new Recorder(vClient, mConfiguration);

                // The dispatcher passes received packets to the handlers set below. The DAO's
                // handler feeds the live charts, and the file-structure creator is added only when
                // storage is open.
                RealTimeRemotePacketHandler vDispatcher = new RealTimeRemotePacketHandler();

                if (vConnectionMgr != null)
                    vConnectionMgr.addConnectionListener(mRecorder);

                if (mDAO != null)
                {
                    // The DAO takes its polling interval from the recorder rather than from the
                    // preference read above.
                    mDAO.setPollingInterval(mRecorder.getPollingInterval());

                    // Seeds the DAO's nodes from initial_node_list.cml before Record starts, so
                    // Redraw can find nodes from its first run.
                    DAOUtils.ParseInitialNodeListAndUpdateDAO(mConfiguration.getFile("initial_node_list.cml"),
                                                              mDAO
                                                              );

                    mDAO.addNotifier(mRecorder);

                    vDispatcher.setDAOHandler(mDAO.getRemotePacketHandler()); // for real time
                    // Live charts get no transaction filter. Only the file-structure writer below
                    // gets the filter built from transactions.cml, and only when that filter is
                    // non-null.
                    mDAO.setTransactionFilter(null);
                }

                if (mStorage != null)
                {
                    if (mDAOFS != null)
                        mDAOFS = null;

                    mDAOFS = new FileStructureCreator();

                    if (mDAOFS != null)
                    {
                        vDispatcher.setFileSystemHandler(mDAOFS);

                        String vContents = mConfiguration.getConfig("transactions.cml");
                        Filter vFilter   = Recorder.CreateTransactionFilter(vContents);

                        if (vFilter != null)
                            mDAOFS.setTransactionFilter(vFilter);
                    }
                }

                // The frame becomes a recorder listener before Record, so the recorder can call
                // back into this frame from the start of recording.
                mRecorder.AddListener(this);
                mRecorder.Record(vDispatcher);

                // Read only after Record has been called.
                vDispatcher.setTransactionSids(mRecorder.getTransactionsIds());

                // A missing statistics.cml, or one that fails to apply, is logged and skipped, so
                // recording continues without the mapping.
                try
                {
                    String vContents = mConfiguration.getConfig("statistics.cml");

                    if (vContents != null)
                        mDAO.setStatisticsMapping(vContents);
                }
                catch (Exception ignore)
                {
                    ViewerUtils.Log(ignore);
                }

                // Keeps a single timer per frame; Stop and Pause leave the field null after
                // cancelling.
                if (mUiUpdater == null)
                {
                    mUiUpdater = new Timer();
                    mUiUpdater.schedule(new UIUpdater(this), sREALTIME_DELAY, sREALTIME_PERIOD);
                }

                mPaused  = false;
                mStopped = false;
            }
            catch (Exception e)
            {
                // Any failure from the storage lookup through timer setup lands here. The flags
                // stay true, so Pause and Stop treat the frame as stopped.
                mDesktop.ShowError(this, "Could not connect to the cluster", e);
            }
        }
    }

    /**
     * Toggles chart refreshing only. Pausing cancels the UI timer and resuming schedules a fresh
     * one, while the recorder is left untouched either way. Does nothing before Start has
     * succeeded or after Stop. The button text switches between Pause and Start only when the
     * button has no icon.
     */
    public  void    Pause()
    {
ViewerUtils.Debug("RealTimeFrame: Pause()");

        if (mStopped)
            return;

        if (mPaused)
        {
            if (mPause.getIcon() == null)
                mPause.setText("Pause");
    
            if (mUiUpdater == null)
            {
                mUiUpdater = new Timer();
                mUiUpdater.schedule(new UIUpdater(this), sREALTIME_DELAY, sREALTIME_PERIOD);
            }

            mPaused = false;
        }
        else
        {
            if (mUiUpdater != null)
            {
                mUiUpdater.cancel();
                mUiUpdater = null;
            }
    
            mPaused = true;
    
            if (mPause.getIcon() == null)
                mPause.setText("Start");
        }
    }

    /**
     * Ends the session. It stops the UI timer, stops the recorder with user-driven retries and
     * stores the nodes XML as nodes.cml. It then moves the configuration's temporary files into
     * mTemporaryFiles for deletion in dispose, closes the file-structure writer and the recorder's
     * storage, and creates a jar behind a progress dialog. The Pause button is disabled first, so
     * the user cannot resume the timer from it during this work.
     */
    public  void    Stop()
    {
ViewerUtils.Debug("RealTimeFrame: Stop()");

        if (!mStopped)
        {
            mPause.setEnabled(false);

            if (mUiUpdater != null)
            {
                mUiUpdater.cancel();
                mUiUpdater = null;
            }

            if (mRecorder != null && mConfiguration != null)
            {
                boolean vContinue = true;
    
                // Repeats the recorder stop after each reported error until it succeeds. The loop
                // ends when the user declines to retry.
                while(vContinue)
                {
                    vContinue = false;
    
                    try
                    {
                        mRecorder.Stop();

                        ConnectionManager vConnectionMgr = mDesktop.getConnectionManager();

                        if (vConnectionMgr != null)
                            vConnectionMgr.addConnectionListener(mRecorder);
    
                        // Stored under nodes.cml in the configuration before the jar is created
                        // further down.
                        String vNodesXml = mRecorder.getNodesXml();
    
                        if (vNodesXml != null)
                            mConfiguration.setConfig("nodes.cml", vNodesXml);
                    }
                    catch (Exception e)
                    {
                        mDesktop.ShowError(this, "Error in recorder", e);
                        vContinue = AnalyzerDialog.showConfirmDialog(mDesktop.getDesktopComponent(), "Retry stopping the recorder?", "Please Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null) == JOptionPane.YES_OPTION;
                    }
                }

                // Temporary files are only collected here. Deleting them waits for dispose, so
                // they still exist while the jar is built.
                Vector vTemporary = mConfiguration.getTemporaryFiles();

                if (vTemporary != null)
                {
                    Enumeration vEntries = vTemporary.elements();

                    while(vEntries.hasMoreElements())
                    {
                        File vTemp = (File)vEntries.nextElement();

                        mTemporaryFiles.add(vTemp);
                    }
                }

                // create zip file from config stuff, temp stuff and storage file

                if(mDAOFS != null)
                    mDAOFS.Close(mDesktop.getDesktopComponent());

                // The storage is taken from the recorder, replacing the one looked up in Start. If
                // closing fails, the error is shown and mStorage stays set, so dispose tries to
                // close it again.
                mStorage = mRecorder.getCurrentStorage();

                if (mStorage != null)
                {
                    try
                    {
                        mStorage.Close();
                        mStorage = null;
                    }
                    catch(Exception e)
                    {
                        mDesktop.ShowError(this, "Could not close storage", e);
                    }

                    // The file structure is handed to the configuration before CreateJarFile and
                    // deleted only after that call and its dialog return.
                    if (mDAOFS != null)
                        mConfiguration.setFileStructure(mDAOFS);

                    // The returned progress component is shown in an option dialog whose only
                    // button is Cancel.
                    ProgressInterface vProgress = mConfiguration.CreateJarFile(true);

                    AnalyzerDialog.showOptionDialog(mDesktop.getDesktopComponent(), vProgress, "Compress...", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String[] {"Cancel"}, null);

                    if (mDAOFS != null)
                    {
                        mDAOFS.Delete();
                        mDAOFS = null;
                    }
                }

                // Clearing these makes a later Start build a new configuration and recorder.
                mConfiguration = null;
                mRecorder = null;
                mStopped  = true;
            }
        }
    }

    /**
     * Releases resources in order. A running session is stopped, which may create the jar, and any
     * storage still open is closed. Every collected temporary file that still exists is then
     * deleted, and finally the frame itself is disposed. Results of the deletes are ignored.
     */
    public void     dispose()
    {
        if (!mStopped)
            Stop();

        if (mStorage != null)
        {
            try
            {
                mStorage.Close();
                mStorage = null;
            }
            catch (IOException e)
            {
                mDesktop.ShowError(mDesktop.getDesktopComponent(), "could not close the storage file", e);
            }
        }

        Enumeration vTemp = mTemporaryFiles.elements();

        while(vTemp.hasMoreElements())
        {
            File vFile = (File)vTemp.nextElement();

            if (vFile.exists())
                vFile.delete();
        }

        super.dispose();
    }

    /**
     * Rebuilds the chart structure, running on the event thread via TriggerRedraw. Nodes are taken
     * sorted by real node name. For each visible node with an ID, all views are hidden, a chart is
     * created on first use, and the node gets a shown view per interested statistic or transaction
     * with data, provided the panel's visibility list is null or contains it. Views no longer of
     * interest stay hidden.
     */
    private void    Redraw()
    {
        synchronized (sRedraw)
        {
ViewerUtils.Debug("RealTimeFrame: Redraw()");
            // Stays true unless the statistics loop throws. Only then is mRedrawNeeded left set,
            // so the next tick redraws again.
            boolean vReset = true;

            RemotePacketDAO.NodeInfo[] vSorted = DAOUtils.getNodeNamesSortedOnRealNodeName(mDAO);

            // One slot per sorted node. Slots for nodes without an ID, or nodes set invisible,
            // stay null when passed to setCharts.
            AnalyzerChart[] vCharts = new AnalyzerChart[vSorted.length];

            try
            {
                StatisticsPanel.StatisticChartPopup vPanelPopup = mStatisticsPanel.getPopupMenu();

                Vector vVisible = mStatisticsPanel.getVisibility();

                VerifyRealTimeData();

                for (int i = 0; i < vSorted.length; i++)
                {
                    String vSystemID = vSorted[i].getId();

                    if (vSystemID != null)
                    {
ViewerUtils.Debug(new StringBuffer().append("RealTimeFrame: Redraw() system id: ").append(vSystemID).toString());

                        RealTimeNode vRealTimeNode = getRealTimeNode(vSystemID);

                        if (vRealTimeNode != null && vRealTimeNode.getVisible())
                        {
                            vRealTimeNode.HideAllViews();

vCharts[i]  = vRealTimeNode.getChart();

String vNodeRoles   = mDAO.getNodeRoles(vSystemID);
      
String vRealNodeName = mDAO.getNodeName(vSystemID);

if (vCharts[i] == null)
{
    ViewerUtils.Debug(new StringBuffer().append("RealTimeFrame: Redraw() create chart for node ").append(vSystemID).toString());


    // A new chart is batched, headerless, sized 640x250 and shares the panel's popup menu. It is
    // stored on the node, so later Redraw and Update passes reuse it.
    vCharts[i] = new AnalyzerChart(AnalyzerChart.sREALTIME, AnalyzerChart.sCHART_TYPE_NODE, vSystemID, vRealNodeName, vNodeRoles);

    vCharts[i].setBatched(true);
    vCharts[i].setName(vRealNodeName);
    vCharts[i].getHeader().setVisible(false);
    vCharts[i].setPreferredSize(new Dimension(640,250));
    vCharts[i].setPopupMenu(vPanelPopup);

    vRealTimeNode.setChart(vCharts[i]);
}

                            // A null visibility list means the panel filters no nodes, so every
                            // visible node gets views.
                            if (vVisible == null || vVisible.contains(vSystemID))
                            {
                                int vExistingViews = 0;

                                List vDataViews = vCharts[i].getDataView();

                                if (vDataViews != null)
                                    vExistingViews = vDataViews.size();

                                // New views are appended after the chart's existing ones; a chart
                                // already holding 3 views gets new ones at indexes 3, 4 and so on.
                                // Each data source keeps its view, so a view is created only once
                                // per data source.
                                int vIndex = vExistingViews;

                                try
                                {
                                    Vector vStatistics = getInterestedStatistics();

                                    Iterator vLoopStatistics = vStatistics.iterator();

                                    while(vLoopStatistics.hasNext())
                                    {
                                        StatisticInfo vStatisticID = (StatisticInfo)vLoopStatistics.next();

                                        if (vStatisticID != null)
                                        {
                                            // Sources are looked up by statistic name but created
                                            // only when the DAO reports data for the statistic ID
                                            // on this node. Otherwise the statistic is skipped for
                                            // this node on this pass.
                                            RealTimeDataSource vDataSource = vRealTimeNode.getStatisticDataSource(vStatisticID.getName());

                                            if (vDataSource == null)
                                                if (mDAO.ExistsStatistic(vSystemID, vStatisticID.getId()))
                                                    vDataSource = vRealTimeNode.CreateStatisticDataSource(vStatisticID);

                                            if (vDataSource != null)
                                            {
                                                // Scaling is reapplied on every Redraw, so a changed
                                                // factor in the statistic info shows up on the next
                                                // Redraw.
                                                vDataSource.Scale(vStatisticID.getScaling());

                                                ChartDataView vView = vDataSource.getView();

                                                if (vView == null)
                                                {
ViewerUtils.Debug(new StringBuffer().append("RealTimeFrame: Redraw(), statistic[").append(vIndex).append("]: ").append(vStatisticID.getName()).toString());
                                                    // creating the view, then adding the data source
                                                    vView = vCharts[i].addDataView(vIndex);
                                                    vIndex++;
    
                                                    vView.setAutoLabel(false);
                                                    vView.setBatched(true);
                                                    vView.setBufferPlotData(true);
                                                    vView.setChartType(ChartDataView.PLOT);
                                                    // Views are created hidden and become visible only
                                                    // after their series has been styled below.
                                                    vView.setVisible(false);
                                          
                                                    vView.setDataSource(vDataSource);
                                                    // JClass treats data values equal to the hole value
                                                    // as missing points.
                                                    vView.setHoleValue(99999.99);
                                          
                                                    {
                                                        // The X axis uses time labels from
                                                        // TimeLabelGenerator with no grid; the Y axis gets a
                                                        // light gray grid.
                                                        JCAxis vAxis = vView.getXAxis();
                                                        vAxis.setAnnotationMethod(JCAxis.VALUE);

                                                        vAxis.setLabelGenerator(new TimeLabelGenerator());

                                                        vAxis.setGridVisible(false);
                                                        vAxis.setVisible(true);
                                                    }
                                          
                                                    {
                                                        JCAxis vAxis = vView.getYAxis();
                                                        vAxis.setAnnotationMethod(JCAxis.VALUE);
    
                                                        JCChartStyle vGridStyle = vAxis.getGridStyle();
    
                                                        if (vGridStyle != null)
                                                        {
                                                            JCLineStyle vLineStyle = new JCLineStyle(1, Color.lightGray, 3);
    
                                                            vGridStyle.setLineStyle(vLineStyle);
                                                            vAxis.setGridStyle(vGridStyle);
                                                        }
    
                                                        vAxis.setGridVisible(true);
    
                                                        vAxis.setVisible(true);
                                                    }
    
                                                    vDataSource.setView(vView);
                                                }
    
                                                if (vView != null)
                                                {
                                                    // Series 0 is the only series, because each data
                                                    // source supplies one X array and one Y array.
                                                    ChartDataViewSeries vSerie = vView.getSeries(0);
    
                                                    if (vSerie != null)
                                                    {
                                                        JCChartStyle vStyle = vSerie.getStyle();
                                          
                                                        if (vStyle != null)
                                                        {
                                                            // Without a colour the series keeps its current
                                                            // style. With one, line and symbol share it, and the
                                                            // symbol takes the statistic's shape and the frame's
                                                            // point size.
                                                            Color vColor = vStatisticID.getColor();
    
                                                            if (vColor != null)
                                                            {
                                                                vStyle.setLineColor(vColor);
                              
                                                                vStyle.setSymbolShape(vStatisticID.getSymbol());
                                                                vStyle.setSymbolColor(vColor);
                                                                vStyle.setSymbolSize(mPointSize);
                                                            }
                                          
                                                            vSerie.setStyle(vStyle);
                                                        }
                                          
                                                        vView.setVisible(true);
                                                    }
                                                }
                                            }
                                            else
                                            {
ViewerUtils.Debug("RealTimeFrame: Redraw() datasource is null after creation or not present in DAO");
                                            }
                                        }
                                    }
                                }
                                catch (Exception ignore)
                                {
ViewerUtils.Debug("RealTimeFrame: Redraw() exception around iterator");
                                    vReset = false;
                                }

                                String[] vTransactions = getInterestedTransactions();

                                for(int j = 0; j < vTransactions.length; j++)
                                {
                                    String vTransID = vTransactions[j];

                                    if (vTransID != null)
                                    {
                                        // Records position and count. For example, the third of
                                        // five transactions gets "2:5".
                                        String vClientData = new StringBuffer().append("")
                                                                               .append(j)
                                                                               .append(":")
                                                                               .append(vTransactions.length)
                                                                               .toString()
                                                                               ;

                                        RealTimeDataSource vDataSource = vRealTimeNode.getTransactionDataSource(vTransID);

                                        // Transactions share the node's data-source map with
                                        // statistics. A transaction ID equal to a statistic name
                                        // therefore resolves to the same entry.
                                        if (vDataSource == null)
                                            if (mDAO.ExistsTransaction(vSystemID, vTransID))
                                                vDataSource = vRealTimeNode.CreateTransactionDataSource(vTransID);

                                        if (vDataSource != null)
                                        {
                                            vDataSource.setClientData(vClientData);

                                            ChartDataView vView = vDataSource.getView();

                                            if (vView == null)
                                            {
ViewerUtils.Debug(new StringBuffer().append("RealTimeFrame: Redraw(), transaction[").append(vIndex).append("]: ").append(vTransID).toString());
                                                // creating the view, then adding the data source
                                                vView = vCharts[i].addDataView(vIndex);
                                                vIndex++;

                                                vView.setAutoLabel(false);
                                                vView.setBatched(true);
                                                vView.setBufferPlotData(true);
                                                // Transactions use a different chart type (HILO_OPEN_CLOSE) from
                                                // statistics (PLOT).
                                                vView.setChartType(ChartDataView.HILO_OPEN_CLOSE);
                                                vView.setVisible(false);

                                                vView.setDataSource(vDataSource);

                                                {
                                                    JCAxis vAxis = vView.getXAxis();
                                                    vAxis.setAnnotationMethod(JCAxis.VALUE);

                                                    vAxis.setLabelGenerator(new TimeLabelGenerator());

                                                    vAxis.setVisible(true);
                                                }

                                                vDataSource.setView(vView);
                                            }

                                            if (vView != null)
                                            {
                                                ChartDataViewSeries vSerie = vView.getSeries(0);

                                                if (vSerie != null)
                                                {
                                                    // transaction color
                                                    Color vTransactionColor = mTransactionPanel.getColor(vTransID);

                                                    vSerie.getStyle().setLineColor(vTransactionColor);

                                                    mTransactionPanel.setTransactionColor(vTransID, vTransactionColor);
                                                }

                                                vView.setVisible(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // setCharts receives every slot, including the nulls for skipped nodes.
                mStatisticsPanel.setCharts(vCharts, getType());

                if (vReset)
                    setRedrawNeeded(false);
            }
            catch (NullPointerException ignore)
            {
                ViewerUtils.Log(ignore);
            }
            catch (ConcurrentModificationException ignore)
            {
ViewerUtils.Debug("RealTimeFrame: Redraw() ConcurrentModificationException");
            }
        }
    }

    /**
     * The timer's path when no redraw is flagged; it always revalidates the panel afterwards.
     */
    private void    Update()
    {
        Update(true);
    }
    /**
     * Light refresh for a tick. A first pass over visible nodes with visible charts computes one
     * shared X range and one shared Y range from every interested statistic's data. When no
     * statistics are of interest, the X range comes from each node's time data instead. If a chart
     * is missing, or data exists without a data source, it posts a Redraw and returns with the
     * axes unchanged. A second pass applies the ranges and marks views and charts changed.
     */
    private void    Update(boolean pValidate)
    {
        synchronized (sUpdate)
        {
ViewerUtils.Debug("RealTimeFrame: Update()");

            // -1 marks the X bounds as unset. The first data source copies its values and later
            // ones widen them; sources spanning 100–200 and 150–260 give 100–260. Any negative
            // value counts as unset.
            double vXMinimum = -1.0;
            double vXMaximum = -1.0;

            // Y starts at 0..1, so the range always includes both values. Sources spanning 3..40
            // and -2..10 give -2..40, and a source staying within 0.2..0.8 still gets 0..1.
            double vYMinimum = (double)0;
            double vYMaximum = 1.0;

            try
            {
                VerifyRealTimeData();

                String[] vNodes = mDAO.getNodeNames();

                for(int i = 0; i < vNodes.length; i++)
                {
                    String vSystemID = vNodes[i];

                    RealTimeNode vRealTimeNode = getRealTimeNode(vSystemID);

                    if (vRealTimeNode != null && vRealTimeNode.getVisible())
                    {
                        AnalyzerChart vChart = vRealTimeNode.getChart();
        
                        if (vChart == null)
                        {
                            // A visible node without a chart has not been built by Redraw yet, so
                            // this tick hands over to Redraw and stops.
                            TriggerRedraw();
                            return;
                        }
        
                        if (vChart.isVisible())
                        {
                            Vector vStatistics = getInterestedStatistics();

                            if (vStatistics.size() > 0)
                            {
                                Iterator vLoopStatistics = vStatistics.iterator();

                                while(vLoopStatistics.hasNext())
                                {
                                    StatisticInfo vStatisticID = (StatisticInfo)vLoopStatistics.next();

                                    if (vStatisticID != null)
                                    {
                                        RealTimeDataSource vDataSource = vRealTimeNode.getStatisticDataSource(vStatisticID.getName());

                                        if (vDataSource == null)
                                        {
                                            if (mDAO.ExistsStatistic(vSystemID, vStatisticID.getId()))
                                            {
                                                // data has appeared, but no datasource yet. redraw
                                                TriggerRedraw();
                                                return;
                                            }
                                        }
                                        else
                                        {
                                            double vDouble = vDataSource.getMaxY();

                                            if (vDouble > vYMaximum)
                                                vYMaximum = vDouble;

                                            vDouble = vDataSource.getMinY();

                                            if (vDouble < vYMinimum)
                                                vYMinimum = vDouble;

                                            vDouble = vDataSource.getMaxX();

                                            if (vXMaximum >= (double)0)
                                            {
                                                if (vDouble > vXMaximum)
                                                    vXMaximum = vDouble;
                                            }
                                            else
                                                vXMaximum = vDouble;

                                            vDouble = vDataSource.getMinX();

                                            if (vXMinimum >= (double)0)
                                            {
                                                if (vDouble < vXMinimum)
                                                    vXMinimum = vDouble;
                                            }
                                            else
                                                vXMinimum = vDouble;
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // With no interested statistics, the node's time data still sets
                                // the X range, so the shared axis keeps following time.
                                RemotePacketDAO.DataPoints vData = mDAO.getTimeData(vSystemID);

                                if (vData != null)
                                {
                                    double vDouble = vData.getMaxX();

                                    if (vXMaximum >= (double)0)
                                    {
                                        if (vDouble > vXMaximum)
                                            vXMaximum = vDouble;
                                    }
                                    else
                                        vXMaximum = vDouble;

                                    vDouble = vData.getMinX();

                                    if (vXMinimum >= (double)0)
                                    {
                                        if (vDouble < vXMinimum)
                                            vXMinimum = vDouble;
                                    }
                                    else
                                        vXMinimum = vDouble;
                                }
                            }

                            // transactions

                            String[] vTransactions = getInterestedTransactions();

                            for(int j = 0; j < vTransactions.length; j++)
                            {
                                String vTransID = vTransactions[j];

                                if (vTransID != null)
                                {
                                    RealTimeDataSource vDataSource = vRealTimeNode.getTransactionDataSource(vTransID);

                                    if (vDataSource == null)
                                    {
                                        if (mDAO.ExistsTransaction(vSystemID, vTransID))
                                        {
                                            // data has appeared, but no datasource yet. redraw
                                            TriggerRedraw();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

ViewerUtils.Debug(new StringBuffer().append("RealTimeFrame: Update() Xmin/max: ").append(vXMinimum)
                                                 .append(" / ")
                                                 .append(vXMaximum)
                                                 .toString()
                                                 );
ViewerUtils.Debug(new StringBuffer().append("                        Ymin/max: ").append(vYMinimum)
                                                 .append(" / ")
                                                 .append(vYMaximum)
                                                 .toString()
                                                 );

                // The DAO receives the smallest X found on any visible chart, or -1 when nothing
                // was found.
                mDAO.CleanUpHistory(vXMinimum);

                for(int i = 0; i < vNodes.length; i++)
                {
                    String vSystemID = vNodes[i];

                    RealTimeNode vRealTimeNode = getRealTimeNode(vSystemID);

                    if (vRealTimeNode != null && vRealTimeNode.getVisible())
                    {
                        AnalyzerChart vChart = vRealTimeNode.getChart();

                        if (vChart != null && vChart.isVisible())
                        {
                            Vector vStatistics = getInterestedStatistics();

                            Iterator vLoopStatistics = vStatistics.iterator();

                            while(vLoopStatistics.hasNext())
                            {
                                StatisticInfo vStatisticID = (StatisticInfo)vLoopStatistics.next();

                                if (vStatisticID != null)
                                {
                                    RealTimeDataSource vDataSource = vRealTimeNode.getStatisticDataSource(vStatisticID.getName());

                                    if (vDataSource != null)
                                    {
                                        ChartDataView vView = vDataSource.getView();

                                        if (vView != null)
                                        {
                                            {
                                                JCAxis vAxis = vView.getXAxis();

                                                // Bounds are applied only when min is below max. A
                                                // single point, where the two are equal, leaves the
                                                // axis as it was.
                                                if (vXMinimum < vXMaximum)
                                                {
                                                    vAxis.setMin(vXMinimum);
                                                    vAxis.setMax(vXMaximum);
                                                }
                                            }

                                            // The Y bounds are applied under the same X test and
                                            // only when the chart's Y axis is not locked.
                                            if (!vChart.isYAxisLocked())
                                            {
                                                JCAxis vAxis = vView.getYAxis();

                                                if (vXMinimum < vXMaximum)
                                                {
                                                    vAxis.setMin(vYMinimum);
                                                    vAxis.setMax(vYMaximum);
                                                }
                                            }
                                     
                                            vView.setChanged(true, 1);
                                        }
                                    }
                                }
                            }

                            String[] vTransactions = getInterestedTransactions();

                            for(int j = 0; j < vTransactions.length; j++)
                            {
                                String vTransID = vTransactions[j];

                                if (vTransID != null)
                                {
                                    RealTimeDataSource vDataSource = vRealTimeNode.getTransactionDataSource(vTransID);

                                    if (vDataSource != null)
                                    {
                                        ChartDataView vView = vDataSource.getView();

                                        if (vView != null)
                                        {
                                            {
                                                JCAxis vAxis = vView.getXAxis();

                                                if (vXMinimum < vXMaximum)
                                                {
                                                    vAxis.setMin(vXMinimum);
                                                    vAxis.setMax(vXMaximum);
                                                }
                                            }

                                            vView.setChanged(true, 1);
                                        }
                                    }
                                }
                            }

                            // The chart itself is marked changed after its views, once per visible
                            // node per tick.
                            vChart.setChanged(true, 1);
                        }
                    }
                }

                // Only the no-argument Update is called in this class, so revalidation always
                // happens on the timer path.
                if (pValidate)
                    mStatisticsPanel.revalidate();
            }
            catch (NullPointerException vNPE)
            {
                vNPE.printStackTrace();
            }
            catch (ConcurrentModificationException ignore)
            {
ViewerUtils.Debug("RealTimeFrame: Update() ConcurrentModificationException");
            }
        }
    }

    /**
     * Redraw and Update are invoked only through this method and TriggerUpdate, so both run on the
     * event thread. When Update posts a Redraw and returns, the redraw runs after that Update has
     * finished.
     */
    private void    TriggerRedraw()
    {
        SwingUtilities.invokeLater(new Runnable()
                                       {
                                           public void run()
                                           {
                                               Redraw();
                                           }
                                       }
                                       );
    }

    /**
     * Posts Update to the event thread, so the timer thread never touches chart objects itself.
     */
    private void    TriggerUpdate()
    {
        SwingUtilities.invokeLater(new Runnable()
                                       {
                                           public void run()
                                           {
                                               Update();
                                           }
                                       }
                                       );
    }

    /**
     * Writes are synchronized on the frame. UIUpdater reads the field directly without this lock.
     */
    synchronized public void setRedrawNeeded(boolean pState)
    {
        if (mRedrawNeeded != pState)
        {
            mRedrawNeeded = pState;
        }
    }

////////////////////////////////////////////////////////////////////
    private void VerifyRealTimeData()
    {
        if (mDAO != null)
            ((RealTimeRemotePacketDAO)mDAO).VerifyRealTimeData();
    }

    /**
     * Returns the cached state for the ID, or creates one with the DAO's current name and roles,
     * caches it and returns it. Every caller therefore gets the same instance for an ID, visible
     * by default. Name and roles are captured once and never refreshed.
     */
    public RealTimeNode getRealTimeNode(String pSystemID)
    {
        if (mRealTimeNodes.containsKey(pSystemID))
            return (RealTimeNode)mRealTimeNodes.get(pSystemID);

        RealTimeNode vRealTimeNode = new RealTimeNode(pSystemID, mDAO.getNodeName(pSystemID), mDAO.getNodeRoles(pSystemID));

        mRealTimeNodes.put(pSystemID, vRealTimeNode);

        return vRealTimeNode;
    }

    /**
     * Per-node holder for a chart and its data sources, keyed in one map by statistic name or
     * transaction ID. Redraw and Update skip any node whose visibility is set false.
     */
    class RealTimeNode
    {
        private    final String            mSystemID;
        private    final String            mName;
        private    final String            mRoles;

        private           boolean          mVisible        = true;

        private           AnalyzerChart    mChart          = null;
        private    final Map               mDataSources    = new TreeMap();

        public RealTimeNode(String pSystemID, String pName, String pRoles)
        {
            mSystemID   = pSystemID;
            mName       = pName;
            mRoles      = pRoles;
        }

        public void         setVisible(boolean pState)
        {
            mVisible = pState;
        }
        public boolean      getVisible()
        {
            return(mVisible);
        }
        public void         setChart(AnalyzerChart pChart)
        {
            mChart = pChart;
        }
        public AnalyzerChart     getChart()
        {
            return(mChart);
        }
        public String       getName()
        {
            return(mName);
        }
        public String       getRoles()
        {
            return(mRoles);
        }

        /**
         * Plain map lookup by statistic name; returns null when no source has been created yet.
         */
        public RealTimeDataSource getStatisticDataSource(String pStatisticID)
        {
            RealTimeDataSource vReturn = null;

            if (mDataSources.containsKey(pStatisticID))
                vReturn = (RealTimeDataSource)mDataSources.get(pStatisticID);

            return vReturn;
        }

        /**
         * Same lookup as for statistics, in the same map, keyed by transaction ID.
         */
        public RealTimeDataSource getTransactionDataSource(String pTransID)
        {
            RealTimeDataSource vReturn = null;

            if (mDataSources.containsKey(pTransID))
                vReturn = (RealTimeDataSource)mDataSources.get(pTransID);

            return vReturn;
        }

        /**
         * Returns the existing source for the statistic name without consulting the DAO. Otherwise
         * it wraps the DAO's points for the statistic ID and caches the result only when points
         * exist. A null result caches nothing, so a later call tries again.
         */
        public RealTimeDataSource CreateStatisticDataSource(StatisticInfo pStatisticID)
        {
            RealTimeDataSource vReturn = null;

ViewerUtils.Debug(new StringBuffer().append("RealTimeFrame: CreateStatisticDataSource(): ").append(pStatisticID.getName()).toString());
            if (mDataSources.containsKey(pStatisticID.getName()))
                vReturn = (RealTimeDataSource)mDataSources.get(pStatisticID.getName());
            else
            {
                RemotePacketDAO.DataPoints vPoints = mDAO.getStatisticData(mSystemID, pStatisticID.getId());

                if (vPoints != null)
                {
                    vReturn = new RealTimeDataSource(vPoints, pStatisticID.getName());
                    mDataSources.put(pStatisticID.getName(), vReturn);
                }
                else
                {
ViewerUtils.Debug(new StringBuffer().append("RealTimeFrame: CreateStatisticDataSource() no statistics found for ").append(mSystemID).append("::").append(pStatisticID.getName()).toString());
                }
            }

            return vReturn;
        }

        /**
         * Same pattern as for statistics, using the transaction ID both as the DAO key and as the
         * map key.
         */
        public RealTimeDataSource CreateTransactionDataSource(String pTransID)
        {
            RealTimeDataSource vReturn = null;

ViewerUtils.Debug("RealTimeFrame: CreateTransactionDataSource()");
            if (mDataSources.containsKey(pTransID))
                vReturn = (RealTimeDataSource)mDataSources.get(pTransID);
            else
            {
                RemotePacketDAO.DataPoints vPoints = mDAO.getTransactionData(mSystemID, pTransID);

                if (vPoints != null)
                {
                    vReturn = new RealTimeDataSource(vPoints, pTransID);
                    mDataSources.put(pTransID, vReturn);
                }
                else
                {
ViewerUtils.Debug(new StringBuffer().append("RealTimeFrame: CreateTransactionDataSource() no transaction found for ").append(mSystemID).append("::").append(pTransID).toString());
                }
            }

            return vReturn;
        }

        /**
         * Hides every view already created for this node's sources and skips sources without a
         * view. Redraw calls it first, so only the views it shows again stay visible.
         */
        public void HideAllViews()
        {
            Collection vDataSources = mDataSources.values();

            if (vDataSources != null)
            {
                Iterator vLoopDataSources = vDataSources.iterator();

                if (vLoopDataSources != null)
                {
                    while(vLoopDataSources.hasNext())
                    {
                        RealTimeDataSource vDataSource = (RealTimeDataSource)vLoopDataSources.next();

                        if (vDataSource != null)
                        {
                            ChartDataView vView = vDataSource.getView();

                            if (vView != null)
                            {
                                vView.setVisible(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Chart data source holding one series whose X and Y arrays come from a DataPoints object. The
     * min and max getters delegate to those points for Update's range calculation. It also keeps
     * the view created for it and optional client data.
     */
    static class RealTimeDataSource extends BaseDataSource implements AnalyzerDataSource
    {
        private                 RemotePacketDAO.DataPoints  mPoints     = null;
        private                 Object              mClientData = null;
        private                 ChartDataView       mView       = null;
        private                 double              mScale      = 1.0;

        private           final String              mName;

        public RealTimeDataSource(RemotePacketDAO.DataPoints pPoints, String pName)
        {
            this(pPoints,pName,null);
        }

        /**
         * The points must not be null, since their scale and arrays are read here. The
         * two-argument constructor passes null client data.
         */
        public RealTimeDataSource(RemotePacketDAO.DataPoints pPoints, String pName, Object pClientData)
        {
            super();

            mName = pName;

            mClientData = pClientData;
            mPoints     = pPoints;

            mScale      = pPoints.getScale();

            // The arrays become series 0, the only series this source has.
            xvalues = new double[][]{pPoints.getXValues()};
            yvalues = new double[][]{pPoints.getYValues()};
        }

        public Object       getClientData()
        {
            return(mClientData);
        }

        public void         setClientData(Object pData)
        {
            mClientData = pData;
        }

        public String getDataSourceName()
        {
            return(mName);
        }

        public void setView(ChartDataView pView)
        {
            mView = pView;
        }

        public ChartDataView getView()
        {
            return(mView);
        }

        public double getMinX()
        {
            return(mPoints.getMinX());
        }

        public double getMinY()
        {
            return(mPoints.getMinY());
        }

        public double getMaxX()
        {
            return(mPoints.getMaxX());
        }

        public double getMaxY()
        {
            return(mPoints.getMaxY());
        }

        public RemotePacketDAO.DataPoints getDataPoints()
        {
            return(mPoints);
        }

        /**
         * Stores the factor and asks the points to rescale. Series 0's Y values are then set to
         * the array the points return afterwards, so the chart draws the scaled data.
         */
        public void Scale(double pFactor)
        {
            mScale = pFactor;

            mPoints.Scale(mScale);

            yvalues[0] = mPoints.getYValues();
        }
    }

////////////////////////////////////////////////////////////////////
    public void dataChanged(JCTableDataEvent pEvent)
    {
        // Any change to the shown-statistics table flags a redraw for the next timer tick instead
        // of redrawing at once.
        setRedrawNeeded(true);
    }

    /**
     * Flags a redraw only when the DAO's node count differs from the number of cached node
     * entries, for example 4 nodes reported against 3 cached. A null node list, or a change that
     * keeps the count, flags nothing.
     */
    public void changePerformed(RemotePacketDAO pDAO)
    {
        String[] vNodes = mDAO.getNodeNames();

        if (vNodes != null && vNodes.length != mRealTimeNodes.size())
            setRedrawNeeded(true);
    }

////////////////////////////////////////////////////////////////////
    public void itemStateChanged(ItemEvent pEvent)
    {
        // Item events only flag a redraw for the next tick.
        setRedrawNeeded(true);
    }

    /**
     * Marks the frame as notified, ends the session, closes the frame through its default close
     * action and removes it from the frame manager.
     */
    public void Notify(int pReason)
    {
        mNotified = true;

        Stop();

        doDefaultCloseAction();

        mDesktop.getFrameManager().RemoveFrame(this);
    }

////////////////////////////////////////////////////////////////////
    class TimeLabelGenerator implements JCLabelGenerator
    {
        public TimeLabelGenerator()
        {
        }
        public Object makeLabel(double pValue, int pPrecision)
        {
             return(mLabelFactory.createTimeLabel(new Long(new Double(pValue).longValue())));

        }
    }

////////////////////////////////////////////////////////////////////
    static class UIUpdater extends TimerTask
    {
        private final RealTimeFrame mOuter;

        UIUpdater(RealTimeFrame pOuter)
        {
            mOuter = pOuter;
        }

        public void     run()
        {
ViewerUtils.Debug("RealTimeFrame: UIUpdater, run()");
            if (mOuter.mRedrawNeeded)
                mOuter.TriggerRedraw();
            else
                mOuter.TriggerUpdate();
        }
    }

////////////////////////////////////////////////////////////////////
	static class StopAction extends AbstractAction
	{
        private final RealTimeFrame mOuter;

		public StopAction(RealTimeFrame pOuter)
        {
            super("");

            mOuter = pOuter;

	        URL vUrl = (sAnalyzerClass == null ? (sAnalyzerClass = classForName("com.garvonor.analyzer.Analyzer"))
	                                           :  sAnalyzerClass)
	                                           .getResource("images/stop_run.gif")
	                                           ;

	        if (vUrl!=null)
	            putValue(Action.SMALL_ICON, new ImageIcon(vUrl));

	        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK, false));
	        putValue(Action.SHORT_DESCRIPTION, "Stop");
	        putValue(Action.LONG_DESCRIPTION, "Stop");

	        if (vUrl==null)
		        putValue(Action.NAME, "Stop");
		}

		public void     actionPerformed(ActionEvent pEvent)
        {
			mOuter.Stop();
		}
    }

	/**
	 * Toolbar action that toggles Pause. It uses pause.gif as icon when found and shows the text
	 * Pause otherwise. Pause() later changes the text only for a button without an icon.
	 */
	static class PauseAction extends AbstractAction
	{
        private final RealTimeFrame mOuter;

		public PauseAction(RealTimeFrame pOuter)
        {
            super("");

            mOuter  = pOuter;

	        URL vUrl = (sAnalyzerClass == null ? (sAnalyzerClass = classForName("com.garvonor.analyzer.Analyzer"))
	                                           :  sAnalyzerClass)
	                                           .getResource("images/pause.gif")
	                                           ;

	        if (vUrl!=null)
	            putValue(Action.SMALL_ICON, new ImageIcon(vUrl));

	        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK, false));
	        putValue(Action.SHORT_DESCRIPTION, "Pause");
	        putValue(Action.LONG_DESCRIPTION, "Pause");

	        if (vUrl==null)
		        putValue(Action.NAME, "Pause");
		}

		public void     actionPerformed(ActionEvent pEvent)
        {
			mOuter.Pause();
		}
    }

	/**
	 * Class used to resolve icon resources, set lazily by the first action constructed.
	 */
	static Class sAnalyzerClass;
	/**
	 * Loads a class by name and turns ClassNotFoundException into the unchecked
	 * NoClassDefFoundError, so the action constructors can call it inline.
	 */
	static Class classForName(String pClassName)
	{
		try
		{
			return(Class.forName(pClassName));
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

////////////////////////////////////////////////////////////////////
   public static class NewOpAction extends AbstractAction
    {
        private final RealTimeFrame  mOuter;

        public NewOpAction(RealTimeFrame pOuter, String pTitle)
        {
            super(pTitle);

            mOuter = pOuter;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            mOuter.DoNewOp();
        }
    }

   /**
    * Passes its prompt and type code 5 to DoCreateSingleDependencyStatistic. The reset, average
    * and rate actions below differ only in prompt and code.
    */
   public static class NewAggregationAction extends AbstractAction
    {
        private final RealTimeFrame  mOuter;

        public NewAggregationAction(RealTimeFrame pOuter, String pTitle)
        {
            super(pTitle);

            mOuter = pOuter;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            mOuter.DoCreateSingleDependencyStatistic("New Aggregate Statistic", 5);
        }
    }

   /**
    * Passes type code 8 with the reset prompt.
    */
   public static class NewResetAction extends AbstractAction
    {
        private final RealTimeFrame  mOuter;

        public NewResetAction(RealTimeFrame pOuter, String pTitle)
        {
            super(pTitle);

            mOuter = pOuter;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            mOuter.DoCreateSingleDependencyStatistic("New Reset (to zero) Statistic", 8);
        }
    }

   /**
    * Passes type code 7 with the average prompt.
    */
   public static class NewAverageAction extends AbstractAction
    {
        private final RealTimeFrame  mOuter;

        public NewAverageAction(RealTimeFrame pOuter, String pTitle)
        {
            super(pTitle);

            mOuter = pOuter;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            mOuter.DoCreateSingleDependencyStatistic("New Average Value Statistic", 7);
        }
    }

   /**
    * Passes type code 4 with the rate prompt.
    */
   public static class NewRateAction extends AbstractAction
    {
        private final RealTimeFrame  mOuter;

        public NewRateAction(RealTimeFrame pOuter, String pTitle)
        {
            super(pTitle);

            mOuter = pOuter;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            mOuter.DoCreateSingleDependencyStatistic("New Rate Statistic", 4);
        }
    }

    /**
     * Saves the DAO's generated statistics definitions to a chosen file, with statistics.cml as
     * the default name. An existing file is deleted after confirmation, before DoSaveStatistics
     * writes the new one. Cancelling the chooser saves nothing.
     */
    public static class SaveStatisticsAction extends AbstractAction
    {
        private final RealTimeFrame  mOuter;

        public SaveStatisticsAction(RealTimeFrame pOuter)
        {
            super("Save definitions...");

            mOuter  = pOuter;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            JFileChooser vChooser = ViewerUtils.getFileChooser(2
                                                               , "Select a file to save to..."
                                                               );

            vChooser.setSelectedFile(new File("statistics.cml"));

            // Overwrite goes on only on an explicit "Yes". Closing the confirm dialog cancels it.
            int vSelected = vChooser.showSaveDialog(mOuter.mDesktop.getDesktopComponent());

            if (vSelected == JFileChooser.APPROVE_OPTION)
            {
                File vFile = vChooser.getSelectedFile();

                if (vFile.exists())
                {
                    if (AnalyzerDialog.showConfirmDialog(mOuter.getDesktop().getDesktopComponent(), new StringBuffer()
                                                                                    .append("Are you sure to overwrite this file?\n")
                                                                                    .append(vFile.getAbsolutePath())
                                                                                    .toString()
                                                                                    , "Please Confirm"
                                                                                    , JOptionPane.YES_NO_OPTION
                                                                                    , JOptionPane.QUESTION_MESSAGE
                                                                                    , null
                                                                                    ) != JOptionPane.YES_OPTION
                       )
                        return;

                    vFile.delete();
                }

                ViewerUtils.DoSaveStatistics(vFile, mOuter.mDAO.getGeneratedStatisticsInfo());
            }
        }
    }

    /**
     * Loads definitions from a template URL fixed when the menu is built. A false result from
     * DoLoadStatistics is reported as missing required statistics. Any exception, such as the URL
     * failing to open, prints a stack trace and shows a general load error.
     */
    public static class LoadPrecannedStatisticsAction extends AbstractAction
    {
        private final           RealTimeFrame   mOuter;
                                URL             mPrecannedCmpdStatFileURL  = null;
        public LoadPrecannedStatisticsAction(RealTimeFrame pOuter, String pMenuText, URL pURLToLoad)
        {
            super(pMenuText);
            mOuter              = pOuter;
            mPrecannedCmpdStatFileURL = pURLToLoad;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            try {
              InputStream vInputStream = mPrecannedCmpdStatFileURL.openStream();
              if (!ViewerUtils.DoLoadStatistics(vInputStream, mOuter.mDAO)) {
                AnalyzerDialog.showMessageDialog(mOuter.mDesktop.getDesktopComponent()
                                                ,"One or more necessary statistics not found"
                                                ,"Error loading statistics"
                                                ,JOptionPane.ERROR_MESSAGE
                                                ,null);
              }
            } catch (Exception e) {
              e.printStackTrace();
              AnalyzerDialog.showMessageDialog(mOuter.mDesktop.getDesktopComponent()
                                              ,"Unable to load from chosen file"
                                              ,"Error loading statistics"
                                              ,JOptionPane.ERROR_MESSAGE
                                              ,null);
            }
        }
    }

    /**
     * Loads definitions from a file picked in a chooser that defaults to statistics.cml. A false
     * result is reported as missing required statistics; cancelling the chooser loads nothing.
     */
    public static class LoadStatisticsAction extends AbstractAction
    {
        private final RealTimeFrame  mOuter;

        public LoadStatisticsAction(RealTimeFrame pOuter, String pMenuText)
        {
            super(pMenuText);

            mOuter  = pOuter;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            JFileChooser vChooser = ViewerUtils.getFileChooser(1
                                                               , "Select a file with statistics..."
                                                               );

            vChooser.setSelectedFile(new File("statistics.cml"));

            int vSelected = vChooser.showOpenDialog(mOuter.mDesktop.getDesktopComponent());

            if (vSelected == JFileChooser.APPROVE_OPTION)
            {
                File vFile = vChooser.getSelectedFile();

                if (!ViewerUtils.DoLoadStatistics(vFile, mOuter.mDAO))
                {
                    AnalyzerDialog.showMessageDialog(mOuter.mDesktop.getDesktopComponent(), "One or more necessary statistics not found", "Error loading statistics", JOptionPane.ERROR_MESSAGE, null);
                }
            }
        }
    }
}
