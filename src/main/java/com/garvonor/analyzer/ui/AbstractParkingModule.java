/*
 * Shows how many parked operations of each kind exist, lists the parked entries page by page, and
 * lets the user retry or remove them. The constructor checks the subclass's feature flag, builds
 * the window in Init, installs a frame and calls PerformCommand. Background tasks issue
 * management-client commands and pass each result to HandleCommandResults with an Integer
 * user-data tag (PARKING_OVERVIEW or PARKING_DETAIL), which HandleCommandResult uses to pick the
 * parser. Overview replies fill the per-operation counts in ContentTableModel, and detail replies
 * go to the ParkedEntryManager, which pages them into the detail table. The remove tasks decrement
 * those counts entry by entry, and the fields parkedContentToBeCleared, isFeatureEnabled and
 * removeFailures carry state between the tasks and the reply parsers.
 */
package com.garvonor.analyzer.ui;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.BasicLongTask;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.ConnectionManager;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.ui.swing.SwingListTable;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.XMLManageabilityCommandReply;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Base module for the parking modules.
 * Subclasses supply the parking type, the content rows and the
 * MAPI module name used in the MAPI calls.
 * @see BasicDesktopModule
 */
public abstract class AbstractParkingModule extends BasicDesktopModule {
    /**
     * Each action starts disabled in its own constructor. Remove All and Retry All are switched on
     * by updateParkingContentTable only when row 0 of the content table has a count above zero.
     */
    private Action removeAllAction = new RemoveAllAction(this);
    private Action removeSelectedActionAction = new RemoveSelectedActionAction(this);
    private Action removeSelectedClipsAction = new RemoveSelectedClipsAction(this);

    /**
     * Protected, unlike its siblings, so subclasses can reach the retry action directly. It is
     * enabled and disabled together with the others in enableActions.
     */
    protected Action retryAllAction = new RetryAllAction(this);
    private Action nextAction = new NextAction(this);
    private Action previousAction = new PreviousAction(this);

    /**
     * Shows "Page n/m" text kept current by updateScrollButtons. It is disabled and reads "Page
     * -/-" while the manager holds no pages.
     */
    private JLabel currentPageLabel = null;
    /**
     * Single-selection table of operation kinds. Its selected row decides which action name,
     * detail text and count the remove tasks and labels use.
     */
    private JTable contentTable = null;
    JLabel detailLabel = null;

    protected ContentTableModel contentTableModel = null;

    protected ParkingDetailTableModel parkingDetailTableModel = null;
    protected JPanel mButtonPanel = null;
    protected JPanel mButtonEastPanel = null;
    protected JPanel mButtonWestPanel = null;

    protected ParkedEntryManager parkedEntryManager = null;

    /**
     * IDs of entries the server reported as not removed, gathered from RemoveFailure tags through
     * updateRemovedEntries. Each remove task clears it at its start so that only that run's
     * failures are counted and excluded.
     */
    private Vector removeFailures = new Vector();
    /**
     * Passed as Integer user data with every command result so that HandleCommandResult can route
     * the XML either to the overview parser (counts) or to the detail parser (entries).
     */
    protected final static int PARKING_OVERVIEW = 0;
    protected final static int PARKING_DETAIL = 1;
    /**
     * ContentTableModel.add sums onto existing values, so a fresh overview would otherwise add to
     * the old counts (Copy 5 plus a new reply of 3 would show 8). Tasks set this just before
     * requesting an overview, and updateParkingContentTable clears the table once and resets the
     * flag.
     */
    private boolean parkedContentToBeCleared = false;
    /**
     * Turned off when a reply status reports the parking type as not enabled. After that every
     * later reply is ignored until the Updater thread sets it back to true.
     */
    private boolean isFeatureEnabled = true;


    /**
     * Constructor for the AbstractParkingModule class
     *
     * @param pDesktop
     */
    public AbstractParkingModule(AnalyzerDesktop pDesktop) {
        // Delegates with a fresh detail model, so callers that don't need a custom model get the
        // default ParkedEntryTable data.
        this(pDesktop, new ParkingDetailTableModel());
    }

    /**
     * Constructor for the AbstractParkingModule class
     *
     * @param pDesktop
     * @param parkingDetailTableModel
     */
    public AbstractParkingModule(AnalyzerDesktop pDesktop, ParkingDetailTableModel parkingDetailTableModel) {
        super(pDesktop);

        // With the feature off, the constructor shows an error and returns before any model,
        // manager, frame or command is created. parkedEntryManager, contentTableModel and the UI
        // fields then stay null.
        if (!isParkingFeatureEnabled()) {
            pDesktop.ShowError(null, getParkingType() + " is disabled.");

            return;
        }

        // The detail model and the manager are set before Init, because getTableModel returns this
        // model and the selection listeners wired in Init call into the manager.
        this.parkingDetailTableModel = parkingDetailTableModel;
        this.parkedEntryManager = new ParkedEntryManager(parkingDetailTableModel, this);
        setTitle(getParkingType() + " Parking...");
        Init();

        // The frame is installed before PerformCommand runs, so the first command starts only once
        // the window exists.
        DesktopFrame vFrame = new DesktopFrame(this);
        pDesktop.getFrameManager().InstallFrame(vFrame, false);
        PerformCommand();
    }

