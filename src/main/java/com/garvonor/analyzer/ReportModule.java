/*
 * Shows a table of per-node statistic values for a report definition read from a file or a
 * resource, and can also record the same statistics over time into a jar. The constructor parses
 * the definition into mStatistics and an optional role filter, then builds the action buttons.
 * Each refresh runs an Updater thread, which asks for the node list and then sends one statistics
 * command per matching node. It posts the results to the Swing thread, where HandleCommandResults
 * fills the ReportTableModel. Historic mode hands polling to a Recorder that writes into a
 * FileStructureCreator, and StopHistoricProcess packs node list and packets into the jar.
 */
package com.garvonor.analyzer;

import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.data.FileStructureCreator;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.DesktopFrame;
import com.garvonor.analyzer.ui.PrefsPanel;
import com.garvonor.analyzer.ui.TableColumn;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.api.ShowStatisticsCommandReply;
import com.garvonor.remote.api.Statistic;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A report defined in a file (as the report wizard saves it):
 * <pre>
 * &lt;report name="..."&gt;
 *  &lt;transpose value="true"/&gt;                      (statistics as rows)
 *  &lt;target name="type" value="FrontEnd"/&gt;         (or BackEnd; all nodes without)
 *  &lt;statistic display="..." name="STAT.ID" unit="..." summarize="Sum|Average|Minimum|Maximum"/&gt;
 *  &lt;help text="..."/&gt;
 * &lt;/report&gt;
 * </pre>
 * The module shows one row per node and one column per statistic, asking the nodes for the
 * statistics on each refresh. In historic mode it records the statistics of the nodes into a jar
 * (TYPE HISTORIC, REPORT, nodes.cml, statistics.cml and the packet file store) until stopped; the
 * historic report frame opens such a jar.
 */
public class ReportModule extends BasicDesktopModule {

    //! Modes: 0 is status, 1 is historic.
    int mMode = 0;

    /**
     * Becomes true once the constructor has read the definition and built the panel.
     */
    protected boolean mStatus = false;
    protected JButton mHistoric = null;
    protected JButton mStop = null;
    protected JLabel mProgressLabel = new JLabel(" ");

    protected String mReportFile;
    protected String mReportDefinition;
    protected String mName = "Report";
    /**
     * Case-insensitive substring matched against each node's type and roles; null keeps all nodes.
     */
    protected String mTargetRoles = null;
    protected boolean mTranspose = false;
    /**
     * ReportStatistic entries in definition order; ReadDefinition refuses a definition that leaves
     * this empty.
     */
    protected List mStatistics = new ArrayList();
    /**
     * Created lazily; HandleCommandResults replaces it when the transposed column nodes change.
     */
    private ReportTableModel mTableModel = null;

    private AnalyzerConfiguration mHistoricConfiguration = null;
    /**
     * Non-null exactly while a historic recording runs; StopHistoricProcess checks it to decide
     * whether there is anything to stop.
     */
    private Recorder mHistoricRecorder = null;
    private FileStructureCreator mHistoricData = null;
    /**
     * Replaced on each refresh and by StartHistoric; StopHistoricProcess writes whatever list it
     * holds into nodes.cml.
     */
    private List mNodes = new ArrayList();

    public ReportModule(AnalyzerDesktop pDesktop, String pReport, String pOverride) throws AnalyzerException {
        this(pDesktop, pReport, pOverride, true);
    }

    /**
     * Reads the report definition; with pPerform the report is asked for at once.
     */
    public ReportModule(AnalyzerDesktop pDesktop, String pReport, String pOverride, boolean pPerform)
            throws AnalyzerException {
        super(pDesktop);
        mReportFile = pReport;
        // Parsing comes before setTitle, so a name from the report tag can serve as the title.
        ReadDefinition(pReport);
        setTitle((pOverride != null) ? pOverride : mName);
        // The buttons must exist before PerformCommand and EnableButtons use them.
        Init();
        mStatus = true;
        if (pPerform) {
            PerformCommand();
        }
    }

