/*
 * Shows a cluster's range definition in four tabs: raw text, editable XML, a tree grouped by lower
 * bound, and a colored grid of ranges against the operations that read from them. The Updater
 * thread does each refresh: it loads the node list, gets a new-format definition from the user
 * file or an old-format one from range XML, and builds a sorted list of RangeListElement wrappers.
 * It then compares that list with the previous one to decide whether the tree and table structure
 * must be rebuilt, and fills the panels. Updater and module share state through the module's
 * package fields. When the text output passes LOW_MEMORY_CUTOFF, only the text panel is filled;
 * the tab listener later rebuilds the selected tab on demand through the most recent Updater.
 */
package com.garvonor.analyzer.dev.ranges;

import com.emc.centera.util.ByteArray;
import com.garvonor.analyzer.BasicFieldAccessor;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.BasicListTable;
import com.garvonor.analyzer.ui.BasicPopupMenu;
import com.garvonor.analyzer.ui.RotatedCellStyle;
import com.garvonor.analyzer.ui.RotatedTextCellRenderer;
import com.garvonor.analyzer.ui.ObneroListTable;
import com.garvonor.analyzer.ui.TableColumn;
import com.garvonor.analyzer.ui.swing.AbstractTreeTableModel;
import com.garvonor.analyzer.ui.swing.AnalyzerSwingUtilities;
import com.garvonor.analyzer.ui.swing.JTreeTable;
import com.garvonor.analyzer.ui.swing.TreeTableColumn;
import com.garvonor.analyzer.ui.swing.TreeTableModel;
import com.garvonor.analyzer.ui.swing.TreeTableObject;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.cluster.ranges.distribution.implementation.CleanupDatabaseRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.CleanupRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.CopyRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.InitRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.KeepRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.RepairRangeOperation;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.remote.api.NodeStatusInformation;
import com.klg.jclass.table.CellStyleModel;
import com.klg.jclass.table.JCCellStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BinRangesModule extends BasicDesktopModule
{
    // ########################################################################
    //  CONSTANTS
    // ########################################################################

    static final String NEWLINE = "\n\r";
    /**
     * The version starts UNKNOWN and each refresh sets it to NEW or OLD. Save writes nothing while
     * it is still UNKNOWN, and the Import and Export buttons appear only for NEW while the XML tab
     * is selected.
     */
    static final int UNKNOWN_RANGE_DEFINITION = 0;
    static final int OLD_RANG_DEFINITION = 1;
    static final int NEW_RANGE_DEFINITION = 2;
    /**
     * Limit in characters (1,048,576) on the text panel's content. Above it, run stops after the
     * text panel and each tab is rebuilt only when it is selected.
     */
    static final long LOW_MEMORY_CUTOFF = 1024 * 1024; // 1MB!


    // ########################################################################
    //  TRANSIENT MEMBERS
    // ########################################################################

    final static int TEXT_PANEL = 0;
    final static int XML_PANEL = 1;
    final static int TREE_PANEL = 2;
    final static int GRAPHICS_PANEL = 3;

    /**
     * Holds the four tabs whose indices are the *_PANEL constants.
     */
    private JTabbedPane mCanvas = null;
    private JTextArea mRangesAsTextPanel = null;
    JEditorPane mRangesAsXMLPanel = null;
    private JPanel mGraphicPanel = null;
    private JPanel mLegendPanel = null;
    /**
     * Tree view whose root is mRoot. The Updater replaces its model after each rebuild.
     */
    private JTreeTable mRangesTree = new JTreeTable();
    /**
     * Root of the tree view. It is reused across refreshes: its children are cleared and re-added,
     * and its label is set to "Ranges" or "No ranges".
     */
    private RangeTreeObject mRoot = null;
    /**
     * Detail and summary models are created together by getTableModel and share the same row
     * Vectors (see createTableModel), so setting record slots in the detail model also fills the
     * summary grid.
     */
    RangesTableModel mTableModel = null;
    private RangesTableModel mSummaryModel = null;
    private BasicListTable mSummaryTable = null;
    /**
     * User-supplied range definition file. retrieveNewRangeDefinition reads it once and sets it
     * back to null.
     */
    File mUserRangesFile = null;

    /**
     * Most recent Updater handed out by getUpdateThread. The tab listener and Save call its fill
     * methods directly on their own thread.
     */
    private Updater mUpdateThread = null;

    /**
     * RangeListElement wrappers sorted by lower bound and then by node name. Each refresh that
     * finds a definition replaces the list. Record slot order and per-range column order follow
     * it.
     */
    List mRangeList = null;
    /**
     * True when the new list differs in size, order or any element's range or status from the
     * previous one. addRangesToTreePanel returns early while it is false, and the table structure
     * is rebuilt only when it is true.
     */
    private boolean mRangeListChanged = false;
    /**
     * When true, the next run keeps mRangeDefinition instead of fetching it again. run resets it
     * to false each time, so it lasts for one refresh only.
     */
    private boolean mKeepCurrentRangeDefinition = false;
    /**
     * Set by addRangesToTextPanel from the text length. It makes run stop after the text panel and
     * makes the tab listener rebuild the selected tab.
     */
    private boolean mLowOnMemory = false;

    /**
     * Raw range XML, set only on the old-format path. While it is non-null, the text panel shows
     * it verbatim and the XML panel shows a read-only notice.
     */
    private String mRangeXML = null;
    private RangeDefinition mRangeDefinition = null;

    private JCheckBox mSummaryBox = new JCheckBox("Color View", false);
    private JButton mImport = null;
    private JButton mExport = null;
    private Cursor mDefaultCursor = null;
    private Cursor mWaitCursor = null;

    /**
     * Read by Save and by the tab listener. run writes it on every refresh.
     */
    int mRangeDefinitionVersion = UNKNOWN_RANGE_DEFINITION;
    /**
     * Maps a system id to its NodeStatusInformation. It is loaded first in run and used to turn
     * owner ids into node names.
     */
    Map mNodeList = null;

    //colors
    static final Color sGreen = new Color(191,251,183);
    static final Color sBlue = new Color(205,209,252);
    static final Color sBlue2 = new Color(188,194,252);
    static final Color sRed = new Color(254,223,214);
    static final Color sRed2 = new Color(254,196,179);
    static final Color sMagenta = new Color(201,252,245);
    static final Color sMagenta2 = new Color(173,250,240);
    static final Color sPurple = new Color(255, 128, 255);
    static final Color sPurple2 = new Color(255,191,255);

    /**
     * Each range-status color comes as a pair. colorTable alternates index 0 and 1 between groups
     * of rows with the same lower bound, so neighbouring groups stay distinguishable.
     */
    final static Color[] sCompleteRangeColors = new Color[] {Color.white, sGreen};
    final static Color[] sIncompleteRangeColors = new Color[] {sBlue, sBlue2};
    final static Color[] sUnknownRangeColors = new Color[] {sRed, sRed2};
    final static Color[] sEmptyRangeColors = new Color[] {sMagenta, sMagenta2};
    final static Color[] sErrorRangeColors = new Color[] {sPurple, sPurple2};

    /**
     * Background colors colorTable gives a per-range cell, chosen by the class of the operation
     * stored in its slot.
     */
    final Color sRepairRangeColor = Color.green;
    final Color sCopyRangeColor = Color.blue;
    final Color sInitRangeColor = Color.magenta;
    final Color sUpdateRangeColor = Color.cyan;
    final Color sCleanupRangeColor = Color.gray;
    final Color sKeepRangeColor = Color.orange;

    /**
     * Class objects looked up by name on first use in the RangeModel constructor and cached for
     * later models.
     */
    static Class sTreeTableModelClass = null;
    static Class sStringClass = null;

    // ########################################################################
    //  CONSTRUCTORS
    // ########################################################################

    public BinRangesModule(AnalyzerDesktop pDesktop)
    {
        super (pDesktop);
        setTitle ("Ranges");
        Init();
        PerformCommand();
    }

    // ########################################################################
    //  PUBLIC AND PROTECTED METHODS
    // ########################################################################

    protected void Init()
    {
        // The base Init must run first, since the table swap that follows removes and keeps the
        // table it set up as mTable.
        super.Init();

        mDefaultCursor = Cursor.getDefaultCursor();
        mWaitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

        // The base table is kept as the summary (Color View) table and a new ObneroListTable
        // becomes mTable. Both are removed from the content pane because they are shown inside the
        // Graphical tab instead.
        getContentPane().remove (mTable.getComponent());
        mSummaryTable = mTable;
        mTable = new ObneroListTable(mDesktop);
        InitTable();
        getContentPane().remove (mTable.getComponent());

        // Tabs are added in index order 0 to 3. Changing this order would break the tab listener's
        // switch and Save's XML_PANEL check.
        mCanvas = new JTabbedPane();
        JScrollPane vScroller = null;

        JPanel vTextPanel = new JPanel();
        vTextPanel.setLayout (new BorderLayout());
        mRangesAsTextPanel = new JTextArea();
        // Only the text tab is read-only here. The XML panel stays editable until
        // addRangesToXMLPanel shows a notice and locks it.
        mRangesAsTextPanel.setEditable (false);
        vScroller = new JScrollPane (mRangesAsTextPanel);
        vTextPanel.add (vScroller, BorderLayout.CENTER);
        mCanvas.addTab ("Textual", vTextPanel);

        JPanel vEditPanel = new JPanel();
        vEditPanel.setLayout (new BorderLayout());
        mRangesAsXMLPanel = new JEditorPane();
        vScroller = new JScrollPane(mRangesAsXMLPanel);
        vEditPanel.add(vScroller, BorderLayout.CENTER);
        mCanvas.addTab ("XML", vEditPanel);

        JPanel vTreePanel = new JPanel();
        vTreePanel.setLayout (new BorderLayout());
        mRangesTree.setAutoResizeMode (JTreeTable.AUTO_RESIZE_ALL_COLUMNS);
        vTreePanel.setBackground (mRangesTree.getBackground());
        vScroller = new JScrollPane (mRangesTree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        vTreePanel.add (vScroller,BorderLayout.CENTER);
        mCanvas.addTab ("Tree", vTreePanel);

        mGraphicPanel = new JPanel();
        mGraphicPanel.setLayout (new BorderLayout());
        // The detail table is shown first. The Color View box swaps it with the summary table, and
        // the Updater casts both to ObneroListTable.
        BasicListTable vTable = getTable();
        mGraphicPanel.add (vTable.getComponent(), BorderLayout.CENTER);
        mGraphicPanel.add (mSummaryBox, BorderLayout.SOUTH);
        createLegendPanel();
        // The legend only explains the summary coloring, so it stays hidden until Color View is
        // checked.
        mLegendPanel.setVisible(false);
        mGraphicPanel.add (mLegendPanel, BorderLayout.EAST);

        // Exactly one of the two tables sits in the center at a time. Each branch removes the
        // table it replaces before adding the other.
        mSummaryBox.addActionListener(new  ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                boolean vSummary = mSummaryBox.isSelected();
                if (vSummary) {
                    mGraphicPanel.remove(getTable().getComponent());
                    mGraphicPanel.add (mSummaryTable.getComponent(), BorderLayout.CENTER);
                } else {
                    mGraphicPanel.remove(mSummaryTable.getComponent());
                    mGraphicPanel.add (getTable().getComponent(), BorderLayout.CENTER);
                }
                mLegendPanel.setVisible(vSummary);
                mGraphicPanel.repaint();
            }
        });
        mCanvas.addTab ("Graphical", mGraphicPanel);
        getContentPane().add (mCanvas, BorderLayout.CENTER);

        // The same popup serves the module frame and the range tree.
        BasicPopupMenu vPopup = new BasicPopupMenu("Edit", this, mRangesTree);
        setPopupMenu (vPopup);
        mRangesTree.setPopupMenu (vPopup);

        // Placeholder root of type 0, which is none of RANGE, OWNER or NODE, so it is not a leaf.
        // Its data is null and its label shows until the first tree rebuild.
        mRoot = new RangeTreeObject (0,"Retrieving range data",null);
        mRangesTree.setModel (new RangeModel(mRoot));

        mImport = new JButton("Import...");
        mImport.addActionListener (new BinRangesModuleImportAction(this));

        mExport = new JButton("Export...");
        mExport.addActionListener (new BinRangesModuleExportAction(this));
        // Both buttons stay hidden until the tab listener shows them. Export also stays disabled
        // until a new-format definition has been read from the user file.
        mImport.setVisible(false);
        mExport.setVisible(false);
        mExport.setEnabled(false);

        // Import and Export are shown only on the XML tab for new-format definitions. In
        // low-memory mode, every switch clears all panels and both models and marks the list as
        // changed. Only the newly selected tab is then rebuilt, on the calling thread, under a
        // wait cursor.
        mCanvas.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                boolean visible = mCanvas.getSelectedIndex() == XML_PANEL &&
                mRangeDefinitionVersion == NEW_RANGE_DEFINITION;
                mImport.setVisible(visible);
                mExport.setVisible(visible);
                if (mLowOnMemory) {
                    mRangesAsTextPanel.setText("Calculating panel contents...");
                    mRangesAsXMLPanel.setText("Calculating panel contents...");
                    mRoot.RemoveAllChildren();
                    mTableModel = null;
                    mSummaryModel = null;
                    // Forces the tree and table rebuild paths, which otherwise skip work when the
                    // range list has not changed.
                    mRangeListChanged = true;
                    setCursor(mWaitCursor);

                    switch (mCanvas.getSelectedIndex()) {
                        case TEXT_PANEL:
                            mUpdateThread.addRangesToTextPanel();
                            break;
                        case XML_PANEL:
                            mUpdateThread.addRangesToXMLPanel(mRangeDefinition);
                            break;
                        case TREE_PANEL:
                            mUpdateThread.addRangesToTreePanel();
                            break;
                        case GRAPHICS_PANEL:
                            mUpdateThread.addRangesToTableModel(mRangeDefinition);
                            break;
                        default:
                            ViewerUtils.Log("Unknown panel number");
                    }
                    setCursor(mDefaultCursor);
                }
            }
        });
        // The glue pushes the buttons to the right, and Export is added before Import, so Export
        // appears to its left.
        getActionPanel().add(Box.createHorizontalGlue());
        getActionPanel().add(mExport);
        getActionPanel().add(mImport);
        setPreferredSize(new Dimension(600, 400));
    }

    private void createLegendPanel()
    {
        // Each range-status row carries both shades of its pair. The operation rows below carry a
        // single color.
        Object[][] vRangesLegend =  {{sCompleteRangeColors,"Complete Range"},
                                     {sIncompleteRangeColors,"Incomplete Range"},
                                     {sUnknownRangeColors,"Unknown Range"},
                                     {sEmptyRangeColors,"Empty Range"},
        };
        Object[][] vOperationsLegend = {{sRepairRangeColor, "Repair"},
                                        {sCopyRangeColor, "Copy"},
                                        {sInitRangeColor, "Init"},
                                        {sUpdateRangeColor, "Update"},
                                        {sCleanupRangeColor, "Cleanup"},
                                        {sKeepRangeColor, "Keep"},
        };

        // Three components are added per row in a fixed order (swatch, swatch, label).
        // makeCompactGrid lays them out as 10 rows of 3: 4 status rows plus 6 operation rows. The
        // second swatch of an operation row keeps its default background.
        mLegendPanel = new JPanel(new SpringLayout());
        for (int i=0; i<vRangesLegend.length; i++) {
            // first column
            JPanel panel = new JPanel();
            mLegendPanel.add(panel);
            panel.setBackground(((Color[])vRangesLegend[i][0])[0]);
            panel.setMaximumSize(new Dimension(5,5));

            // second column
            panel = new JPanel();
            mLegendPanel.add(panel);
            panel.setMaximumSize(new Dimension(5,5));
            panel.setBackground(((Color[])vRangesLegend[i][0])[1]);

            // third column
            mLegendPanel.add(new JLabel((String)vRangesLegend[i][1]));
        }
        for (int i=0; i<vOperationsLegend.length; i++) {
            // first column
            JPanel panel = new JPanel();
            panel.setMaximumSize(new Dimension(5,5));
            mLegendPanel.add(panel);
            panel.setBackground((Color)vOperationsLegend[i][0]);

            // second column
            panel = new JPanel();
            panel.setMaximumSize(new Dimension(5,5));
            mLegendPanel.add(panel);

            // third column
            mLegendPanel.add(new JLabel((String)vOperationsLegend[i][1]));
        }
        AnalyzerSwingUtilities.makeCompactGrid(mLegendPanel,vRangesLegend.length + vOperationsLegend.length, 3,
                                               3, 3, 3, 3);
    }

    /**
     * Ignores command results. This module's data reaches the panels only through the Updater.
     */
    public void HandleCommandResult(String pSystemID, String pXml, String pStatus, String pStackTrace)
    { }

    /**
     * Writes the XML panel for new definitions and the text panel for old ones. When the version
     * is still UNKNOWN, nothing is written and no file is created. The platform default charset
     * is used.
     */
    public void Save()
    {
        File vFile = getFileToSave();
        // If getFileToSave returns null, nothing is written and no stream is opened.
        if (vFile == null) return;
        FileOutputStream vOutStream = null;
        try {
            String text = null;
            if (mRangeDefinitionVersion == NEW_RANGE_DEFINITION){
                // In low-memory mode the XML panel holds current content only while its tab is
                // selected, so otherwise it is regenerated on the calling thread before being
                // read.
                if (mLowOnMemory && mCanvas.getSelectedIndex() != XML_PANEL) {
                    mUpdateThread.addRangesToXMLPanel(mRangeDefinition);
                }
                text = mRangesAsXMLPanel.getText();
            }
            else if (mRangeDefinitionVersion == OLD_RANG_DEFINITION) {
                text = mRangesAsTextPanel.getText();
            }
            if (text == null) return;
            vOutStream = new FileOutputStream (vFile);
            vOutStream.write (text.getBytes());
        }
        catch (java.io.IOException e) {
            // Write failures are printed, not reported to the user. Failures while closing in the
            // finally block are ignored.
            e.printStackTrace();
        }
        finally
        {
            try{
                if (vOutStream != null) {
                    vOutStream.close();
                }
            }
            catch (java.io.IOException e)
            {
            }
        }
    }

    /**
     * Creates missing models lazily, but always as a pair, so mSummaryModel exists whenever
     * mTableModel is returned. createTableModel nulls both first to get fresh ones.
     */
    public BasicTableModel getTableModel()
    {
        if (mTableModel == null)
        {
            mTableModel = new RangesTableModel();
        }
        if (mSummaryModel == null)
        {
            mSummaryModel = new RangesTableModel();
        }
        return mTableModel;
    }

    public JTreeTable getTreeTable()   { return mRangesTree; }

    /**
     * Each call builds a new Updater and replaces mUpdateThread, so later tab switches and saves
     * use the newest one. The thread is not started here.
     */
    public Thread getUpdateThread()
    {
        mUpdateThread = new Updater(this);
        return mUpdateThread;
    }

    /**
     * Forwards the cursor to every panel as well as the frame. The panels are created in Init, so
     * this must not be called before Init has run.
     */
    public void setCursor (Cursor pCursor)
    {
        super.setCursor (pCursor);
        mRangesAsTextPanel.setCursor (pCursor);
        mRangesAsXMLPanel.setCursor(pCursor);
        mGraphicPanel.setCursor (pCursor);
        mRangesTree.setCursor(pCursor);
    }

    /**
     * Returns the part of the operation's toString before the first space. For example, "Copy 12"
     * gives index 4 and so "Copy". With no space, or a space at index 0, the whole string is
     * returned.
     */
    public String getOperationDisplayName (RangeOperation pOperation)
    {
        String text = pOperation.toString();
        int vNameIndex = text.indexOf(" Range");
        vNameIndex = text.indexOf(' ');
        return vNameIndex > 0 ? text.substring(0,vNameIndex): text;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so the lookup can sit
     * inside the conditional expressions in the RangeModel constructor.
     */
    static Class classForName(String pName)
    {
        try {
            return Class.forName(pName);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    // ############################################################
    // ############################################################
    // ##                                                        ##
    // ##   R E M O T E   U P D A T E R   T H R E A D   C L A S S ##
    // ##                                                        ##
    // ############################################################
    // ############################################################

    static class Updater extends Thread
    {
        /**
         * Layout of every table record: slot 0 holds the owner's RangeOperations, slot 1 the first
         * operation's status text, slot 2 the RangeListElement. Slots from 3 onward hold one
         * operation or null per range, in mRangeList order.
         */
        final static int OPERATION_COLUMN = 0;
        final static int STATUS_COLUMN = 1;
        final static int NODENAME_COLUMN = 2;
        final static int HEADER_COLUMNS = 3;

        /**
         * Both start at -1. The Updater is passed to each table's tooltip listener in createTable.
         */
        int mLastX;
        int mLastY;

        final BinRangesModule module;
        public Updater(BinRangesModule module)
        {
            super ("Bin Range Updater");
            this.module = module;
            mLastX = -1;
            mLastY = -1;
        }

        private RangeDefinition retrieveNewRangeDefinition()
        throws MarshallerException
        {
            // Clearing mRangeXML makes the text and XML panels render from the definition instead
            // of showing the old-format text.
            module.mRangeXML = null;
            RangeDefinition vRangeDef = RangesUtils.convertNewRangeDefinitionFile(module.mUserRangesFile);
            // A new-format definition has been loaded, so exporting it becomes possible.
            module.mExport.setEnabled(true);
            // The file is used once. A later refresh reads it again only if it is set again.
            module.mUserRangesFile = null;
            return vRangeDef;
        }

        private void addRangesToTextPanel()
        {
            // Old-format path: the raw XML is shown as is. The early return also leaves
            // mLowOnMemory unchanged.
            if (module.mRangeXML != null)
            {
                module.mRangesAsTextPanel.setText(module.mRangeXML);
                return;
            }

            if ((module.mRangeList != null) && (module.mRangeList.size() > 0))
            {
                module.mRangesAsTextPanel.setText("Ranges:" + module.NEWLINE);
                Iterator i = module.mRangeList.iterator();
                while (i.hasNext())
                {
                    RangeListElement vElement = (RangeListElement) i.next();
                    Range vRange = vElement.getRange();
                    // One line per range, in sorted list order, each followed by NEWLINE.
                    module.mRangesAsTextPanel.append (vRange.toString() + module.NEWLINE);
                }
            }
            else
            {
                module.mRangesAsTextPanel.setText("No range data available");
            }

            if (module.mRangeDefinition != null)
            {
                module.mRangesAsTextPanel.append(module.NEWLINE + "Operations:" + module.NEWLINE);
                RangeOperations vOperations = module.mRangeDefinition.getRangeOperations();
                if ((vOperations != null) && (vOperations.size() > 0))
                {
                    Iterator i = vOperations.iterator();
                    while (i.hasNext())
                    {
                        RangeOperation vOperation = (RangeOperation) i.next();
                        module.mRangesAsTextPanel.append (vOperation.toString() + module.NEWLINE);
                    }
                }
                else
                {
                    // No NEWLINE is written after this message.
                    module.mRangesAsTextPanel.append ("  no operations running");
                }
            }
            // The length is measured after the whole panel is built. It both sets and clears
            // low-memory mode, so a smaller later refresh brings back the full fill in run.
            long length = module.mRangesAsTextPanel.getText().length();
            module.mLowOnMemory = length > module.LOW_MEMORY_CUTOFF;
        }

        private void addRangesToXMLPanel (RangeDefinition pRangeDefinition)
        {
            // mRangeXML is set only on the old-format path, whose XML is not offered for editing.
            if (module.mRangeXML != null)
            {
                module.mRangesAsXMLPanel.setText("No editable xml text available for clusters with this version");
                module.mRangesAsXMLPanel.setEditable(false);
                return;
            }

            if (pRangeDefinition == null)
            {
                module.mRangesAsXMLPanel.setText("No range definition found for this cluster");
                module.mRangesAsXMLPanel.setEditable(false);
                return;
            }
            try {
                ByteArray xml = RangesUtils.getXMLMarshaller().marshal(pRangeDefinition);
                String text = xml.toString();
                // Puts each element on its own line by breaking between adjacent tags. For
                // example, "<a><b/></a>" becomes "<a>", "<b/>", "</a>" on three lines. The
                // editable state is not changed on this path.
                text = text.replaceAll("><", ">\n<");
                module.mRangesAsXMLPanel.setText(text);
            }
            catch(MarshallerException e) {
                // A marshalling failure replaces the panel content with the exception text.
                module.mRangesAsXMLPanel.setText(e.toString());
            }
        }

        private void addRangesToTreePanel()
        {
            // An unchanged list keeps the existing tree and skips the rebuild.
            if (!module.mRangeListChanged)
            {
                return;
            }

            if ((module.mRangeList != null) && (module.mRangeList.size() > 0))
            {
                module.mRoot.RemoveAllChildren();

                int vRow = 1;
                // Sentinel bound before any group exists. A new group opens whenever an element's
                // lower bound differs from the current one.
                long vCurrRangeBound = -1;
                RangeTreeObject vCurrRange = null;
                RangeTreeObject vRangeObject = null;

                module.mRoot.setId("Ranges");        // Set top-level label

                Iterator i = module.mRangeList.iterator();
                while (i.hasNext())
                {
                    RangeListElement vElement = (RangeListElement) i.next();
                    Range vRange = vElement.getRange();
                    // The list is sorted by lower bound, so ranges with equal lower bounds are
                    // adjacent and share one RANGE node, labelled from the first of them. For
                    // example, lower bounds 0, 0, 100 produce two group nodes, the first with two
                    // owner leaves.
                    if (vRange.getLower() != vCurrRangeBound)
                    {
                        vCurrRange = module.new RangeTreeObject (RangeTreeObject.RANGE, vRange.getLowerAsString() + " - " + vRange.getUpperAsString(),null);
                        module.mRoot.AddChild (vCurrRange);
                        vCurrRangeBound = vRange.getLower();
                        vRow++;
                    }
                    // Each owner leaf carries its Range as data, which the RangeModel column
                    // accessors read. It has no label of its own.
                    vRangeObject = module.new RangeTreeObject (RangeTreeObject.OWNER, null,vRange);
                    vCurrRange.AddChild (vRangeObject);
                }

                RangeTreeObject vNonParticipatingNodes = module.new RangeTreeObject (RangeTreeObject.RANGE, "Nodes not in a range",null);

                // now find any storage nodes which are not a part of any range
                // and put them under "Nodes not in a range"
                Set vKeys = module.mNodeList.keySet();
                i = vKeys.iterator();
                while (i.hasNext())
                {
                    boolean vFound = false;
                    String vSystemID = (String)i.next();
                    NodeStatusInformation vNodeInfo = (NodeStatusInformation) module.mNodeList.get(vSystemID);
                    // Only storage-role nodes are expected to own ranges. Other nodes are never
                    // listed.
                    if (!vNodeInfo.hasStorageRole()) continue;

                    Iterator j = module.mRangeList.iterator();
                    // Linear scan of the range list per node, comparing the owner id with the
                    // node's system id, and stopping at the first match.
                    while (j.hasNext() && !vFound)
                    {
                        RangeListElement vElement = (RangeListElement)j.next();
                        vFound = vElement.getRange().getRangeOwner().getId().equals (vSystemID);
                    }

                    if (!vFound)
                    {
                        RangeTreeObject vNode = module.new RangeTreeObject (RangeTreeObject.NODE, vNodeInfo.getNodeName(),null);
                        vNonParticipatingNodes.AddChild(vNode);
                    }
                }

                // The group is attached only when at least one storage node owns no range.
                if (vNonParticipatingNodes.hasChildren())
                {
                    module.mRoot.AddChild (vNonParticipatingNodes);
                }

            }
            else
            {
                // can't find a RangeList!
                module.mRoot.setId("No ranges");
            }
            // A fresh model is installed so the tree view shows the rebuilt children of the reused
            // root.
            module.mRangesTree.setModel (module.new RangeModel (module.mRoot));
        }

        private void createTableModel()
        {
            // With no ranges, the existing models are kept unchanged.
            if (module.mRangeList == null || module.mRangeList.size() == 0) {
                return;
            }
            // Nulling both models makes getTableModel create a fresh, empty pair.
            module.mTableModel = null;
            module.mSummaryModel = null;
            module.getTableModel();
            int vIndex = 0;
            // The three header accessors take indices 0, 1 and 2, matching record slots 0 to 2.
            module.mTableModel.AddColumn(new TableColumn("Operation", 24, false,  module.new RangeFieldAccessor(vIndex++)));
            module.mTableModel.AddColumn(new TableColumn("Status", 24, false,  module.new RangeFieldAccessor(vIndex++)));
            module.mTableModel.AddColumn(new TableColumn("Node", 12, false, module.new RangeFieldAccessor(vIndex++)));

            // The summary header columns show nothing. SummaryRangeFieldAccessor returns an empty
            // string whatever index it is given.
            module.mSummaryModel.AddColumn(new TableColumn("", 24, false,  module.new SummaryRangeFieldAccessor(vIndex++)));
            module.mSummaryModel.AddColumn(new TableColumn("", 24, false,  module.new SummaryRangeFieldAccessor(vIndex++)));
            module.mSummaryModel.AddColumn(new TableColumn("", 12, false, module.new SummaryRangeFieldAccessor(vIndex++)));

            Iterator i = module.mRangeList.iterator();
            while (i.hasNext()) {
                RangeListElement vElement = (RangeListElement) i.next();
                // Adds one column per range to each model, labelled with the node name in the
                // detail model. Their cells never show text: RangeFieldAccessor returns an empty
                // string for a RangeOperation, a null slot or an index past the record end, so
                // only the styles set in colorTable show the operations.
                module.mTableModel.AddColumn(new TableColumn(vElement.getName(), 12, false, module.new RangeFieldAccessor(vIndex++)));
                module.mSummaryModel.AddColumn(new TableColumn("", 12, false, module.new RangeFieldAccessor(vIndex++)));
            }

            i = module.mRangeList.iterator();
            while (i.hasNext()) {
                RangeListElement vElement = (RangeListElement) i.next();
                // Make a new row
                Vector vRowData = new Vector();
                // Slots 0 and 1 stay null until updateTableModelWithOperations fills them. Slot 2
                // holds the element the row describes.
                vRowData.add (null);
                vRowData.add (null);
                vRowData.add (vElement);

                // One empty slot per range, so a record always has 3 + range-count entries.
                for (int k=0; k<module.mRangeList.size();k++) {
                    vRowData.add(null);
                }
                module.mTableModel.AddRecord (vRowData);
                // The same Vector goes into both models, so both share one row object for each
                // range.
                module.mSummaryModel.AddRecord (vRowData);
            }
            return;
        }

        private void createTable (ObneroListTable pTable, boolean pSummary)
        {
            // pSummary selects which model the table shows. The summary variant gets square cells
            // and hidden labels further down.
            pTable.setDataSource (pSummary ? module.mSummaryModel : module.mTableModel, false, false);
            pTable.setSelectionPolicy (0);
            pTable.setCursor (Cursor.CROSSHAIR_CURSOR);
            pTable.setTrackCursor (false);

            JCCellStyle vStyle = new JCCellStyle (pTable.getCellStyle(-1,-1));
            vStyle.setHorizontalAlignment(SwingConstants.CENTER);
            vStyle.setVerticalAlignment(SwingConstants.CENTER);
            pTable.setCellStyle(-1,-1,vStyle);

            CellStyleModel vDefaultCellStyle = pTable.getDefaultCellStyle();
            if (vDefaultCellStyle != null)
            {
                vDefaultCellStyle.setHorizontalAlignment (SwingConstants.LEFT);
                vDefaultCellStyle.setVerticalAlignment(SwingConstants.CENTER);
                vDefaultCellStyle.setBackground(Color.white);
                vDefaultCellStyle.setEditable (false);
            }
            // This style is applied to the column labels of the per-range columns, so node names
            // are drawn turned on their side and the columns can stay narrow.
            RotatedCellStyle rotatedStyle = new RotatedCellStyle(pTable.getCellStyle(-1,1));
            rotatedStyle.setCellRenderer (new RotatedTextCellRenderer());
            rotatedStyle.setRotation(270);

            int vPixelSize = 33001;
            if (pSummary) {
                // The summary grid is sized so that all ranges fit in the panel, leaving 250
                // pixels for the legend, with a floor of 4. For example, an 850x500 panel with 10
                // ranges gives min(600, 500) / 10 = 50. With 200 ranges the result 2 is raised to
                // 4.
                int vWidth = module.mGraphicPanel.getWidth() - 250;
                int vHeight = module.mGraphicPanel.getHeight();
                vPixelSize = Math.min(vWidth, vHeight) / module.mRangeList.size();
                if (vPixelSize < 4) {
                    vPixelSize = 4;
                }
                pTable.setColumnLabelDisplay(false);
                // The summary hides the Operation and Status columns, leaving the node column and
                // the colored grid.
                pTable.setColumnHidden(0, true);
                pTable.setColumnHidden(1, true);
            }
            else{
                pTable.setColumnHidden(0, false);
                pTable.setColumnHidden(1, false);
            }
            // Goes over the 3 header columns plus one per range. Only the per-range columns get
            // the rotated label style, but every column gets the same width.
            for (int j = 0; j < module.mRangeList.size() + HEADER_COLUMNS; j++) {
                if (j >= HEADER_COLUMNS)
                    pTable.setCellStyle (-1,j,rotatedStyle);
                pTable.setPixelWidth(j, vPixelSize);
            }
            pTable.setPixelHeight(-1, vPixelSize);
            pTable.setMaxHeight (-997, vPixelSize);
            // A new tooltip listener is added to the table on each call.
            pTable.addMouseMotionListener(new BinRangesModuleToolTipListener(this, pTable));
        }

        /**
         * Slot 0 gets the owner's operations, and slot 1 gets the first operation's status. For
         * each operation, the per-range slot of every source range is set to that operation, so
         * the row shows where data comes from. Cleanup and Keep operations have no source and mark
         * no range slot. Per-range slots from the last refresh are cleared first.
         */
        private void updateTableModelWithOperations (RangesTableModel pTableModel, RangeDefinition pRangeDefinition)
        {
            RangeOperations vAllOperations = pRangeDefinition.getRangeOperations();
            for (int i = 0; i < pTableModel.getNumRows(); i++) {
                Vector vRecord = (Vector)pTableModel.getRecord(i);
                RangeListElement vElement = (RangeListElement) vRecord.get(2);
                Range vRange = vElement.getRange();
                for (int k = HEADER_COLUMNS; k < vRecord.size(); k++) {
                    vRecord.set(k, null);
                }

                // Only operations owned by this row's range owner are considered.
                RangeOperations vOperations = vAllOperations.findWithRangeOwner(vRange.getRangeOwner());
                if ((vOperations == null) || (vOperations.size() == 0)) {
                    vRecord.set(0, null);
                    vRecord.set(1, null);
                    continue;
                }
                vRecord.set(0, vOperations);

                RangeOperation vFirstOperation = vOperations.getRangeOperation (0);
                // If the first operation has no status object, slot 1 is not written.
                if (vFirstOperation.getRangeOperationStatus() != null) {
                    String vOperationStatus = vFirstOperation.getRangeOperationStatus().getDescription();
                    vRecord.set(1, vOperationStatus);
                }

                // now determine the source of each operation
                Iterator j = vOperations.iterator();
                while (j.hasNext()) {
                    Ranges vSourceRanges = null;
                    RangeOperation vOperation = (RangeOperation) j.next();
                    if (vOperation instanceof RepairRangeOperation) {
                        RepairRangeOperation vRepair = (RepairRangeOperation)vOperation;
                        vSourceRanges = new Ranges();
                        vSourceRanges.add(vRepair.getRange());
                    }
                    else if (vOperation instanceof CopyRangeOperation) {
                        CopyRangeOperation vCopy = (CopyRangeOperation)vOperation;
                        vSourceRanges = new Ranges();
                        vSourceRanges.add(vCopy.getRange());
                    }
                    else if (vOperation instanceof InitRangeOperation) {
                        InitRangeOperation vInit = (InitRangeOperation)vOperation;
                        vSourceRanges = vInit.getRanges();
                    }
                    else if (vOperation instanceof UpdatingRangeOperation) {
                        UpdatingRangeOperation vUpdate = (UpdatingRangeOperation)vOperation;
                        Ranges vRanges = pRangeDefinition.getRanges();
                        vSourceRanges = vRanges.findWithRangeOwner(vUpdate.getSourceOwner());
                    }
                    // Marks the slot of each source range, walking mRangeList in slot order. A
                    // later operation of the same owner overwrites an earlier one that shares a
                    // source.
                    if (vSourceRanges != null) {
                        int vIndex = HEADER_COLUMNS;
                        Iterator vRangeItr = module.mRangeList.iterator();
                        while (vRangeItr.hasNext()) {
                            RangeListElement vRangeElement = (RangeListElement)vRangeItr.next();
                            if (vSourceRanges.contains(vRangeElement.getRange()))
                                vRecord.set(vIndex, vOperation);
                            vIndex++;
                        }
                    }
                }
            }
            // Only the detail model is reset here, although the summary model shares the same row
            // Vectors.
            pTableModel.fireDataReset();
        }

        private void colorTable (ObneroListTable pTable)
        {
            CellStyleModel vDefaultCellStyle = pTable.getDefaultCellStyle();
            // The shade flips each time the lower bound changes, starting from 0. For example,
            // lower bounds 0, 0, 5, 5, 9 get shade indices 0, 0, 1, 1, 0.
            boolean vToggler = false;
            long vLower = 0;
            for (int i = 0; i < module.mTableModel.getNumRows(); i++) {
                Vector vRecord = (Vector)module.mTableModel.getRecord(i);
                RangeListElement vElement = (RangeListElement) vRecord.get(2);
                Range vRange = vElement.getRange();
                if (vRange.getLower() != vLower) {
                    vLower = vRange.getLower();
                    vToggler = !vToggler;
                }
                Color vCellColor = null;
                int vIndex = vToggler ? 1 : 0;

                // Maps status id 0 to the empty colors, 1 to complete, 2 to incomplete and 3 to
                // error. Any other id gets the unknown colors.
                switch (vRange.getRangeStatus().getId()) {
                    case 0:
                        vCellColor = sEmptyRangeColors[vIndex];
                        break;
                    case 1:
                        vCellColor = sCompleteRangeColors[vIndex];
                        break;
                    case 2:
                        vCellColor = sIncompleteRangeColors[vIndex];
                        break;
                    case 3:
                        vCellColor = sErrorRangeColors[vIndex];
                        break;
                    default:
                       vCellColor = sUnknownRangeColors[vIndex];
                }
                JCCellStyle vCellStyle = new JCCellStyle(vDefaultCellStyle);
                vCellStyle.setBackground(vCellColor);
                // Only the node column (slot 2) is colored by range status.
                pTable.setCellStyle(i,2,vCellStyle);
                // Clears colors left from the previous refresh by setting the default style on
                // each per-range cell whose background is not white.
                for (int j=0;j<module.mRangeList.size();j++) {
                    CellStyleModel vStyleModel = pTable.getCellStyle(i,HEADER_COLUMNS+j);
                    Color vColor = vStyleModel.getBackground();
                    if (vColor != Color.white) {
                        pTable.setCellStyle(i,HEADER_COLUMNS+j,vDefaultCellStyle);
                    }
                }

                vCellStyle = new JCCellStyle(vDefaultCellStyle);
                // Rows whose owner has no operations keep plain per-range cells.
                if (vRecord.get(0) != null) {
                    for (int j=HEADER_COLUMNS;j<vRecord.size();j++) {
                        RangeOperation vOperation = (RangeOperation)vRecord.get(j);
                        if (vOperation == null)
                            continue;
                        vCellStyle = new JCCellStyle(vDefaultCellStyle);
                        if (vOperation instanceof RepairRangeOperation) {
                            vCellStyle.setBackground(module.sRepairRangeColor);
                        }
                        else if (vOperation instanceof CopyRangeOperation) {
                            vCellStyle.setBackground(module.sCopyRangeColor);
                        }
                        else if (vOperation instanceof InitRangeOperation) {
                            vCellStyle.setBackground(module.sInitRangeColor);
                        }
                        else if (vOperation instanceof UpdatingRangeOperation) {
                            vCellStyle.setBackground(module.sUpdateRangeColor);
                        }
                        else if (vOperation instanceof KeepRangeOperation) {
                            vCellStyle.setBackground(module.sKeepRangeColor);
                        }
                        else if (vOperation instanceof CleanupDatabaseRangeOperation) {
                            vCellStyle.setBackground(module.sCleanupRangeColor);
                        }
                        else if (vOperation instanceof CleanupRangeOperation) {
                            vCellStyle.setBackground(module.sCleanupRangeColor);
                        }
                        pTable.setCellStyle(i,j,vCellStyle);
                    }
                }
                // Writes the row back so the model reports the change. The loop relies on the
                // detail model's row count also matching the summary table's rows, since the
                // records are shared.
                module.mTableModel.UpdateRecord (i,vRecord);
            }
        }

        private void addRangesToTableModel (RangeDefinition pRangeDefinition)
        {
            // Nothing to show without ranges or a definition, so the current tables are left as
            // they are.
            if ((module.mRangeList == null) || (module.mRangeList.size() == 0) || pRangeDefinition == null)
            {
                return;
            }

            // A structural rebuild happens only when the list changed. Otherwise only operation
            // slots and colors are refreshed.
            if (module.mRangeListChanged) {
                // Repeats createTableModel until a pass leaves at least one row. The guard above
                // ensures the list is not empty.
                do {
                    createTableModel();
                } while ((module.mRangeList.size() > 0) && (module.mTableModel.getNumRows() == 0));
                createTable((ObneroListTable)module.getTable(), false);
                createTable((ObneroListTable)module.mSummaryTable, true);
            }

            // Only the detail model is updated, but the shared row Vectors give the summary model
            // the same slots.
            updateTableModelWithOperations(module.mTableModel, pRangeDefinition);
            colorTable((ObneroListTable)module.getTable());
            colorTable((ObneroListTable)module.mSummaryTable);
        }

        public void run()
        {
            try {
                module.setCursor(module.mWaitCursor);  // indicate that our new Refresh operation is in progress by setting the cursor to a watch
                // The node list is loaded first, because old-format conversion and the node names
                // used for sorting depend on it.
                module.mNodeList = RangesUtils.retrieveNodeList();
                if (module.mRangesAsTextPanel.getText().length() == 0) {
                    module.mRangesAsTextPanel.setText("Retrieving range data...");
                }
                // Unless a definition was kept on purpose, it is fetched again on every refresh.
                if (!module.mKeepCurrentRangeDefinition) {
                    module.mRangeDefinition = null;
                }

                module.mKeepCurrentRangeDefinition = false;
                if (RangesUtils.clusterHasNewRanges()) {
                    module.mRangeDefinitionVersion = module.NEW_RANGE_DEFINITION;
                }
                else {
                    module.mRangeDefinitionVersion = module.OLD_RANG_DEFINITION;
                }

                // New-format clusters read the definition from the user-supplied file.
                if ((module.mRangeDefinition == null) && (module.mRangeDefinitionVersion ==  module.NEW_RANGE_DEFINITION)) {
                    module.mRangeDefinition = retrieveNewRangeDefinition();
                }

                // Fallback to the old format. It is also taken when the new-format path returned
                // null. The version changes to OLD only if the conversion produced a definition.
                if (module.mRangeDefinition == null) {
                    module.mRangeXML = RangesUtils.retrieveRangeXML();
                    if (module.mRangeXML != null) {
                        module.mRangeDefinition = RangesUtils.convertOldRangeDefinition(module.mNodeList,module.mRangeXML);
                    }
                    if (module.mRangeDefinition != null) {
                        module.mRangeDefinitionVersion = module.OLD_RANG_DEFINITION;
                    }
                }

                if (module.mRangeDefinition != null)
                {
                    Ranges vRanges = module.mRangeDefinition.getRanges();
                    List vRangeList = new LinkedList();     // sorted in the natural order below
                    Iterator i = vRanges.iterator();
                    while (i.hasNext())
                    {
                        Range vRange = (Range)i.next();
                        RangeListElement vElement = module.new RangeListElement(vRange);
                        vRangeList.add(vElement);
                    }
                    // Sorting uses compareTo: by lower bound first, then by node name.
                    Collections.sort(vRangeList);

                    module.mRangeListChanged = false;

                    // check whether either: the number of Ranges has changed
                    // or is any of the Ranges have been modified
                    if ((module.mRangeList != null) && (module.mRangeList.size() == vRangeList.size()))
                    {
                        Iterator oldIterator = module.mRangeList.iterator();
                        Iterator newIterator = vRangeList.iterator();

                        // go through all elements in the Ranges until we have found a different element or we reached the end
                        while ((!module.mRangeListChanged) && (oldIterator.hasNext()) && (newIterator.hasNext()))
                        {
                            RangeListElement oldElement = (RangeListElement) oldIterator.next();
                            RangeListElement newElement = (RangeListElement) newIterator.next();
                            // if the two elements are not equal, then the range set has changed in the system...
                            if (!oldElement.equals(newElement))
                            {
                                module.mRangeListChanged = true;
                            }
                        }
                    } else {
                        // Number of ranges is different => have changed
                        module.mRangeListChanged = true;
                    }
                    // The new list always replaces the old one, even when it is unchanged, so
                    // later reads see current statuses.
                    module.mRangeList = vRangeList;
                } // end - if (We found the RangeDefinition)

                // The text panel is always filled first, because it decides whether low-memory
                // mode applies.
                addRangesToTextPanel();

                // In low-memory mode the other tabs are filled later, only when selected. The
                // finally block still restores the cursor.
                if (module.mLowOnMemory) {
                    return;
                }

                addRangesToXMLPanel(module.mRangeDefinition);
                addRangesToTreePanel();
                addRangesToTableModel(module.mRangeDefinition);
            } catch (MarshallerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Refresh is over: reset the cursor to the default cursor and enable the perform menu item.
                module.setAllowPerform(true);
                module.setCursor(module.mDefaultCursor);
            }
        }
    } // end class Updater

// ############################################################
// ############################################################
// ##                                                        ##
// ##   I N N E R   T R E E   T A B L E   M O D E L   C L A S S  ##
// ##                                                        ##
// ############################################################
// ############################################################

    private class RangeModel extends AbstractTreeTableModel implements TreeTableModel
    {
        public RangeModel (TreeTableObject pRoot)
        {
            super(pRoot);
            // The first column has no accessor and is typed as TreeTableModel, unlike the String
            // columns that follow.
            AddColumn (new TreeTableColumn ("Range", (sTreeTableModelClass == null ?  (sTreeTableModelClass = classForName("com.garvonor.analyzer.ui.swing.TreeTableModel")): sTreeTableModelClass), 50, false, null));
            AddColumn (new TreeTableColumn ("Range Status", (sStringClass == null ? (sStringClass = classForName("java.lang.String")) : sStringClass), 50, false,
                         new BasicFieldAccessor()
                         {
                            public Object getValue (Object pObject)
                            {
                                Range vRange = (Range)pObject;
                                return (vRange.getRangeStatus().getDescription());
                            }
                         }));
            AddColumn (new TreeTableColumn ("Is Covered", (sStringClass == null ? (sStringClass = classForName("java.lang.String")) : sStringClass), 10, false,
                         new BasicFieldAccessor()
                         {
                            public Object getValue (Object pObject)
                            {
                                Range vRange = (Range)pObject;
                                return (vRange.isCovered() ? "true" : "false");
                            }
                         }));
            AddColumn (new TreeTableColumn ("Is Complete", (sStringClass == null ? (sStringClass = classForName("java.lang.String")) : sStringClass), 10, false,
                         new BasicFieldAccessor()
                         {
                            public Object getValue (Object pObject)
                            {
                                Range vRange = (Range)pObject;
                                return (vRange.isComplete() ? "true" : "false");
                            }
                         }));
            AddColumn (new TreeTableColumn ("Owner", (sStringClass == null ? (sStringClass = classForName("java.lang.String")) : sStringClass), 50, false,
                         new BasicFieldAccessor()
                         {
                            public Object getValue (Object pObject)
                            {
                                Range vRange = (Range)pObject;
                                // Shows the node name when the owner id is in the node list,
                                // otherwise the raw owner id.
                                NodeStatusInformation vNodeInfo = (NodeStatusInformation) mNodeList.get(vRange.getRangeOwner().getId());
                                return ((vNodeInfo != null) ? vNodeInfo.getNodeName() : vRange.getRangeOwner().getId());
                            }
                         }));
            AddColumn (new TreeTableColumn ("Owner Status", (sStringClass == null ? (sStringClass = classForName("java.lang.String")) : sStringClass), 50, false,
                         new BasicFieldAccessor()
                         {
                            public Object getValue (Object pObject)
                            {
                                Range vRange = (Range)pObject;
                                return (vRange.getRangeOwner().getRangeOwnerStatus().getDescription());
                            }
                         }));
        }
    }

// ############################################################
// ############################################################
// ##                                                        ##
// ##  A   T R E E   T A B L E   O B J E C T   C L A S S     ##
// ##                                                        ##
// ############################################################
// ############################################################

    class RangeTreeObject extends TreeTableObject
    {
        /**
         * Range groups can hold children. Owner and node entries are leaves. The placeholder root
         * type 0 is none of these.
         */
        public static final int RANGE = 1;
        public static final int OWNER = 2;
        public static final int NODE =3;

        public RangeTreeObject (int pType, String pId, Range pRange)
        {
            super (pType,pId);
            // Only owner leaves get a Range. Group and node entries get null data.
            setData (pRange);
        }

        public boolean isLeaf()
        {
            return ((mType == OWNER) || (mType == NODE));
        }
    }

// ############################################################
// ############################################################
// ##                                                        ##
// ##   R A N G E   L I S T   E L E M E N T   C L A S S      ##
// ##                                                        ##
// ############################################################
// ############################################################

    class RangeListElement
    implements Comparable
    {
        Range mRange;

        RangeListElement (Range pRange)
        {
            mRange = pRange;
        }

        Range getRange()
        {
            return (mRange); 
        }

        public int compareTo (Object pOther)
        {
            // Any object that is not a RangeListElement compares as equal.
            if ( !(pOther instanceof RangeListElement))
            {
                return (0);
            }
            else
            {
                RangeListElement vOther = (RangeListElement)pOther;
                // Orders by lower bound first and breaks ties by node name. For example, two
                // ranges at lower bound 10 owned by nodes "n1" and "n2" order "n1" first.
                long vDiff = mRange.getLower() - vOther.getRange().getLower();
                if (vDiff < 0) return (-1);
                if (vDiff > 0) return (1);
                return (getName().compareTo(vOther.getName()));
            }
        }



        /**
         * Two elements are equal only if the ranges are equal and their statuses are equal. A
         * status change alone therefore marks the list as changed in run.
         */
        public boolean equals (Object pOther)
        {
            if (pOther instanceof RangeListElement)
            {
                RangeListElement vOther = (RangeListElement) pOther;
                if (!mRange.equals(vOther.getRange()))      return  (false);

                return (mRange.getRangeStatus().equals(vOther.getRange().getRangeStatus()));
            }
            else if (pOther instanceof RangeOwner )
            {
                // this is a fallback code:
                RangeOwner vOther = (RangeOwner)pOther;
                // Comparing against a RangeOwner matches by owner id only.
                return (mRange.getRangeOwner().getId().equals(vOther.getId()));
            }
            else if (pOther instanceof Range)
            {
                // this is a fallback code:
                Range vOther = (Range)pOther;
                if (!mRange.equals(vOther))     return (false);
                return (mRange.getRangeStatus().equals(vOther.getRangeStatus()));
            }
            return (false);
        }

        /**
         * Resolves the owner id to a node name through the current node list. Without the list, or
         * for an unknown id, the owner id itself is returned.
         */
        public String getName()
        {
            if (mNodeList == null) {
                return mRange.getRangeOwner().getId();
            }

            NodeStatusInformation vNodeInfo = (NodeStatusInformation) mNodeList.get (mRange.getRangeOwner().getId());
            return (vNodeInfo != null) ? vNodeInfo.getNodeName() : mRange.getRangeOwner().getId();
        }

        public String toString()
        {
            return getName();
        }

    }

    /**
     * Reads record slot mIndex and turns it into cell text.
     */
    public class RangeFieldAccessor extends BasicFieldAccessor
    {
        private int mIndex = 0;
        public RangeFieldAccessor(int pIndex)
        {
            mIndex = pIndex;
        }

        public Object getValue (Object pRow)
        {
            if (pRow == null)
            {
                return (null);
            }
            Vector rowObject = (Vector)pRow;

            // Index past the end of the record gives an empty cell rather than an error.
            if (mIndex >= rowObject.size()) {
                return ("");
            }

            Object vObject = rowObject.get(mIndex);
            if (vObject == null) {
                return ("");
            }

            // Joins distinct operation names with commas. The duplicate test is a substring search
            // in the text built so far. For example, Repair, Update, Update gives "Repair,Update".
            // An empty operation list falls through to the toString below.
            if (vObject instanceof RangeOperations) {
                String result = "";

                Iterator i = ((RangeOperations)vObject).iterator();
                while (i.hasNext()) {
                    RangeOperation vOp = (RangeOperation) i.next();
                    // add the next operation only if it differs from all the other operations in name - so
                    // that Update operations do not show up several times
                    String s = getOperationDisplayName(vOp);
                    if (result.indexOf(s) < 0) {
                        result += getOperationDisplayName(vOp) + ",";
                    }
                }
                if (result.length() > 0) {
                    return result.substring(0,result.length()-1);
                }
            }
            else if (vObject instanceof RangeOperation) {
                // Per-range slots hold single operations, which are shown only through cell color.
                return ("");
            }
            // The status text in slot 1 shows as is, and the element in slot 2 shows as its node
            // name.
            return vObject.toString();
        }

    }

    /**
     * Gives every summary cell an empty string whatever index it is given, so the summary grid
     * shows colors only.
     */
    public class SummaryRangeFieldAccessor extends BasicFieldAccessor
    {
        public SummaryRangeFieldAccessor(int pIndex)
        {
        }
        public Object getValue (Object pRow)
        {
            return "";
        }
     }

// ############################################################
// ############################################################
// ##                                                        ##
// ##  T A B L E   M O D E L   C L A S S                     ##
// ##                                                        ##
// ############################################################
// ############################################################

   static class RangesTableModel
   extends BasicTableModel
   {
       public RangesTableModel()
       {
           super();
       }

   } // end Inner Class RangesTableModel
}