    /**
     * Initialization the module.
     * Overriding the init from BasicDesktopModule to handle selections
     */
    protected void Init() {
        // The detail table is assigned before super.Init, so the base initialization finds this
        // table already in place. The cast assumes ParkedEntryTable is a SwingListTable. Adjusting
        // events are skipped so that a drag selection triggers a single update when it settles.
        mTable = new ParkedEntryTable(this, getDesktop());
        ((SwingListTable) mTable).getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (!e.getValueIsAdjusting()) {
                        parkedEntrySelectionChanged();
                    }
                }
            }
        );
        super.Init();

        // Adds a 5-pixel left and right margin around the whole content pane.
        mContentPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        // InitActionButtons adds into mButtonPanel, so the panel must exist before that call.
        mButtonPanel = new JPanel(new BorderLayout(0, 0));
        mButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        InitActionButtons();
        mContentPane.add("South", mButtonPanel);

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));

        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));

        contentPanel.add("North", new JLabel("Parking Content:", SwingConstants.LEFT));

        // The row strings come from the subclass and serve as keys into the model's count map. A
        // row shows a count only if its text matches a name that updateParkingContentTable adds,
        // such as "Copy" or "All".
        contentTableModel = new ContentTableModel(this, getContentTableRows());
        contentTable = new JTable(contentTableModel);
        contentTable.getColumnModel().getColumn(0).setWidth(200);
        // Both header cells are painted by ButtonTableCellRenderer, so the column titles look like
        // buttons.
        contentTable.getColumnModel().getColumn(0).setHeaderRenderer(new ButtonTableCellRenderer(this));
        contentTable.getColumnModel().getColumn(1).setHeaderRenderer(new ButtonTableCellRenderer(this));

        // Single selection makes getSelectedRow the one operation kind that drives the detail
        // label, the detail listing and the remove-selected-action task.
        contentTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        contentTable.setRowSelectionAllowed(true);

        // Only the final, non-adjusting selection event is forwarded, with the selected row index
        // or -1 when the selection is cleared.
        contentTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (!e.getValueIsAdjusting()) {
                        actionSelectionChanged(contentTable.getSelectedRow());
                    }
                }
            }
        );

        // The viewport height is sized to fit every row with no spare space. For example, 6 rows
        // at a 16-pixel row height give 96 pixels.
        contentTable.setPreferredScrollableViewportSize(
                new Dimension(400, contentTableModel.getRowCount() * contentTable.getRowHeight())
        );

        contentPanel.add("West", new JScrollPane(contentTable));

        northPanel.add(contentPanel);
        northPanel.add(Box.createVerticalStrut(10));

        // The detail header carries the label on the left and the previous/next page controls with
        // the page label on the right.
        JPanel detailPanel = new JPanel(new BorderLayout(0, 0));
        detailLabel = new JLabel("Parking Detail:", SwingConstants.LEFT);
        detailLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        detailLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        detailPanel.add("West", detailLabel);
        JPanel detailEastPanel = new JPanel();
        detailEastPanel.setLayout(new BoxLayout(detailEastPanel, BoxLayout.X_AXIS));
        detailEastPanel.add(new JButton(previousAction));
        detailEastPanel.add(Box.createHorizontalStrut(5));
        currentPageLabel = new JLabel("Page -/-");
        currentPageLabel.setEnabled(false);
        detailEastPanel.add(currentPageLabel);
        detailEastPanel.add(Box.createHorizontalStrut(5));
        detailEastPanel.add(new JButton(nextAction));
        detailPanel.add("East", detailEastPanel);
        northPanel.add(detailPanel);

        mContentPane.add("North", northPanel);
        // Sets the module's preferred size to 750 by 800 pixels.
        setPreferredSize(new Dimension(750, 800));
    }

    /**
     * Initialization the buttons' panels
     */
    protected void InitActionButtons() {
        // Called from Init once mButtonPanel exists. Subclasses can override it to lay out their
        // own buttons. Retry sits on the west side and the three remove actions sit on the east
        // side, separated by 5-pixel struts.
        mButtonEastPanel = new JPanel();
        mButtonEastPanel.setLayout(new BoxLayout(mButtonEastPanel, BoxLayout.X_AXIS));

        mButtonWestPanel = new JPanel();
        mButtonWestPanel.setLayout(new BoxLayout(mButtonWestPanel, BoxLayout.X_AXIS));
        mButtonWestPanel.add(new JButton(retryAllAction));
        mButtonPanel.add("West", mButtonWestPanel);

        mButtonEastPanel.add(new JButton(removeAllAction));
        mButtonEastPanel.add(Box.createHorizontalStrut(5));
        mButtonEastPanel.add(new JButton(removeSelectedActionAction));
        mButtonEastPanel.add(Box.createHorizontalStrut(5));
        mButtonEastPanel.add(new JButton(removeSelectedClipsAction));
        mButtonPanel.add("East", mButtonEastPanel);
    }

    /**
     * Enables or disables all actions
     *
     * @param pEnable
     */
    protected void enableActions(boolean pEnable) {
        // The six actions are switched together. This is used when the parking type turns out to
        // be disabled.
        removeAllAction.setEnabled(pEnable);
        removeSelectedActionAction.setEnabled(pEnable);
        removeSelectedClipsAction.setEnabled(pEnable);
        retryAllAction.setEnabled(pEnable);
        nextAction.setEnabled(pEnable);
        previousAction.setEnabled(pEnable);
    }

    /**
     * Passes the selected detail rows on and updates the remove selected clips action
     */
    protected void parkedEntrySelectionChanged() {
        // Passes the view row indices of the detail table to the detail model, then enables Remove
        // Selected Clips only while the manager reports at least one selected entry.
        int[] selectedRows = mTable.getSelectedRows();
        parkingDetailTableModel.updateParkedEntrySelections(selectedRows);
        removeSelectedClipsAction.setEnabled(parkedEntryManager.areParkedEntriesSelected());
    }

    /**
     * @param selectedRow
     */
    private void actionSelectionChanged(int selectedRow) {
        // -1 is JTable's value for no selected row. The label then loses its suffix and the
        // remove-selected-action button is disabled. The null checks cover the early-return
        // constructor path, where actions exist but the models may not.
        if (selectedRow == -1) {
            detailLabel.setText("Parking Detail:");
            if (removeSelectedActionAction != null) removeSelectedActionAction.setEnabled(false);
        } else {
            // Picking an operation kind updates the label text, for example "Parking Detail:
            // failed deletes", and jumps the detail listing back to its first page.
            detailLabel.setText("Parking Detail: " + getSelectedActionNameDetail());
            parkedEntryManager.showPage(0, true);
            // Enabled only for a real kind with entries. For example, Delete with a count of 3
            // enables it, Delete with 0 disables it, and All disables it because removal of
            // everything goes through Remove All.
            if (removeSelectedActionAction != null && contentTableModel != null) {
                removeSelectedActionAction.setEnabled(
                        getSelectedActionName() != null
                            && !"all".equalsIgnoreCase(getSelectedActionName())
                            && getSelectedActionValue() > 0);
            }
        }

    }

    /**
     * Implementing the HandleCommandResult method for BasicDesktopModule
     *
     * @param pSystemID
     * @param pXml
     * @param pStatus
     * @param pException
     *
     * @see BasicDesktopModule#HandleCommandResult(String, String, String, String)
     */
    public void HandleCommandResult(String pSystemID, String pXml, String pStatus, String pException) {

    }

    /**
     * Overrides the HandleCommandResult method in BasicDesktopModule.
     * Handles the output from the MAPI commands.
     *
     * @param pSystemID
     * @param pXml
     * @param pStatus
     * @param pException
     * @param pUserData
     */
    public void HandleCommandResult(String pSystemID, String pXml, String pStatus, String pException, Object pUserData) {
        // Once the feature is known to be off, every reply is dropped until the Updater sets the
        // flag again.
        if (!isFeatureEnabled) return;

        // The status is matched case-insensitively by prefix. If getParkingType returns "Foo", any
        // status starting with "foo_not_enabled" clears the counts, the entries and the detail
        // rows, disables all actions and shows one error.
        if (pStatus != null) {
            String statusOfCommand = pStatus.toLowerCase();
            if (statusOfCommand.startsWith(getParkingType().toLowerCase() + "_not_enabled")) {
                contentTableModel.clear();
                parkedEntryManager.clear();
                parkingDetailTableModel.Clear();
                enableActions(false);
                mDesktop.ShowError(null, getParkingType() + " is disabled.");
                isFeatureEnabled = false;
                return;
            }
        }

        // pUserData must be a non-null Integer, or the cast or unboxing throws. Values other than
        // the two constants are silently ignored.
        int choice = ((Integer) pUserData).intValue();
        if (choice == PARKING_OVERVIEW) {
            HandleParkingOverviewResult(pSystemID, pXml, pStatus);
        } else if (choice == PARKING_DETAIL) {
            HandleParkingDetailResult(pSystemID, pXml, pStatus);

        }
    }

    /**
     * Handling the parking overview
     *
     * @param pSystemID
     * @param pXml
     * @param pStatus
     */
    private void HandleParkingOverviewResult(String pSystemID, String pXml, String pStatus) {
        // Reads the counts from the first "parking" tag. Each missing attribute defaults to 0. If
        // no such tag exists, the table is left unchanged. Any exception, including a malformed
        // reply, is only logged.
        try {
            XMLManageabilityCommandReply vReply = new XMLManageabilityCommandReply(pSystemID, pXml);
            XmlTag vTag = vReply.findTag("parking");
            if (vTag != null) {
                int copies = vTag.getInt("failed_copies", 0);
                int deletes = vTag.getInt("failed_deletes", 0);
                int privDeletes = vTag.getInt("failed_privileged_deletes", 0);
                int failedEntryAccesses = vTag.getInt("failed_entry_accesses", 0);
                int metadataUpdates = vTag.getInt("failed_metadata_updates", 0);
                updateParkingContentTable(copies, deletes, privDeletes, failedEntryAccesses, metadataUpdates);
            }
        }
        catch (Exception e) {
            ViewerUtils.Log(e);
        }
    }

    /**
     * Handling the detail parking response
     *
     * @param pSystemID
     * @param pXml
     * @param pStatus
     */
    private void HandleParkingDetailResult(String pSystemID, String pXml, String pStatus) {
        try {
            // The -1 values in the two counters and the empty failure list act as markers meaning
            // that no RemoveStatus or RemoveFailure tag was seen. The node name starts empty and
            // takes the value of the latest poolnode tag.
            Vector parkedEntries = null;
            Vector updatedEntries = null;
            long removedCount = -1;
            long removedFailedCount = -1;
            Vector vRemoveFailures = new Vector();
            String vNodeName = "";

            // The reader streams tags in document order. Start returns the first tag and Fetch
            // returns the next, until null ends the loop. Because vNodeName carries over, each
            // entry is credited to the nearest poolnode tag that comes before it.
            StringReader vInputStream = new StringReader(pXml);
            XmlReader vXmlReader = new XmlReader(null, vInputStream);
            XmlTag vTag = vXmlReader.Start();

            while (vTag != null) {
                String vTagName = vTag.getName();

                if (vTagName.equalsIgnoreCase("poolnode")) {
                    vNodeName = vTag.getString("name", "");
                } else if (vTagName.equalsIgnoreCase("parking")) {
                    // nothing to read from the parking tag itself
                } else if (vTagName.equalsIgnoreCase("returnedEntries")) {
                    // Each returnedEntries tag starts a new list, and the parkedentry tags that
                    // follow are appended to it. A parkedentry is therefore expected to come after
                    // a returnedEntries tag in the reply.
                    parkedEntries = new Vector();
                } else if (vTagName.equalsIgnoreCase("parkedentry")) {
                    // The pool ID is translated to a name here. The first lookup may issue a
                    // remote list-pools command.
                    String poolName = getPoolName(vTag.getString("poolid", ""));
                    ParkedEntry parkedEntry = new ParkedEntry(pSystemID, vNodeName, poolName, vTag);
                    parkedEntries.add(parkedEntry);
                } else if (vTagName.equalsIgnoreCase("entry")) {
                    String poolName = getPoolName(vTag.getString("poolid", ""));
                    ParkedEntry parkedEntry = new ParkedEntry(pSystemID, vNodeName, poolName, vTag);
                    if (updatedEntries == null) updatedEntries = new Vector();
                    updatedEntries.add(parkedEntry);
                } else if (vTagName.equalsIgnoreCase("RemoveStatus")) {
                    // Missing count attributes become 0, not -1, so any RemoveStatus tag marks the
                    // reply as a removal result.
                    removedCount = vTag.getLong("removedCount", 0);
                    removedFailedCount = vTag.getLong("failedCount", 0);
                } else if (vTagName.equalsIgnoreCase("RemoveFailure")) {
                    // Failure tags without an id attribute are skipped.
                    String id = vTag.getString("id", null);
                    if (id != null) vRemoveFailures.add(id);
                }

                vTag = vXmlReader.Fetch();
            }

            vXmlReader.Close();
            vInputStream.close();

            // New entries are added first, then existing ones are updated, then the removal
            // results are recorded.
            if (parkedEntries != null) {
                addParkedEntries(parkedEntries);
            }

            if (updatedEntries != null) {
                updateParkedEntries(updatedEntries);
            }

            // Removal results are passed on if any of the three markers changed. For example,
            // RemoveStatus with both counts at 0 still triggers the call, with 0 and 0.
            if (!(removedCount == -1 && removedFailedCount == -1 && vRemoveFailures.isEmpty())) {
                updateRemovedEntries(removedCount, removedFailedCount, vRemoveFailures);
            }

        }
        catch (XmlException e) {
            // Only XmlException is caught here. Other runtime exceptions reach the caller of
            // HandleCommandResult.
            e.printStackTrace();
        }
    }

    /**
     * Cached pool list from the first successful list-pools command. It is reused for every later
     * lookup in this module. While it stays null, each lookup with a non-empty ID tries the remote
     * call again.
     */
    private GetPoolListCommandReply mPoolListCmdReply = null;

    /**
     * Determines the name of the identified Pool
     *
     * @param poolId
     * @return Pool name, or "--" if it cannot be determined
     */
    private String getPoolName(String poolId) {
        // Empty or null IDs get the "--" placeholder without any remote call.
        if (poolId == null || poolId.length() == 0) return "--";

        if (mPoolListCmdReply == null) {
            try {
                ManageabilityClient manageabilityClient = getDesktop().getConnectionManager().getClient();
                // When several replies have status "ok", the last one wins. A failed command is
                // only printed, and the cache stays null.
                ManageabilityCommandResult commandResult = manageabilityClient.IssueListPoolsCommand(null, null);

                for (int i = 0; i < commandResult.getNumberOfReplies(); i++) {
                    ManageabilityCommandReply currentReply = commandResult.getReply(i);
                    String vCommandStatus = currentReply.getCommandStatus();

                    if (vCommandStatus.equalsIgnoreCase("ok")) {
                        mPoolListCmdReply = new GetPoolListCommandReply(currentReply);

                    }
                }
            }
            catch (ManageabilityClientException e) {
                e.printStackTrace();
            }
        }
        if (mPoolListCmdReply != null) {
            return mPoolListCmdReply.getPoolNameByID(poolId);
        } else return "--";
    }

    /**
     * @return
     * @see BasicDesktopModule#getTableModel
     */
    public BasicTableModel getTableModel() {
        // The base module uses this model, so the detail table shows the parked entries.
        return parkingDetailTableModel;
    }

    /**
     * @return
     * @see BasicDesktopModule#getUpdateThread()
     */
    public Thread getUpdateThread() {
        // A new thread is created on each call. See Updater.run for what it resets.
        return new Updater(this);
    }

    /**
     * Specific parking content table update
     *
     * @param copies
     * @param deletes
     * @param privDeletes
     * @param failedEntryAccesses
     * @param metadataUpdates
     */
    protected void updateParkingContentTable(int copies, int deletes, int privDeletes, int failedEntryAccesses, int metadataUpdates) {
        // The clear happens at most once per overview request. Later calls, such as the -1
        // decrements from the remove tasks, then adjust the fresh counts instead of replacing
        // them.
        if (parkedContentToBeCleared) {
            parkedContentToBeCleared = false;
            contentTableModel.clear();
        }

        // add accumulates, so this method serves both fresh overviews and decrements. Starting
        // empty with copies 2 and deletes 3 gives All 5. A later call of (-1, 0, 0, 0, 0) makes
        // Copy 1 and All 4, while the zeros leave the other rows untouched.
        contentTableModel.add("Copy", copies);
        contentTableModel.add("Delete", deletes);
        contentTableModel.add("Privileged Delete", privDeletes);
        contentTableModel.add("failedEntryAccesses", failedEntryAccesses);
        contentTableModel.add("Metadata Updates", metadataUpdates);
        contentTableModel.add("All", copies + deletes + privDeletes + failedEntryAccesses + metadataUpdates);
        // The page count may have changed, so the page buttons and the label are refreshed.
        updateScrollButtons();
        if (removeAllAction != null && contentTableModel != null) {
            // Row 0 is the row that doRemoveAll selects, so its count decides whether Remove All
            // and Retry All are offered.
            removeAllAction.setEnabled(contentTableModel.getValue(0) > 0);
        }
        if (removeSelectedActionAction != null && contentTableModel != null) {
            removeSelectedActionAction.setEnabled(
                    getSelectedActionName() != null
                            && !"all".equalsIgnoreCase(getSelectedActionName())
                            && getSelectedActionValue() > 0);
        }
        if (retryAllAction != null && contentTableModel != null) {
            retryAllAction.setEnabled(contentTableModel.getValue(0) > 0);
        }
    }

    /**
     * Returns the value of the selected cell
     *
     * @return value of the selected cell
     */
    public int getSelectedActionValue() {
        // Returns -1 when no row is selected or when the selected row has no count stored yet.
        return contentTableModel.getValue(contentTable.getSelectedRow());
    }

    /**
     * @return Action name of the selected cell
     */
    public String getSelectedActionName() {
        // Maps the display text of the selected row to the operation name used in commands and
        // entry filters. No selection gives null, and a row such as "failedEntryAccesses" gives
        // "unknown".
        String action = contentTableModel.getAction(contentTable.getSelectedRow());

        if (action == null) return null;
        if ("Copy".equalsIgnoreCase(action)) {
            return "copy";
        } else if ("Delete".equalsIgnoreCase(action)) {
            return "delete";
        } else if ("Privileged Delete".equalsIgnoreCase(action)) {
            return "privileged_delete";
        } else if ("Metadata Updates".equalsIgnoreCase(action)) {
            return "metadata_update";
        } else if ("All".equalsIgnoreCase(action)) {
            return "all";
        }

        return "unknown";
    }

    /**
     * @return detail action name of the selected cell
     */
    public String getSelectedActionNameDetail() {
        // Builds the label suffix for the selected row. Any row that is not one of the four named
        // kinds, "All" included, reads "all failed actions". No selection gives null.
        String action = contentTableModel.getAction(contentTable.getSelectedRow());

        if (action == null) return null;
        if ("Copy".equalsIgnoreCase(action)) {
            return "failed copies";
        } else if ("Delete".equalsIgnoreCase(action)) {
            return "failed deletes";
        } else if ("Privileged Delete".equalsIgnoreCase(action)) {
            return "failed privileged deletes";
        } else if ("Metadata Updates".equalsIgnoreCase(action)) {
            return "failed metadata updates";
        }

        return "all failed actions";
    }

    /**
     * Add method
     *
     * @param parkedEntries
     */
    public void addParkedEntries(Vector parkedEntries) {
        // Paging and display of new entries are left to the manager.
        parkedEntryManager.add(parkedEntries);
    }

    /**
     * update method
     *
     * @param parkedEntries
     */
    public void updateParkedEntries(Vector parkedEntries) {
        // Existing entries are refreshed in place by the manager.
        parkedEntryManager.update(parkedEntries);
    }

    /**
     * @param removedCount
     * @param removedFailedCount
     * @param removeFailures
     */
    public void updateRemovedEntries(long removedCount, long removedFailedCount, Vector removeFailures) {
        // Only the failure IDs are appended. The remove tasks read them back to skip failed
        // entries when decrementing counts and to report how many failed.
        this.removeFailures.addAll(removeFailures);
    }

    /**
     * Task to retry all possible parked entries
     */
    public void doRetryAll() {
        // The retry runs as a long task inside a please-wait dialog tied to the desktop component.
        AnalyzerDialog.PleaseWait(getDesktop().getDesktopComponent(), new IssueRetryAllTask(), 1, false);
    }

    /**
     * Task to remove all possible parked entries
     */
    public void doRemoveAll() {
        // Selecting row 0 also fires actionSelectionChanged. The remove-selected-action task then
        // reads row 0's name, and if that name is "All" the task removes every operation kind.
        contentTable.getSelectionModel().setSelectionInterval(0, 0);
        doRemoveSelectedAction();
    }

    /**
     * Removing the selected Parking actions
     */
    public void doRemoveSelectedAction() {
        // The task reads the selected action when it is constructed, before the dialog starts it.
        AnalyzerDialog.PleaseWait(getDesktop().getDesktopComponent(), new IssueRemoveAllParkedEntriesTask(), 0, true);
    }

    /**
     * Removing the selected parking clips
     */
    public void doRemoveSelectedClips() {
        // Removes whichever detail rows are currently selected in the manager, grouped by system.
        AnalyzerDialog.PleaseWait(getDesktop().getDesktopComponent(), new IssueRemoveSelectedParkedEntriesTask(), 0, true);
    }

    /**
     * @return String array with the text for the content rows
     */
    public abstract String[] getContentTableRows();

    /**
     * @return String conatining the parking type
     */
    public abstract String getParkingType();

    /**
     * @return String containing the MAPI action name
     */
    public abstract String getMAPIModuleName();

    /**
     * @return whether the parking feature is enabled
     */
    protected abstract boolean isParkingFeatureEnabled();

    /**
     * Issues a parking detail request for the given operation and index range
     *
     * @param operation
     * @param beginIndex
     * @param endIndex
     */
    protected void IssueParkingDetail(String operation, int beginIndex, int endIndex) {
        // Requests a fresh overview and then the entries from beginIndex to endIndex for the given
        // operation, inside a please-wait dialog.
        AnalyzerDialog.PleaseWait(getDesktop().getDesktopComponent(), new IssueParkingDetailTask(operation, beginIndex, endIndex), 1, false);
    }

    /**
     * Shows previous page of clips
     */
    public void doShowPrevious() {
        // Goes back one page. updateScrollButtons disables the button on page 0, so the index does
        // not normally go below zero from here.
        parkedEntryManager.showPage(parkedEntryManager.getVisiblePage() - 1, true);
    }

    /**
     * Show the next page of the clips
     */
    public void doShowNext() {
        // Goes forward one page. The button is disabled on the last page.
        parkedEntryManager.showPage(parkedEntryManager.getVisiblePage() + 1, true);
    }

    /**
     * Updating the buttons
     */
    public void updateScrollButtons() {
        // Page indices are zero-based but the label is one-based. With visible 0 and amount 3:
        // Previous is off, Next is on, and the label reads "Page 1/3". With visible 2: Next is
        // off.
        if (parkedEntryManager.getPagesAmount() == 0) {
            previousAction.setEnabled(false);
            nextAction.setEnabled(false);
            currentPageLabel.setText("Page -/-");
            currentPageLabel.setEnabled(false);
        } else {
            int visible = parkedEntryManager.getVisiblePage();
            int amount = parkedEntryManager.getPagesAmount();

            previousAction.setEnabled(visible > 0);
            nextAction.setEnabled(visible < (amount - 1));
            currentPageLabel.setText("Page " + (visible + 1) + "/" + amount);
            currentPageLabel.setEnabled(true);
        }
    }

    /**
     * The class for removing all possible parking clips tasks
     *
     * @see RemoveSelectedActionAction#actionPerformed(java.awt.event.ActionEvent)
     */
    private static class RemoveAllAction extends AbstractAction {
        /**
         * Back-reference used to run the module's remove-all behaviour on click.
         */
        private final AbstractParkingModule parkingModule;

        /**
         * Constructor for the RemoveAllAction class
         *
         * @param parkingModule
         */
        public RemoveAllAction(AbstractParkingModule parkingModule) {
            // Created disabled. updateParkingContentTable turns it on once row 0 has entries.
            super("Remove All");
            this.parkingModule = parkingModule;
            this.putValue(SHORT_DESCRIPTION, "Removes all the parking entries");
            this.putValue(MNEMONIC_KEY, new Integer(114));
            setEnabled(false);
        }

        /**
         * @param pEvent
         */
        public void actionPerformed(ActionEvent pEvent) {
            // Delegates to the module, which selects row 0 and runs the remove-selected-action
            // task.
            parkingModule.doRemoveAll();

        }
    }

    /**
     * The class for removing all the parking clips of a selected action
     *
     * @see RemoveAllAction#actionPerformed(java.awt.event.ActionEvent)
     */
    private static class RemoveSelectedActionAction extends AbstractAction {
        /**
         * Back-reference to the owning module.
         */
        private final AbstractParkingModule parkingModule;

        /**
         * Constructor for the RemoveSelectedActionAction class
         *
         * @param parkingModule
         */
        public RemoveSelectedActionAction(AbstractParkingModule parkingModule) {
            // Starts disabled. actionSelectionChanged and updateParkingContentTable enable it for
            // a selected kind with a positive count.
            super("Remove Selected Action");
            this.parkingModule = parkingModule;
            this.putValue(SHORT_DESCRIPTION, "Removes all parking entries of the selected action");
            this.putValue(MNEMONIC_KEY, new Integer(97));
            setEnabled(false);
        }

        /**
         * @param pEvent
         */
        public void actionPerformed(ActionEvent pEvent) {
            // Runs the removal of all entries of the selected kind.
            parkingModule.doRemoveSelectedAction();
        }

    }

    /**
     * The class for removing selected parking clips tasks.
     *
     * @see RemoveAllAction#actionPerformed(java.awt.event.ActionEvent)
     */
    protected static class RemoveSelectedClipsAction extends AbstractAction {
        /**
         * Back-reference to the owning module.
         */
        private final AbstractParkingModule parkingModule;

        /**
         * Constructor for RemoveSelectedClipsAction class
         *
         * @param parkingModule
         */
        public RemoveSelectedClipsAction(AbstractParkingModule parkingModule) {
            // Starts disabled. parkedEntrySelectionChanged enables it while the manager reports
            // selected entries.
            super("Remove Selected Clips");
            this.parkingModule = parkingModule;
            this.putValue(SHORT_DESCRIPTION, "Removes the selected clips from the parking");
            setEnabled(false);
        }

        /**
         * @param pEvent
         */
        public void actionPerformed(ActionEvent pEvent) {
            // Removes only the entries currently selected in the detail table.
            parkingModule.doRemoveSelectedClips();
        }

    }

    /**
     * The class for performing next scrolling tasks
     */
    private static class NextAction extends AbstractAction {
        /**
         * Back-reference used to advance the visible page.
         */
        private final AbstractParkingModule parkingModule;

        /**
         * Constructor of NextAction class
         *
         * @param parkingModule
         */
        public NextAction(AbstractParkingModule parkingModule) {
            // Stays disabled until updateScrollButtons finds a page after the visible one.
            super(">");
            this.parkingModule = parkingModule;
            this.putValue(SHORT_DESCRIPTION, "Shows the next 20 clips");
            this.putValue(MNEMONIC_KEY, new Integer(62));
            setEnabled(false);
        }

        /**
         * @param pEvent
         */
        public void actionPerformed(ActionEvent pEvent) {
            // Moves the detail listing one page forward.
            parkingModule.doShowNext();
        }
    }

    /**
     * The class for performing previous scrolling tasks
     */
    private static class PreviousAction extends AbstractAction {
        /**
         * Back-reference used to move the visible page back.
         */
        private final AbstractParkingModule parkingModule;

        /**
         * Constructor for PreviousAction class
         *
         * @param parkingModule
         */
        public PreviousAction(AbstractParkingModule parkingModule) {
            // Stays disabled until updateScrollButtons finds a page before the visible one.
            super("<");
            this.parkingModule = parkingModule;
            this.putValue(SHORT_DESCRIPTION, "Shows the previous 20 clips");
            this.putValue(MNEMONIC_KEY, new Integer(60));
            setEnabled(false);
        }

        /**
         * @param pEvent
         */
        public void actionPerformed(ActionEvent pEvent) {
            // Moves the detail listing one page back.
            parkingModule.doShowPrevious();
        }

    }

    /**
     * Retries the failed parking clips on the node
     *
     * @see IssueRetryAllTask#IssueRetryAllTask()
     * @see IssueRetryAllTask.LongRunningTask#LongRunningTask()
     */
    protected static class RetryAllAction extends AbstractAction {
        /**
         * Back-reference used to start the retry task.
         */
        private final AbstractParkingModule parkingModule;

        /**
         * Constructor of RetryAllAction
         *
         * @param parkingModule
         */
        public RetryAllAction(AbstractParkingModule parkingModule) {
            // Starts disabled. It is enabled along with Remove All when row 0 has entries.
            super("Retry All");
            this.parkingModule = parkingModule;
            this.putValue(SHORT_DESCRIPTION, "Reschedules all the parking entries");
            this.putValue(MNEMONIC_KEY, new Integer(116));
            setEnabled(false);
        }

        /**
         * @param pEvent
         */
        public void actionPerformed(ActionEvent pEvent) {
            // Starts the retry task in a please-wait dialog.
            parkingModule.doRetryAll();
        }

    }

    /**
     * The inner classes for issuing retry all action
     */
    private class IssueRetryAllTask extends BasicLongTask {
        /**
         * Constructor of IssueRetryAllTask
         */
        public IssueRetryAllTask() {
            // Status text shown while the retry runs.
            mCurrentTask = "Rescheduling all Parking Entries";
        }

        /**
         * Gets the actual task.
         *
         * @return the task as a <code>LongRunningTask</code>
         * @see AbstractParkingModule#doRetryAll()
         * @see IssueRetryAllTask#IssueRetryAllTask()
         * @see LongRunningTask#LongRunningTask()
         */
        public Object getTask() {
            // The work runs inside the LongRunningTask constructor, so the command executes
            // synchronously within this call.
            return new LongRunningTask();
        }

        /**
         * Inner classes for IssueRetryAllTask
         */
        private class LongRunningTask {
            public LongRunningTask() {
                try {
                    // The process-command reply is handled as detail output, so any entries or
                    // removal results in it reach the manager. mIsDone is set on both the success
                    // and the failure path, so the task always finishes.
                    ConnectionManager vMgr = getDesktop().getConnectionManager();
                    ManageabilityClient vClient = vMgr.getClient();
                    ManageabilityCommandResult result = vClient.IssueParkingProcessCommand(getMAPIModuleName());
                    HandleCommandResults(result, false, new Integer(AbstractParkingModule.PARKING_DETAIL));
                    mIsDone = true;
                }
                catch (Exception ignore) {
                    // A failure is printed and then handed to FatalCommand instead of being
                    // rethrown.
                    mIsDone = true;
                    ignore.printStackTrace();
                    FatalCommand();
                }
            }
        }
    }

    /**
     * Content table model
     *
     * @see AbstractParkingModule.ContentTableModel#getValue(int)
     * @see AbstractParkingModule.ContentTableModel#getAction(int)
     * @see AbstractParkingModule.ContentTableModel#clear()
     * @see AbstractParkingModule.ContentTableModel#add(java.lang.String, int)
     */
    public static class ContentTableModel extends AbstractTableModel {
        /**
         * Row texts in display order. dataMap holds counts as Integer values keyed by those texts,
         * and "failedEntryAccesses" is also read by the All row.
         */
        String rows[];
        HashMap dataMap;
        private final AbstractParkingModule parkingModule;

        /**
         * Constructor of ContentTableModel
         *
         * @param parkingModule
         * @param rows
         */
        public ContentTableModel(AbstractParkingModule parkingModule, String[] rows) {
            // The array passed in is kept and used as the row list.
            this.parkingModule = parkingModule;
            this.rows = new String[0];
            dataMap = new HashMap();
            this.rows = rows;
        }

        /**
         * Determines the value of the selected cell
         *
         * @param row
         * @return value of the selected cell
         */
        public int getValue(int row) {
            // -1 covers both no selection and no stored count. Any other row must be a valid index
            // into rows.
            if (row == -1) return -1;
            Integer value = (Integer) dataMap.get(rows[row]);
            return value == null ? -1 : value.intValue();
        }

        /**
         * Determines the value of the selected action
         *
         * @param row
         * @return action name of the selected row
         */
        public String getAction(int row) {
            // Gives null for no selection, otherwise the display text of that row.
            if (row == -1) return null;
            return rows[row];
        }

        /**
         * Clears the data in the data table
         */
        public void clear() {
            // Firing a change for column 1 of each row repaints the count cells, which then show
            // nothing because the map is empty.
            dataMap.clear();
            for (int i = 0; i < rows.length; i++) {
                fireTableCellUpdated(i, 1);
            }
        }

        /**
         * This method both inserts new key-value pairs and updates existing ones.
         * It is also possible to pass a negative value in order to subtract it from
         * the existing value.
         *
         * @param name
         * @param value
         */
        public void add(String name, int value) {
            // A name not yet in the map is stored even when the value is 0. An existing name
            // changes only for a non-zero value. For example, adding 4 to an absent Copy gives 4,
            // then -1 gives 3, and 0 leaves 3 and fires nothing.
            boolean updated = false;

            // Guards against a null map, so add also works on a model whose map was never set.
            if (dataMap == null) dataMap = new HashMap();

            Integer current = (Integer) dataMap.get(name);

            if (current == null) {
                dataMap.put(name, new Integer(value));
                updated = true;
            } else if (value != 0) {
                dataMap.put(name, new Integer(value + current.intValue()));
                updated = true;
            }

            if (updated) {
                // Row 0's count cell is always repainted, together with every row whose text
                // equals the name.
                fireTableCellUpdated(0, 1);

                for (int i = 0; i < rows.length; i++) {
                    if (name.equals(rows[i])) {
                        fireTableCellUpdated(i, 1);
                    }
                }
            }
        }

        /**
         * Implement this method to return the number of rows to show in the table.
         *
         * @return the row count
         */
        public int getRowCount() {
            // The row count is fixed by the row texts, whether or not any counts have arrived.
            return rows.length;
        }

        /**
         * Implement this method to return the number of columns.
         *
         * @return the column count
         */
        public int getColumnCount() {
            // Column 0 holds the action text and column 1 holds the clip count.
            return 2;
        }

        /**
         * {@inheritDoc}.
         */
        public String getColumnName(int columnIndex) {
            // Any index other than 0 is titled "Clips".
            return (columnIndex == 0) ? "Action" : "Clips";
        }

        /**
         * <p>Implement this method to return the object to display for each data cell.
         * </p><p>
         * This method should not alter any data in the underlying table.
         * </p>
         *
         * @param rowIndex    the row index whose value is to be queried
         * @param columnIndex the column index whose value is to be queried
         * @return the value Object at the specified cell
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Column 0 shows the row text. The All row also reports failed entry accesses: with
            // All 7 and failedEntryAccesses 2 the cell reads "7 (2 failed accesses)", with 1 it
            // reads "7 (1 failed access)", and with 0 or no value it shows the bare count. Other
            // rows show their Integer, or nothing if it is absent.
            String action = rows[rowIndex];
            if (columnIndex == 0) return action;
            if (rows[rowIndex].equalsIgnoreCase("All")) {
                Integer all = (Integer) dataMap.get(action);
                Integer failedEntryAccesses = (Integer) dataMap.get("failedEntryAccesses");
                if (failedEntryAccesses != null && failedEntryAccesses.intValue() != 0) {
                    if (failedEntryAccesses.intValue() == 1)
                        return all + " (1 failed access)";
                    else
                        return all + " (" + failedEntryAccesses + " failed accesses)";
                } else return all;
            } else
                return dataMap.get(action);
        }


    }


    /**
     * Private inner class used to update the data.
     */
    private static class Updater extends Thread {
        /**
         * Back-reference whose fields and selection this thread resets.
         */
        private final AbstractParkingModule parkingModule;

        /**
         * Constructor for the Updater class.
         *
         * @param parkingModule
         * @see AbstractParkingModule#getUpdateThread()
         */
        public Updater(AbstractParkingModule parkingModule) {
            // The thread name is the parking type followed by "ParkingUpdater".
            super(parkingModule.getParkingType() + "ParkingUpdater");
            this.parkingModule = parkingModule;
        }

        /**
         * Executes the thread.
         * Re-enables the feature, clears the parked entries, selects the
         * first content row and allows the module to perform again.
         */
        public void run() {
            try {
                // Turns replies back on, for example after a not-enabled status, and drops all
                // loaded entries.
                parkingModule.isFeatureEnabled = true;
                parkingModule.parkedEntryManager.clear();
                // Clearing first makes the row-0 selection a real change even when row 0 was
                // already selected, so actionSelectionChanged still fires and reloads the first
                // detail page.
                parkingModule.contentTable.getSelectionModel().clearSelection();
                parkingModule.contentTable.getSelectionModel().setSelectionInterval(0, 0);
                // Allows the module to perform again.
                parkingModule.setAllowPerform(true);
            }
            catch (Exception ignore) {
                // Any failure is printed and passed to FatalCommand.
                ignore.printStackTrace();
                parkingModule.FatalCommand();
            }
        }

    }

    /**
     * The inner classes for issuing parking detail action
     */
    private class IssueParkingDetailTask extends BasicLongTask {
        /**
         * Operation name and index range sent with the detail request.
         */
        private String operation;
        private int beginIndex;
        private int endIndex;

        /**
         * Constructor for the IssueParkingDetailTask class
         *
         * @param operation
         * @param beginIndex
         * @param endIndex
         * @see AbstractParkingModule#IssueParkingDetail(java.lang.String, int, int)
         */
        public IssueParkingDetailTask(String operation, int beginIndex, int endIndex) {
            this.operation = operation;
            this.beginIndex = beginIndex;
            this.endIndex = endIndex;

            // Status text shown while entries are fetched.
            mCurrentTask = "Retrieving parked entry data";
        }

        /**
         * Gets the actual task.
         *
         * @return the task as a <code>LongRunningTask</code>
         * @see AbstractParkingModule#IssueParkingDetail(java.lang.String, int, int)
         */
        public Object getTask() {
            // Constructing the LongRunningTask runs both remote requests within this call.
            return new LongRunningTask();
        }

        /**
         * Aborts the task.
         */
        public void Abort() {
            // Delegates directly to the base abort.
            super.Abort();
        }


        /**
         * Its constructor does the work of the task.
         */
        private class LongRunningTask {
            /**
             * Constructor for LongRunningTask class
             */
            public LongRunningTask() {
                try {
                    ConnectionManager vMgr = getDesktop().getConnectionManager();
                    ManageabilityClient vClient = vMgr.getClient();
                    // The flag is set before the overview request so that the reply replaces the
                    // counts instead of adding to them. The overview is handled before the detail
                    // request, so the counts are current when the new entries arrive.
                    parkedContentToBeCleared = true;
                    ManageabilityCommandResult result = vClient.IssueGetReplicationParkingOverviewCommand(getMAPIModuleName());
                    HandleCommandResults(result, false, new Integer(AbstractParkingModule.PARKING_OVERVIEW));

                    result = vClient.IssueGetParkingDetailCommand(getMAPIModuleName(), operation, beginIndex, endIndex);
                    HandleCommandResults(result, false, new Integer(AbstractParkingModule.PARKING_DETAIL));

                    mIsDone = true;
                }
                catch (Exception ignore) {
                    // mIsDone is set on failure too, so the wait ends, and FatalCommand handles
                    // the error.
                    mIsDone = true;
                    ignore.printStackTrace();
                    FatalCommand();
                }
            }
        }
    }

    /**
     * The inner classes for issuing remove of all selected parked entries
     *
     * @see AbstractParkingModule#doRemoveSelectedClips()
     */
    private class IssueRemoveSelectedParkedEntriesTask extends BasicLongTask {
        /**
         * Constructor for the IssueRemoveSelectedParkedEntriesTask class
         *
         * @see AbstractParkingModule#doRemoveSelectedClips()
         */
        public IssueRemoveSelectedParkedEntriesTask() {
            // Status text shown during the removal.
            mCurrentTask = "Removing the selected parked clips";
        }

        /**
         * Gets the actual task.
         *
         * @return the task as a <code>LongRunningTask</code>
         * @see AbstractParkingModule#doRemoveSelectedClips()
         */
        public Object getTask() {
            // The removal loop runs inside the LongRunningTask constructor.
            return new LongRunningTask();
        }

        /**
         * @see AbstractParkingModule#doRemoveSelectedClips()
         */
        private class LongRunningTask {
            /**
             * Constructor for the inner class of LongRuningTask class in IssueRemoveSelectedParkedEntriesTask class
             */
            public LongRunningTask() {
                // Performing stays blocked for the whole removal and is allowed again after the
                // try block, whether it succeeded or failed. Clearing the failures limits the
                // later count and message to this run.
                setAllowPerform(false);
                removeFailures.clear();
                try {
                    ConnectionManager vMgr = getDesktop().getConnectionManager();
                    ManageabilityClient vClient = vMgr.getClient();
                    // Selected entries grouped by system ID, because one remove command is issued
                    // per system.
                    HashMap systemsMap = parkedEntryManager.getSelectedParkedEntriesPerSystemID();
                    int current = 0;
                    // Progress counts one step before the loop and one per system. With 3 systems
                    // it reads 25, then 50, 75 and 100.
                    setCurrent(100 * (++current) / (systemsMap.size() + 1));
                    Iterator it = systemsMap.keySet().iterator();
                    // An abort is checked only between systems, so a command already sent still
                    // completes.
                    while (it.hasNext() && !isAborted()) {
                        String systemID = (String) it.next();
                        Vector entriesToRemove = (Vector) systemsMap.get(systemID);
                        Vector entryIDs = new Vector();
                        Vector metaDataIDs = new Vector();
                        Iterator it2 = entriesToRemove.iterator();
                        while (it2.hasNext()) {
                            ParkedEntry entry = (ParkedEntry) it2.next();
                            // Metadata-update entries go in a separate ID list of the remove
                            // command. The comparison ignores case.
                            if (entry.getOperation().equalsIgnoreCase("Metadata_Update")) {
                                metaDataIDs.add(entry.getId());
                            } else {
                                entryIDs.add(entry.getId());
                            }
                        }
                        // Handling the reply as detail output lets HandleParkingDetailResult add
                        // this system's RemoveFailure IDs to removeFailures before the lines below
                        // read it.
                        ManageabilityCommandResult result = vClient.IssueRemoveParkedEntriesCommand(getMAPIModuleName(), systemID, entryIDs, metaDataIDs);
                        HandleCommandResults(result, false, new Integer(AbstractParkingModule.PARKING_DETAIL));

                        // Entries that failed are dropped from this system's vector, so they are
                        // neither subtracted from the counts nor taken out of the manager. The
                        // vector is also modified inside systemsMap.
                        if (removeFailures != null && !removeFailures.isEmpty()) {
                            Iterator it21 = entriesToRemove.iterator();
                            while (it21.hasNext()) {
                                ParkedEntry entry = (ParkedEntry) it21.next();
                                if (removeFailures.contains(entry.getId())) {
                                    it21.remove();
                                }
                            }
                        }
                        // Each removed entry lowers its kind's count by one and All by one. For
                        // example, two copies and one delete give Copy -2, Delete -1 and All -3.
                        // Any operation not matched here is counted against failedEntryAccesses.
                        Iterator it21 = entriesToRemove.iterator();
                        while (it21.hasNext()) {
                            ParkedEntry entry = (ParkedEntry) it21.next();
                            if (entry.getOperation().equalsIgnoreCase("copy")) {
                                updateParkingContentTable(-1, 0, 0, 0, 0);
                            } else if (entry.getOperation().equalsIgnoreCase("delete")) {
                                updateParkingContentTable(0, -1, 0, 0, 0);
                            } else if (entry.getOperation().equalsIgnoreCase("privileged_delete")) {
                                updateParkingContentTable(0, 0, -1, 0, 0);
                            } else if (entry.getOperation().equalsIgnoreCase("metadata_update")) {
                                updateParkingContentTable(0, 0, 0, 0, -1);
                            } else {
                                updateParkingContentTable(0, 0, 0, -1, 0);
                            }
                        }
                        // Only the entries confirmed as removed leave the manager.
                        parkedEntryManager.remove(entriesToRemove);
                        setCurrent(100 * (++current) / (systemsMap.size() + 1));
                    }
                    // One message reports the total number of failures across all systems instead
                    // of one message per system.
                    if (removeFailures.size() > 0) {
                        // Show the error and continue
                        getDesktop().ShowError(null, "Failed to remove " + removeFailures.size() + " parked entries.");
                    }
                    mIsDone = true;
                    // After the removals the listing returns to the first page.
                    parkedEntryManager.showPage(0, true);
                }
                catch (Exception ignore) {
                    mIsDone = true;
                    ignore.printStackTrace();
                    FatalCommand();
                }
                setAllowPerform(true);
            }
        }

    }

    /**
     * The inner classes for issuing remove of all parked entries
     *
     * @see AbstractParkingModule#doRemoveSelectedAction()
     */
    private class IssueRemoveAllParkedEntriesTask extends BasicLongTask {
        /**
         * The operation to remove. null means every operation kind.
         */
        String action = null;

        /**
         * Constructor for IssueRemoveAllParkedEntriesTask class
         *
         * @see AbstractParkingModule#doRemoveSelectedAction()
         */
        public IssueRemoveAllParkedEntriesTask() {
            // The selected row is read once here, so later selection changes don't affect this
            // task. The row "All" becomes null, which means no operation filter.
            this.action = getSelectedActionName();
            if ("all".equalsIgnoreCase(action)) action = null;

            mCurrentTask = getMessage(true);
        }

        /**
         * Builds the two-line HTML status. The second line reads "Requesting removal" when
         * removing is true and "Retrieving parked entry data" otherwise. The first line reads the
         * current selection each time it is built.
         */
        public String getMessage(boolean removing) {
            String firstLine = "<html><center>Removing all parked clips" + "<br>";

            if (action != null) {
                firstLine = "<html>Removing all parked clips due to " + getSelectedActionNameDetail() + "<br>";
            }

            return removing
                    ? firstLine + "Requesting removal"
                    : firstLine + "Retrieving parked entry data";
        }

        /**
         * Gets the actual task.
         *
         * @return the task as a <code>LongRunningTask</code>
         * @see AbstractParkingModule#doRemoveSelectedAction()
         */
        public Object getTask() {
            // The removal loop runs inside the LongRunningTask constructor.
            return new LongRunningTask();
        }


        private class LongRunningTask {
            /**
             * Constructor for the inner class of LongRuningTask in the IssueRemoveAllParkedEntriesTask class
             */
            public LongRunningTask() {
                // The manager's requested entries per node is set to 100 for the duration of the
                // task, matching the 0..100 detail request below, and set back to -1 after the try
                // block even when the task fails.
                setAllowPerform(false);
                removeFailures.clear();
                parkedEntryManager.setRequestedEntriesPerNode(100);
                try {
                    // The starting count is the denominator for progress. If it is 0 or below, the
                    // loop body never runs, so the progress division is never reached with zero.
                    int totalAmountOfEntriesForAction = getSelectedActionValue();
                    int currentRemovedEntries = 0;

                    setCurrent(0);

                    // The count is read again on each pass. The overview refresh at the end of a
                    // pass lowers it as entries disappear on the server.
                    while (!isAborted() && getSelectedActionValue() > 0) {
                        mCurrentTask = getMessage(true);

                        ConnectionManager vMgr = getDesktop().getConnectionManager();
                        ManageabilityClient vClient = vMgr.getClient();
                        // Only entries the manager has already loaded for the action are removed
                        // in a pass, grouped by system.
                        HashMap systemsMap = parkedEntryManager.getAvailableParkedEntriesPerSystemID(action);

                        Iterator it = systemsMap.keySet().iterator();

                        while (it.hasNext() && !isAborted()) {
                            String systemID = (String) it.next();

                            Vector entriesToRemove = (Vector) systemsMap.get(systemID);
                            // Counts every entry that was attempted, including ones that later
                            // fail, and drives both the progress and the stop check.
                            currentRemovedEntries += entriesToRemove.size();

                            Vector entryIDs = new Vector();
                            Vector metaEntryIDs = new Vector();

                            Iterator it2 = entriesToRemove.iterator();
                            while (it2.hasNext()) {
                                ParkedEntry entry = (ParkedEntry) it2.next();
                                // Metadata-update IDs are sent apart from the other entry IDs.
                                if (entry.getOperation().equalsIgnoreCase("Metadata_Update")) {
                                    metaEntryIDs.add(entry.getId());
                                } else {
                                    entryIDs.add(entry.getId());
                                }

                            }
                            // The reply fills removeFailures through the detail parser before the
                            // filtering below.
                            ManageabilityCommandResult result = vClient.IssueRemoveParkedEntriesCommand(getMAPIModuleName(), systemID, entryIDs, metaEntryIDs);
                            HandleCommandResults(result, false, new Integer(AbstractParkingModule.PARKING_DETAIL));

                            // Failed entries are taken out of the vector, so they keep their
                            // counts and stay in the manager.
                            if (removeFailures != null && !removeFailures.isEmpty()) {
                                Iterator it21 = entriesToRemove.iterator();
                                while (it21.hasNext()) {
                                    ParkedEntry entry = (ParkedEntry) it21.next();
                                    if (removeFailures.contains(entry.getId())) {
                                        it21.remove();
                                    }
                                }
                            }

                            // Each confirmed removal lowers its kind's count and All by one. An
                            // operation not listed here counts against failedEntryAccesses.
                            Iterator it21 = entriesToRemove.iterator();
                            while (it21.hasNext()) {
                                ParkedEntry entry = (ParkedEntry) it21.next();
                                if (entry.getOperation().equalsIgnoreCase("copy")) {
                                    updateParkingContentTable(-1, 0, 0, 0, 0);
                                } else if (entry.getOperation().equalsIgnoreCase("delete")) {
                                    updateParkingContentTable(0, -1, 0, 0, 0);
                                } else if (entry.getOperation().equalsIgnoreCase("privileged_delete")) {
                                    updateParkingContentTable(0, 0, -1, 0, 0);
                                } else if (entry.getOperation().equalsIgnoreCase("metadata_update")) {
                                    updateParkingContentTable(0, 0, 0, 0, -1);
                                } else {
                                    updateParkingContentTable(0, 0, 0, -1, 0);
                                }
                            }
                            parkedEntryManager.remove(entriesToRemove);
                            // Progress is the share attempted of the starting count. For example,
                            // 100 of 250 gives 40.
                            setCurrent(100 * currentRemovedEntries / totalAmountOfEntriesForAction);
                        }

                        // Once more entries have been attempted than the count had at the start,
                        // for example 260 against 250, the loop stops even if the refreshed count
                        // is still above zero.
                        if (currentRemovedEntries > totalAmountOfEntriesForAction) {
                            break;
                        }

                        // After an abort no refresh is requested. Otherwise the counts are
                        // replaced by a new overview, and then the first 100 entries of the action
                        // are loaded for the next pass.
                        if (!isAborted()) {
                            mCurrentTask = getMessage(false);
                            parkedContentToBeCleared = true;
                            ManageabilityCommandResult result = vClient.IssueGetReplicationParkingOverviewCommand(getMAPIModuleName());
                            HandleCommandResults(result, false, new Integer(AbstractParkingModule.PARKING_OVERVIEW));

                            result = vClient.IssueGetParkingDetailCommand(getMAPIModuleName(), action, 0, 100);
                            HandleCommandResults(result, false, new Integer(AbstractParkingModule.PARKING_DETAIL));
                        }
                    }

                    // One message reports the total number of failures from all passes.
                    if (removeFailures.size() > 0) {
                        // Show the error and continue
                        getDesktop().ShowError(null, "Failed to remove " + removeFailures.size() + " parked entries.");
                    }

                    // The listing returns to the first page once the loop ends.
                    mIsDone = true;
                    parkedEntryManager.showPage(0, true);
                }
                catch (Exception ignore) {
                    mIsDone = true;
                    ignore.printStackTrace();
                    FatalCommand();
                }
                // Runs after the try block on both success and failure, so performing is allowed
                // again and the manager setting is restored.
                setAllowPerform(true);
                parkedEntryManager.setRequestedEntriesPerNode(-1);
            }
        }

    }

    /**
     * Renders the content table headers as buttons.
     */
    private static class ButtonTableCellRenderer extends JButton implements TableCellRenderer {
        /**
         * The component handed back for every header cell. Its text is set on each call.
         */
        JButton button;
        private final AbstractParkingModule parkingModule;

        /**
         * Constructor for ButtonTableCellRenderer class
         *
         * @param parkingModule
         */
        public ButtonTableCellRenderer(AbstractParkingModule parkingModule) {
            // The renderer itself and the inner button both get zero margins and text positioned
            // to the left.
            this.parkingModule = parkingModule;
            setMargin(new Insets(0, 0, 0, 0));
            setHorizontalTextPosition(SwingConstants.LEFT);
            button = new JButton();
            button.setMargin(new Insets(0, 0, 0, 0));
            button.setHorizontalTextPosition(SwingConstants.LEFT); // makes the text appear to the left.
        }

        /**
         * @param table
         * @param value
         * @param isSelected
         * @param hasFocus
         * @param row
         * @param column
         * @return
         * @see TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The header value becomes the button's text, with an empty string for null, and the
            // same button instance is returned for every column.
            button.setText(value == null ? "" : value.toString()); // there should be no case when object is null ... just in case
            return button;
        }
    }

}