    /**
     * Opens a report module on a definition file in the desktop.
     */
    public static ReportModule createReport(AnalyzerDesktop pDesktop, File pFile) {
        try {
            ReportModule vModule = new ReportModule(pDesktop, pFile.getAbsolutePath(), null);
            pDesktop.getFrameManager().InstallFrame(new DesktopFrame(vModule), false);
            return vModule;
        } catch (AnalyzerException e) {
            pDesktop.ShowError(null, "Could not parse report definition.\n" + e.getMessage());
            return null;
        }
    }

    private void ReadDefinition(String pReport) throws AnalyzerException {
        try {
            Reader vReader;
            // Definitions with the ":resource:" prefix are loaded through ViewerUtils.ReadFile;
            // anything else is opened as a file path.
            if (pReport.startsWith(":resource:")) {
                vReader = new StringReader(new String(ViewerUtils.ReadFile(pReport)));
            } else {
                vReader = new FileReader(pReport);
            }
            StringBuffer vText = new StringBuffer();
            char[] vBuffer = new char[4096];
            int vRead;
            while ((vRead = vReader.read(vBuffer)) > 0) {
                vText.append(vBuffer, 0, vRead);
            }
            vReader.close();
            mReportDefinition = vText.toString();
            ParseDefinition(mReportDefinition);
        } catch (AnalyzerException e) {
            throw e;
        } catch (Exception e) {
            throw new AnalyzerException(e, "Cannot read report definition", new Object[] { pReport });
        }
        // A definition with no statistic tag is rejected even when it parses.
        if (mStatistics.isEmpty()) {
            throw new AnalyzerException("Report definition without statistics: " + pReport);
        }
    }

    /**
     * Reads the report, target, transpose, statistic and help tags.
     */
    protected void ParseDefinition(String pDefinition) throws Exception {
        XmlReader vReader = new XmlReader(null, new StringReader(pDefinition));
        try {
            ReportStatistic vLast = null;
            for (XmlTag vTag = vReader.Start(); vTag != null; vTag = vReader.Fetch()) {
                String vName = vTag.getName();
                if (vName.equalsIgnoreCase("report")) {
                    // A later report tag overrides an earlier name; without the attribute the
                    // current name stays.
                    mName = vTag.getString("name", mName);
                } else if (vName.equalsIgnoreCase("transpose")) {
                    // Only the value "true", in any case, turns transposing on.
                    mTranspose = vTag.getString("value", "false").equalsIgnoreCase("true");
                } else if (vName.equalsIgnoreCase("target")) {
                    // The value is taken as the role substring, whatever the tag's name attribute
                    // says.
                    mTargetRoles = vTag.getString("value", null);
                } else if (vName.equalsIgnoreCase("statistic")) {
                    // A missing name becomes an empty id, and a missing display label falls back
                    // to the id.
                    vLast = new ReportStatistic(vTag.getString("name", ""), vTag.getString("display", null),
                        vTag.getString("unit", null), vTag.getString("summarize", null));
                    mStatistics.add(vLast);
                } else if (vName.equalsIgnoreCase("help")) {
                    setHelp(vTag.getString("text", null));
                }
            }
        } finally {
            vReader.Close();
        }
    }

    public boolean getStatus() {
        return mStatus;
    }

    protected void Init() {
        super.Init();
        mHistoric = new JButton(new ReportModuleHistoricAction(this, "Historic..."));
        mStop = new JButton(new ReportModuleStopAction(this, "Stop"));
        mStop.setEnabled(false);
        JPanel vActions = getActionPanel();
        vActions.add(Box.createHorizontalStrut(5));
        vActions.add(mHistoric);
        vActions.add(Box.createHorizontalStrut(5));
        vActions.add(mStop);
        mProgressLabel.setVisible(false);
        mContentPane.add(mProgressLabel, BorderLayout.NORTH);
    }

    /**
     * In historic mode only Stop is usable; pEnable is true in status mode.
     */
    protected void EnableButtons(boolean pEnable) {
        // Each button is checked for null because EnableButtons may run before a given button has
        // been created.
        if (mPerformButton != null) {
            mPerformButton.setEnabled(pEnable);
        }
        if (mSaveButton != null) {
            mSaveButton.setEnabled(pEnable);
        }
        if (mAutomatic != null) {
            mAutomatic.setEnabled(pEnable);
        }
        if (mHistoric != null) {
            mHistoric.setEnabled(pEnable);
        }
        if (mStop != null) {
            mStop.setEnabled(!pEnable);
        }
    }

    public BasicTableModel getTableModel() {
        // The model reads mTranspose and mStatistics when built, so it must be created after the
        // definition is parsed.
        if (mTableModel == null) {
            mTableModel = new ReportTableModel(this);
        }
        return mTableModel;
    }

    public Thread getUpdateThread() {
        return new Updater(this);
    }

    /**
     * Replies are handled per node in HandleCommandResults(ManageabilityCommandResult[]).
     */
    public void HandleCommandResult(String pSystemID, String pXml, String pStatus, String pException) {
    }

    /**
     * The first result holds the node status replies, the others the statistics of one node each,
     * in the order of the nodes: a row (or, transposed, a column) is made for each node.
     */
    public void HandleCommandResults(ManageabilityCommandResult[] pResults) {
        try {
            getTableModel();
            // Clear drops the previous refresh's rows before the new ones are added.
            setDataSource(mTableModel);
            mTableModel.Clear();
            mNodes = getNodes(pResults[0]);
            // Transposed columns are fixed per node on the model's first Fill, so a different node
            // list (by name or by order) calls for a fresh model. For example, columns [n1, n2]
            // against current nodes [n1] cause a rebuild.
            if (mTranspose && !mTableModel.mColumnNodes.equals(getNodeNames(mNodes))) {
                ClearDataSource();
                mTableModel = null;
                getTableModel();
                setDataSource(mTableModel);
            }
            List vRows = new ArrayList();
            for (int i = 0; i < mNodes.size(); i++) {
                NodeStatusInformation vNode = (NodeStatusInformation) mNodes.get(i);
                TreeMap vValues = new TreeMap();
                // Result i+1 belongs to node i only because Updater built the array with the same
                // getNodes filter, in the same order.
                ManageabilityCommandResult vResult = pResults[i + 1];
                for (int r = 0; (vResult != null) && (r < vResult.getNumberOfReplies()); r++) {
                    ShowStatisticsCommandReply vReply = new ShowStatisticsCommandReply(vResult.getReply(r));
                    for (int s = 0; s < vReply.getNumberOfStatistics(); s++) {
                        Statistic vStat = vReply.getStatistic(s);
                        // Values are keyed by statistic id; an id repeated across replies keeps
                        // the last value.
                        vValues.put(vStat.getID(), vStat.getValue());
                    }
                }
                vRows.add(new NodeRow(vNode.getNodeName(), vValues));
            }
            mTableModel.Fill(vRows);
        } catch (Exception e) {
            // A failure part way through is logged, and the table may then show only some rows.
            ViewerUtils.Log(e);
        }
    }

    private static List getNodeNames(List pNodes) {
        List vNames = new ArrayList();
        for (int i = 0; i < pNodes.size(); i++) {
            vNames.add(((NodeStatusInformation) pNodes.get(i)).getNodeName());
        }
        return vNames;
    }

    /**
     * The nodes of the status replies that have the target role.
     */
    List getNodes(ManageabilityCommandResult pResult) throws Exception {
        List vNodes = new ArrayList();
        for (int r = 0; (pResult != null) && (r < pResult.getNumberOfReplies()); r++) {
            GetNodeStatusCommandReply vReply = new GetNodeStatusCommandReply(pResult.getReply(r));
            for (int i = 0; i < vReply.getNumberOfNodes(); i++) {
                NodeStatusInformation vNode = vReply.getNodeStatusInformation(i);
                // For example, the target "FrontEnd" matches a node whose roles read
                // "access,frontend".
                if ((mTargetRoles == null) || (String.valueOf(vNode.getNodeType()).toLowerCase()
                        .indexOf(mTargetRoles.toLowerCase()) >= 0)
                        || (String.valueOf(vNode.getNodeRoles()).toLowerCase().indexOf(mTargetRoles.toLowerCase()) >= 0)) {
                    vNodes.add(vNode);
                }
            }
        }
        return vNodes;
    }

    /////////////////////////////////////////////////////////////////////
    // Historic mode
    /////////////////////////////////////////////////////////////////////

    /**
     * Asks where to save the historic data and starts recording there. False when cancelled or
     * not started.
     */
    boolean InvokeHistoric() {
        HistoricArguments vArguments = new HistoricArguments(this);
        int vAnswer = AnalyzerDialog.showConfirmDialog(mDesktop.getDesktopComponent(), vArguments,
            "Historic Report", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
        // Cancel, or an empty location, returns false without starting anything.
        if ((vAnswer != JOptionPane.OK_OPTION) || (vArguments.mLocation.getText().trim().length() == 0)) {
            return false;
        }
        return StartHistoric(new File(vArguments.mLocation.getText().trim()));
    }

    /**
     * Starts recording the statistics of the report into the jar pFile.
     */
    public boolean StartHistoric(File pFile) {
        ManageabilityClient vClient = mDesktop.getConnectionManager().getClient();
        PrefsPanel vPrefs = mDesktop.getPrefsPanel();
        // Without a prefs panel, the defaults are 100000 packets and a 5000 ms polling interval.
        long vMaxPackets = (vPrefs != null) ? vPrefs.getNumberOfPackets() : 100000;
        long vPolling = (vPrefs != null) ? vPrefs.getPollingInterval() : 5000;
        try {
            mHistoricConfiguration = new AnalyzerConfiguration(pFile.getAbsolutePath(), vMaxPackets, vPolling,
                0, false, null, null);
            // The preparation task writes TYPE, statistics.cml and the other entries; it must run
            // before the next line, which overwrites TYPE.
            new Recorder.PreRecordingTask(mHistoricConfiguration, vClient).go(false);
            // The full definition text is saved so that the historic frame can rebuild the report.
            mHistoricConfiguration.setConfig("TYPE", "HISTORIC");
            mHistoricConfiguration.setConfig("REPORT", mReportDefinition);
            mHistoricRecorder = new Recorder(vClient, mHistoricConfiguration);
            // Runs after the preparation task so that statistics.cml exists when the index map is
            // loaded.
            mHistoricRecorder.PreRecordingSettings();
            // The nodes are captured at the start with the role filter; these are the ones written
            // to nodes.cml when recording stops.
            mNodes = getNodes(vClient.IssueGetNodeStatusCommand("systemid", "*"));
            mHistoricData = new FileStructureCreator();
            // The FileStructureCreator receives every packet alongside the recording storage.
            mHistoricRecorder.Record(mHistoricData);
            mMode = 1;
            EnableButtons(false);
            mProgressLabel.setText("Recording to " + pFile.getAbsolutePath());
            mProgressLabel.setVisible(true);
            return true;
        } catch (Exception e) {
            mDesktop.ShowError(this, "Could not start the historic report", e);
            return false;
        }
    }

    /**
     * Stops recording and writes the jar.
     */
    void StopHistoricProcess() {
        if (mHistoricRecorder == null) {
            return;
        }
        try {
            // The poller is stopped first, so no packet arrives while the storage and data are
            // being closed.
            mHistoricRecorder.Stop();
            StringBuffer vNodes = new StringBuffer("<nodes>\n");
            for (int i = 0; i < mNodes.size(); i++) {
                NodeStatusInformation vNode = (NodeStatusInformation) mNodes.get(i);
                vNodes.append("<node id=\"").append(vNode.getSystemID()).append("\" name=\"")
                    .append(vNode.getNodeName()).append("\" roles=\"").append(vNode.getNodeRoles()).append("\"/>\n");
            }
            vNodes.append("</nodes>");
            mHistoricConfiguration.setConfig("nodes.cml", vNodes.toString());
            // The steps run in this order: close the storage, close the packet data, attach it to
            // the configuration, write the jar, then delete the temporary data once the jar holds
            // it.
            if (mHistoricRecorder.getCurrentStorage() != null) {
                mHistoricRecorder.getCurrentStorage().Close();
            }
            mHistoricData.Close(null);
            mHistoricConfiguration.setFileStructure(mHistoricData);
            mHistoricConfiguration.CreateJarFile(false, false).getTask().go(false);
            // Deleted only after the jar has been written; an earlier failure skips this step.
            mHistoricData.Delete();
            mProgressLabel.setText("Saved to " + mHistoricConfiguration.getJarFile().getAbsolutePath());
        } catch (Exception e) {
            ViewerUtils.Log(e);
            mProgressLabel.setText("Could not save the historic data: " + e.getMessage());
        }
        // Cleared even after a failure, so a second Stop does nothing.
        mHistoricRecorder = null;
    }

    /////////////////////////////////////////////////////////////////////
    // Inner classes
    /////////////////////////////////////////////////////////////////////

    /**
     * Asks the cluster for the node list and the statistics of each node, then hands the results
     * to the module on the Swing thread.
     */
    static class Updater extends Thread {
        final ReportModule mModule;

        Updater(ReportModule pModule) {
            super("ReportUpdater");
            mModule = pModule;
        }

        public void run() {
            try {
                // Runs off the Swing thread, so the blocking commands do not freeze the interface.
                ManageabilityClient vClient = mModule.getDesktop().getConnectionManager().getClient();
                ManageabilityCommandResult vNodes = vClient.IssueGetNodeStatusCommand("systemid", "*");
                List vList = mModule.getNodes(vNodes);
                // Slot 0 holds the node status result and slot i+1 the statistics of the i-th
                // matching node; with no matching node the array has one element.
                ManageabilityCommandResult[] vResults = new ManageabilityCommandResult[vList.size() + 1];
                vResults[0] = vNodes;
                for (int i = 0; i < vList.size(); i++) {
                    vResults[i + 1] = vClient.IssueShowStatisticsCommand("systemid",
                        ((NodeStatusInformation) vList.get(i)).getSystemID(), "");
                }
                // The table is updated on the Swing thread, since Swing components are not
                // thread-safe.
                SwingUtilities.invokeLater(new ReportModuleResultTask(this, vResults));
            } catch (Exception exc) {
                ViewerUtils.Debug(exc);
                // Any failure in a command ends the refresh through FatalCommand, and no partial
                // results are posted.
                mModule.FatalCommand();
            }
        }
    }

    /**
     * The panel asking for the file of the historic data.
     */
    static class HistoricArguments extends JPanel {
        final BasicDesktopModule mModule;
        final JTextField mLocation = new JTextField(30);

        HistoricArguments(BasicDesktopModule pModule) {
            super(new BorderLayout(5, 5));
            mModule = pModule;
            add(new JLabel("Save historic data to:"), BorderLayout.NORTH);
            add(mLocation, BorderLayout.CENTER);
            JButton vBrowse = new JButton(new ReportModuleBrowseAction(this, "Browse..."));
            add(vBrowse, BorderLayout.EAST);
        }
    }

    /**
     * One statistic of the report.
     */
    static class ReportStatistic {
        final String mId;
        final String mDisplay;
        final String mUnit;
        final String mSummarize;

        ReportStatistic(String pId, String pDisplay, String pUnit, String pSummarize) {
            mId = pId;
            // The display label falls back to the id.
            mDisplay = (pDisplay != null) ? pDisplay : pId;
            mUnit = pUnit;
            mSummarize = pSummarize;
        }

        String getTitle() {
            // For example, display "Reads" with unit "MB/s" gives "Reads (MB/s)".
            return (mUnit != null) ? mDisplay + " (" + mUnit + ")" : mDisplay;
        }

        /**
         * The summary row of the column: "total" (or "sum"), "average", "min" or "max".
         */
        ColumnSummarizer getSummarizer() {
            if (mSummarize == null) {
                return null;
            }
            String vMode = mSummarize.toLowerCase();
            // "total" and "sum" must match exactly once lowercased; the other modes match by
            // prefix, so "Average" matches through "av".
            if (vMode.equals("total") || vMode.equals("sum")) {
                return new StatLongSummarizer(StatLongSummarizer.SUM);
            } else if (vMode.startsWith("av")) {
                return new StatLongSummarizer(StatLongSummarizer.AVERAGE);
            } else if (vMode.startsWith("min")) {
                return new StatLongSummarizer(StatLongSummarizer.MINIMUM);
            } else if (vMode.startsWith("max")) {
                return new StatLongSummarizer(StatLongSummarizer.MAXIMUM);
            }
            // An unknown mode gives no summary for the column.
            return null;
        }
    }

    /**
     * The statistic values of one node.
     */
    static class NodeRow {
        final String mNode;
        final TreeMap mValues;

        NodeRow(String pNode, TreeMap pValues) {
            mNode = pNode;
            mValues = pValues;
        }
    }

    /**
     * Rows are nodes and columns statistics; transposed, rows are statistics and columns nodes.
     */
    static class ReportTableModel extends BasicTableModel {
        private final ReportModule mModule;
        /**
         * Node names of the transposed columns, in column order; HandleCommandResults compares
         * them with the current nodes.
         */
        private final List mColumnNodes = new ArrayList();

        ReportTableModel(ReportModule pModule) {
            mModule = pModule;
            // Without transposing, the columns are known up front: Node, then one per statistic
            // carrying its summarizer. Transposed columns wait for Fill, because they depend on
            // the nodes.
            if (!mModule.mTranspose) {
                AddColumn(new TableColumn("Node", 12, false, new BasicFieldAccessor() {
                    public Object getValue(Object pObj) {
                        return ((NodeRow) pObj).mNode;
                    }
                }));
                for (int i = 0; i < mModule.mStatistics.size(); i++) {
                    final ReportStatistic vStat = (ReportStatistic) mModule.mStatistics.get(i);
                    AddColumn(new TableColumn(vStat.getTitle(), 12, false, new BasicFieldAccessor() {
                        public Object getValue(Object pObj) {
                            Object vValue = ((NodeRow) pObj).mValues.get(vStat.mId);
                            // A statistic the node did not report shows as an empty cell.
                            return (vValue != null) ? vValue : "";
                        }
                    }, vStat.getSummarizer()));
                }
            }
        }

        void Fill(List pRows) {
            // Each NodeRow becomes one record.
            if (!mModule.mTranspose) {
                for (int i = 0; i < pRows.size(); i++) {
                    AddRecord(pRows.get(i));
                }
                return;
            }
            // Columns are added only on the first Fill of this model; a change of nodes is handled
            // by building a new model.
            if (getNumColumns() == 0) {
                AddColumn(new TableColumn("Statistic", 20, false, new BasicFieldAccessor() {
                    public Object getValue(Object pObj) {
                        return ((Object[]) pObj)[0];
                    }
                }));
                for (int n = 0; n < pRows.size(); n++) {
                    mColumnNodes.add(((NodeRow) pRows.get(n)).mNode);
                    // Column 0 holds the statistic title, so node n's values sit at index n+1.
                    final int vColumn = n + 1;
                    AddColumn(new TableColumn(((NodeRow) pRows.get(n)).mNode, 12, false, new BasicFieldAccessor() {
                        public Object getValue(Object pObj) {
                            Object[] vRow = (Object[]) pObj;
                            // Short rows and missing values both show as empty cells.
                            return (vColumn < vRow.length) && (vRow[vColumn] != null) ? vRow[vColumn] : "";
                        }
                    }));
                }
            }
            for (int i = 0; i < mModule.mStatistics.size(); i++) {
                ReportStatistic vStat = (ReportStatistic) mModule.mStatistics.get(i);
                // One row per statistic, holding its title and then each node's value; transposed
                // columns carry no summarizer.
                Object[] vRow = new Object[pRows.size() + 1];
                vRow[0] = vStat.getTitle();
                for (int n = 0; n < pRows.size(); n++) {
                    vRow[n + 1] = ((NodeRow) pRows.get(n)).mValues.get(vStat.mId);
                }
                AddRecord(vRow);
            }
        }
    }
}
